package com.app.ui.custom;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that is only as wide as its widest line. A plain TextView whose text wraps takes
 * all the width it is offered, which leaves a gap after the shorter lines; this one shrinks to
 * the text, so views placed after it stay next to the text.
 */
public class WidthWrappedText extends AppCompatTextView {

    public WidthWrappedText(Context context) {
        super(context);
    }

    public WidthWrappedText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthWrappedText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() < 2
                || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            return;
        }
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        int width = (int) Math.ceil(widest) + getCompoundPaddingLeft() + getCompoundPaddingRight();
        if (width < getMeasuredWidth()) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
