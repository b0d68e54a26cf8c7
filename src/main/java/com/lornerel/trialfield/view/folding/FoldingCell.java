package com.lornerel.trialfield.view.folding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lornerel.trialfield.view.FlipAnimation;

/**
 * A list card with two children: child 0 is the unfolded content, child 1 the folded title.
 * Folded shows only the title, unfolded only the content. Animated changes flip the shown child
 * edge-on, swap the children, and flip the other one in, with the back-side colour behind them
 * meanwhile. Extra flips are not drawn; initialize's additionalFlipsCount is accepted and unused.
 */
public class FoldingCell extends FrameLayout {

    private static final int FLIP_DEPTH = 300;

    private int halfDuration = 500;
    private int backSideColor;
    private boolean unfolded;
    private boolean animating;
    private Drawable ownBackground;

    public FoldingCell(Context context) {
        super(context);
    }

    public FoldingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(int animationDuration, int backSideColor, int additionalFlipsCount) {
        this.halfDuration = animationDuration / 2;
        this.backSideColor = backSideColor;
    }

    public void fold(boolean skipAnimation) {
        change(false, skipAnimation);
    }

    public void unfold(boolean skipAnimation) {
        change(true, skipAnimation);
    }

    public void toggle(boolean skipAnimation) {
        change(!unfolded, skipAnimation);
    }

    private void change(boolean unfold, boolean skipAnimation) {
        View content = getChildAt(0);
        View title = getChildAt(1);
        if (skipAnimation) {
            if (animating) {
                // Stop a running flip first; its end callback sees animating false and does nothing.
                animating = false;
                content.clearAnimation();
                title.clearAnimation();
                setBackground(ownBackground);
            }
            unfolded = unfold;
            content.setVisibility(unfold ? VISIBLE : GONE);
            title.setVisibility(unfold ? GONE : VISIBLE);
            return;
        }
        if (animating) {
            // A change during a flip first completes that flip at once.
            change(unfolded, true);
        }
        if (unfold == unfolded) {
            return;
        }
        unfolded = unfold;
        animating = true;
        final View from = unfold ? title : content;
        final View to = unfold ? content : title;
        final float centerX = getWidth() / 2f;
        final float centerY = from.getHeight() / 2f;
        ownBackground = getBackground();
        setBackgroundColor(backSideColor);
        FlipAnimation out = new FlipAnimation(0, 90, centerX, centerY, FLIP_DEPTH, true);
        out.setDuration(halfDuration);
        out.setInterpolator(new AccelerateInterpolator());
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animating) {
                    return;
                }
                from.setVisibility(GONE);
                to.setVisibility(VISIBLE);
                FlipAnimation in = new FlipAnimation(270, 360, centerX, centerY, FLIP_DEPTH, false);
                in.setDuration(halfDuration);
                in.setInterpolator(new DecelerateInterpolator());
                in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (animating) {
                            animating = false;
                            setBackground(ownBackground);
                        }
                    }
                });
                to.startAnimation(in);
            }
        });
        from.startAnimation(out);
    }
}
