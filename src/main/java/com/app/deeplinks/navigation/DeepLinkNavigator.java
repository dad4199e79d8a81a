/*
 * Starts activities for deep-link targets from a stored Context. It opens either the artist
 * screen, with its declared parent activities rebuilt behind it, or the main screen.
 */
package com.app.deeplinks.navigation;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.app.ui.activity.MainActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;

public class DeepLinkNavigator implements Navigator {
    private Context context;

    public DeepLinkNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void openArtist(long id) {
        Intent intent = new Intent(context, ArtistTracksActivity.class);
        intent.putExtra("extra_artist_id", id);
        intent.putExtra("extra_open_from_deep_link", true);

        // The parent chain is added ahead of the artist intent. Setting NEW_TASK and CLEAR_TASK on
        // the root intent replaces any existing task, so Back walks the rebuilt stack.
        TaskStackBuilder builder = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent);
        Intent parentIntent = builder.editIntentAt(0);

        if (parentIntent != null) {
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            builder.startActivities();
        } else {
            start(intent);
        }
    }

    @Override
    public void openMain() {
        Intent intent = new Intent(context, MainActivity.class);
        start(intent);
    }

    private void start(Intent intent) {
        // setFlags replaces any flags set earlier, and NEW_TASK is required when the Context is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
