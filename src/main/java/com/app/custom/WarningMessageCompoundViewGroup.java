package com.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A warning line in a dialog: an icon, a title and a message next to it. The setters return the
 * view so that they can be chained.
 */
public class WarningMessageCompoundViewGroup extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    public WarningMessageCompoundViewGroup(Context context) {
        this(context, null);
    }

    public WarningMessageCompoundViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setVisibility(GONE);
        message = new TextView(context);
        message.setVisibility(GONE);
        texts.addView(title);
        texts.addView(message);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public WarningMessageCompoundViewGroup setIcon(@DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public WarningMessageCompoundViewGroup setTitle(@StringRes int titleRes) {
        title.setText(titleRes);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public WarningMessageCompoundViewGroup setMessage(@StringRes int messageRes) {
        message.setText(messageRes);
        message.setVisibility(View.VISIBLE);
        return this;
    }
}
