package com.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A popup menu entry: its text with an icon before it. The icon is given in the layout as
 * android:drawableStart or set later with setIcon; a disabled item is drawn faded.
 */
public class IconTextMenuItem extends AppCompatTextView {

    public IconTextMenuItem(Context context) {
        super(context);
    }

    public IconTextMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the drawable iconRes before the text; 0 removes the icon.
     */
    public void setIcon(int iconRes) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
