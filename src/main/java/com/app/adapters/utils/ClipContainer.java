package com.app.adapters.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Holds a list's header (or footer) view and clips its drawing by the parallax offset the list
 * gives it, so the part scrolled under the rows is not drawn. A disabled clip draws normally.
 */
public class ClipContainer extends FrameLayout {
    private final boolean enabled;
    private final boolean footer;
    private int offset;

    public ClipContainer(Context context, boolean enabled, boolean footer) {
        super(context);
        this.enabled = enabled;
        this.footer = footer;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (enabled) {
            canvas.save();
            if (footer) {
                canvas.clipRect(0, 0, getWidth(), getHeight() + offset);
            } else {
                canvas.clipRect(0, offset, getWidth(), getHeight());
            }
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
