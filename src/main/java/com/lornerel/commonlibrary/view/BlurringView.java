package com.lornerel.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a copy of another view (usually the sibling it lies over) under a translucent white veil,
 * which stands in for a blur.
 */
public class BlurringView extends View {

    private static final int VEIL_COLOR = 0xCCFFFFFF;

    private View blurredView;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view) {
        blurredView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null) {
            int[] own = new int[2];
            int[] other = new int[2];
            getLocationInWindow(own);
            blurredView.getLocationInWindow(other);
            canvas.save();
            canvas.translate(other[0] - own[0], other[1] - own[1]);
            blurredView.draw(canvas);
            canvas.restore();
        }
        canvas.drawColor(VEIL_COLOR);
    }
}
