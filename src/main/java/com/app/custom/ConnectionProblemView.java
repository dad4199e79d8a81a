package com.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rumuz.app.R;

/**
 * Shown in place of a list that could not be loaded: a picture, a message and, once offered, a
 * button to try again. Hidden until a problem is shown.
 */
public class ConnectionProblemView extends LinearLayout {
    private final TextView messageView;
    private final Button retryButton;
    private OnClickListener retryListener;

    public ConnectionProblemView(Context context) {
        this(context, null);
    }

    public ConnectionProblemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.no_internet_connection);
        addView(image);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.connection_problem_text);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setText(R.string.connection_problem_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(ConnectionProblemView.this);
                }
            }
        });
        addView(retryButton);
        reset();
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Back to the first state: hidden, no retry button.
     */
    public void reset() {
        retryButton.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showProblem() {
        show();
    }

    public void hideProblem() {
        hide();
    }

    public void showRetry() {
        retryButton.setVisibility(VISIBLE);
        show();
    }

    public boolean isRetryShown() {
        return getVisibility() == VISIBLE && retryButton.getVisibility() == VISIBLE;
    }
}
