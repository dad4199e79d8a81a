/*
 * Draws an oval outline that fills the view's measured size, in a stroke colour and thickness the
 * caller sets, over a fill taken from the transperent colour resource.
 */
package com.app.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.app.R;

public class Circle extends View {
    private GradientDrawable drawable = new GradientDrawable();
    private Rect bounds;
    /**
     * Both default to 0, and colour 0 is fully transparent, so nothing visible is drawn until they
     * are set.
     */
    private int color;
    private int thickness;

    public Circle(Context context) {
        super(context);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(getResources().getColor(R.color.transperent));
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds and stroke are applied on every draw, so the setters take effect on the next
        // redraw; they don't call invalidate.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        drawable.setBounds(bounds);
        drawable.setStroke(thickness, color);
        canvas.save();
        drawable.draw(canvas);
        canvas.restore();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }
}
