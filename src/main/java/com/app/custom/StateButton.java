/*
 * An image button that shows one of five icons picked by a numeric state, and reports each click
 * with that state and the bound view holder. Icons come from StateButton styled attributes, each
 * with a drawable fallback. Callers bind it with setViewHolder, change the icon with setState, and
 * the listener decides what a click means for the current state.
 */
package com.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.app.model.BaseViewHolder;

public class StateButton extends ImageView implements View.OnClickListener {

    private int downloadIconRes;
    private int failIconRes;
    private int stopIconRes;
    private int addFavIconRes;
    private int inFavIconRes;

    private int state = 0;
    private BaseViewHolder viewHolder;

    private OnStateClickListener listener;

    /**
     * Reads no attributes, so the icon ids stay 0, state stays 0, setState shows no image and no
     * click handler is attached.
     */
    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the StateButton styleable, indices 0 to 4.
        TypedArray styledAttributes = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.StateButton, 0, 0);
        try {
            downloadIconRes = styledAttributes.getResourceId(0, R.drawable.download);
            stopIconRes = styledAttributes.getResourceId(1, R.drawable.ic_track_action_download_stop);
            addFavIconRes = styledAttributes.getResourceId(2, R.drawable.addinfavorite);
            inFavIconRes = styledAttributes.getResourceId(3, R.drawable.infavorite);
            failIconRes = styledAttributes.getResourceId(4, R.drawable.fail_download);
            // Starts in state 1, showing the download icon, and handles its own clicks.
            setState(1);
            setOnClickListener(this);
        } finally {
            styledAttributes.recycle();
        }
    }

    public void setViewHolder(BaseViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * 1 download, 2 stop, 3 add to favorites, 4 in favorites, 5 failed; any other value keeps the
     * current image but is still stored and passed on clicks.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                setImageResource(downloadIconRes);
                break;
            case 2:
                setImageResource(stopIconRes);
                break;
            case 3:
                setImageResource(addFavIconRes);
                break;
            case 4:
                setImageResource(inFavIconRes);
                break;
            case 5:
                setImageResource(failIconRes);
                break;
        }
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a listener; the holder is null if setViewHolder was never called.
        if (this.listener != null) {
            this.listener.onStateClick(this.state, this.viewHolder);
        }
    }

    public void setListener(OnStateClickListener listener) {
        this.listener = listener;
    }

    public interface OnStateClickListener {
        void onStateClick(int state, BaseViewHolder holder);
    }
}
