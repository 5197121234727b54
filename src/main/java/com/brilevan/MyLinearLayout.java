/*
 * Scales only the drawing of the children. canvas.scale in dispatchDraw changes neither the
 * measured size nor where taps land, and invalidate makes a new scale show on the next frame.
 */
package com.brilevan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a slider page. SliderViewpagerAdapter sets its scale while the pager scrolls; the
 * children are drawn scaled about the centre.
 */
public class MyLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Example: at scale 0.8 on a 200 by 100 view the pivot is (100, 50), and the children
        // shrink by a fifth toward it.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
