package com.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of "did you mean" suggestions above search results; a tap reports the suggestion.
 */
public class SuggestsViewGroup extends LinearLayout {

    public interface SuggestClickListener {
        void onSuggestClicked(String suggest);
    }

    public SuggestsViewGroup(Context context) {
        this(context, null);
    }

    public SuggestsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void clear() {
        removeAllViews();
    }

    public void setSuggests(List<String> suggests, final SuggestClickListener listener) {
        clear();
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        for (final String suggest : suggests) {
            TextView view = new TextView(getContext());
            view.setText(suggest);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSuggestClicked(suggest);
                    }
                }
            });
            addView(view);
        }
    }
}
