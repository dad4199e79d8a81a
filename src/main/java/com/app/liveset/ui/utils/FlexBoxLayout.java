/*
 * Places a title TextView and an action view, whose ids come from styled attributes once attached
 * to a window, so the action shares the title's last line, sits beside it, or drops below it.
 * onMeasure lets the superclass measure the children, saves their margin-inclusive sizes in
 * fields, picks the container size from the title's line count and last-line width, and measures
 * again with exact specs. onLayout reuses those saved sizes to pin the title top-left and the
 * action bottom-right.
 */
package com.app.liveset.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;

public class FlexBoxLayout extends RelativeLayout
{
    private TextView titleView;

    private View actionView;

    private TypedArray styledAttributes;

    private LayoutParams titleParams;

    private LayoutParams actionParams;

    private int titleOuterWidth;

    private int titleOuterHeight;

    private int actionOuterWidth;

    private int actionOuterHeight;

    public FlexBoxLayout(Context context)
    {
        super(context);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FlexBoxLayout, 0, 0);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Attribute 0 holds the title view id, attribute 1 the action view id
        titleView = findViewById(styledAttributes.getResourceId(0, -1));
        actionView = findViewById(styledAttributes.getResourceId(1, -1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Runs first so both children, and the title's text layout and line count, are measured
        // before they are read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Without both children, the size from the RelativeLayout pass above stands.
        if (titleView == null || actionView == null)
        {
            return;
        }

        // Calculate the sizes and save them for use in onLayout().

        if (parentWidth > 0)
        {
            int usableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
            int usableHeight = parentHeight - getPaddingTop() - getPaddingBottom();

            titleParams = ((LayoutParams) titleView.getLayoutParams());
            titleOuterWidth = titleView.getMeasuredWidth() + titleParams.leftMargin + titleParams.rightMargin;
            titleOuterHeight = titleView.getMeasuredHeight() + titleParams.topMargin + titleParams.bottomMargin;

            actionParams = ((LayoutParams) actionView.getLayoutParams());
            actionOuterWidth = actionView.getMeasuredWidth() + actionParams.leftMargin + actionParams.rightMargin;
            actionOuterHeight = actionView.getMeasuredHeight() + actionParams.topMargin + actionParams.bottomMargin;

            int titleLineCount = titleView.getLineCount();

            // getLayout is read only when the title has at least one line; otherwise the last-line
            // width is 0.
            float lastLineTitleWidth = titleLineCount > 0
                    ? titleView.getLayout().getLineWidth(titleLineCount - 1)
                    : 0;

            int measuredWidth = getPaddingLeft() + getPaddingRight();
            int measuredHeight = getPaddingTop() + getPaddingBottom();

            // The action view either fits after the title or goes below it
            if (titleLineCount > 1 && lastLineTitleWidth + actionOuterWidth < titleView.getMeasuredWidth())
            {
                // Example: a two-line title measured 300 wide, whose last line is 120, plus an
                // action 100 wide gives 220 < 300. The action fits in the free space of the last
                // line, so the box is just the title's outer size.
                measuredWidth += titleOuterWidth;
                measuredHeight += titleOuterHeight;
            } else if (titleLineCount > 1 && lastLineTitleWidth + actionOuterWidth >= usableWidth)
            {
                // Example: a last line of 250 plus an action of 100, against a usable width of
                // 320, gives 350 >= 320, so the action goes below and the heights stack.
                measuredWidth += titleOuterWidth;
                measuredHeight += titleOuterHeight + actionOuterHeight;
            } else if (titleLineCount == 1 && titleOuterWidth + actionOuterWidth >= usableWidth)
            {
                // A single line that can't share the row with the action: the heights stack, and
                // the width is the title's measured width without its margins.
                measuredWidth += titleView.getMeasuredWidth();
                measuredHeight = measuredHeight + titleOuterHeight + actionOuterHeight;
            } else
            {
                // Side by side, widths add and the taller of the two heights counts. This branch also
                // takes a title with no lines, and a last line that passes the title width but
                // stays under the usable width.
                measuredWidth += titleOuterWidth + actionOuterWidth;
                measuredHeight += Math.max(titleOuterHeight, actionOuterHeight);
            }

            setMeasuredDimension(measuredWidth, measuredHeight);
            // Re-measures the children inside the chosen size; RelativeLayout also records its own
            // measured size during this pass.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        if (titleView == null || actionView == null)
        {
            return;
        }

        titleView.layout(getPaddingLeft(),
                getPaddingTop(),
                titleView.getWidth() + getPaddingLeft(),
                titleView.getHeight() + getPaddingTop());

        // The action box spans its outer size back from the bottom-right padding corner. For a
        // width of 400, right padding 16 and an outer action width of 100, it runs from 284 to
        // 384.
        actionView.layout((r - l) - actionOuterWidth - getPaddingRight(),
                (b - t) - getPaddingBottom() - actionOuterHeight,
                (r - l) - getPaddingRight(),
                (b - t) - getPaddingBottom());
    }
}
