package com.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rumuz.app.R;

/**
 * The similar tracks screen's state in place of its list: loading, no internet, an error, or
 * nothing found.
 */
public class SimiliarTracksProblemView extends LinearLayout {
    private final ProgressBar progress;
    private final ImageView image;
    private final TextView message;

    public SimiliarTracksProblemView(Context context) {
        this(context, null);
    }

    public SimiliarTracksProblemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        image = new ImageView(context);
        addView(image);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showLoading() {
        show(0, 0);
        progress.setVisibility(VISIBLE);
    }

    public void showInternetError() {
        show(R.drawable.no_internet_connection, R.string.no_internet_connection_description);
    }

    public void showError() {
        show(R.drawable.image_unknown_error, R.string.unknown_error_description);
    }

    public void showNotFound() {
        show(R.drawable.image_unknown_error, R.string.similiar_tracks_not_found);
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    private void show(int imageRes, int textRes) {
        progress.setVisibility(GONE);
        image.setImageResource(imageRes);
        image.setVisibility(imageRes == 0 ? GONE : VISIBLE);
        if (textRes == 0) {
            message.setText("");
        } else {
            message.setText(textRes);
        }
        setVisibility(VISIBLE);
    }
}
