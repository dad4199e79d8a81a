/*
 * Sets the look of up-vote and down-vote icons from an optional Adjustment's direction. Each icon
 * is shown plain, hidden, or shown tinted with its vote color, and a null adjustment shows the
 * icon tinted.
 */
package com.app.liveset.ui.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.app.liveset.model.Adjustment;
import com.rumuz.app.R;

import javax.annotation.Nullable;

public final class VoteIconHelper
{
    /**
     * Direction 0 shows the up icon plain, 1 hides it and 2 tints it; any other value leaves the
     * icon unchanged.
     */
    public static void updateUpVoteIcon(ImageView imageView, @Nullable Adjustment adjustment)
    {
        if (adjustment != null)
        {
            switch (adjustment.getDirection())
            {
                case 0:
                    showPlain(imageView);

                    break;

                case 1:
                    hide(imageView);

                    break;

                case 2:
                    showTinted(imageView, true);

                    break;
            }

        }
        else
        {
            showTinted(imageView, true);
        }
    }

    /**
     * Mirror of the up-vote case: direction 0 hides the down icon and 1 shows it plain.
     */
    public static void updateDownVoteIcon(ImageView imageView, @Nullable Adjustment adjustment)
    {
        if (adjustment != null)
        {
            switch (adjustment.getDirection())
            {
                case 0:
                    hide(imageView);

                    break;

                case 1:
                    showPlain(imageView);

                    break;

                case 2:
                    showTinted(imageView, false);

                    break;
            }
        }
        else
        {
            showTinted(imageView, false);
        }
    }

    private static void showPlain(ImageView imageView)
    {
        imageView.setColorFilter(null);
        imageView.setVisibility(View.VISIBLE);
    }

    private static void hide(ImageView imageView)
    {
        imageView.setColorFilter(null);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The tint color comes from the icon's own resources, picked by the flag. Visibility is set
     * again because an earlier call may have hidden the icon.
     */
    private static void showTinted(final ImageView imageView, final boolean up)
    {
        Resources resources = imageView.getResources();

        imageView.setColorFilter(up
                ? resources.getColor(R.color.liveset_user_vote_up)
                : resources.getColor(R.color.liveset_user_vote_down));
        imageView.setVisibility(View.VISIBLE);
    }
}
