/*
 * ViewFlipper that cycles short text notices with slide animations. Styled attributes set the flip
 * interval, optional animation duration, text size and colour, gravity and slide direction.
 * setNotice waits for layout, splits one string into chunks that fit the width and shows them;
 * showNotices takes a ready list. Both post displayNotices, which starts again from the first
 * notice and flips when there is more than one. After each in-animation, the next notice's view is
 * prepared in a pool of at most three reused children. Each child is tagged with its notice index
 * so clicks can report it.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lornerel.commonlibrary.util.AppUtils;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private static final int GRAVITY_LEFT = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_RIGHT = 2;

    private static final int ANIM_BOTTOM = 0;
    private static final int ANIM_TOP = 1;
    private static final int ANIM_RIGHT = 2;
    private static final int ANIM_LEFT = 3;
    /**
     * interval for the flipping
     */
    private int flipInterval = 3000;
    /**
     * If false, the default flipping duration is used, otherwise use {@link #duration}.
     */
    private boolean useCustomDuration = false;
    /**
     * Custom animation duration in millis.
     */
    private int duration = 1000;
    /**
     * The size of text
     */
    private int textSize = 14;
    /**
     * The color of text
     */
    private int textColor = 0xffffffff;
    /**
     * If true, single line is enabled, otherwise, it's not.
     */
    private boolean singleLine = false;
    /**
     * text gravity
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /**
     * If true, the animation type is taken from the attributes, otherwise the default one is used.
     */
    private boolean hasAnim = false;
    /**
     * animation type.
     */
    private int animType = ANIM_BOTTOM;
    /**
     * In animation.
     */
    @AnimRes
    private int inAnimRes = R.anim.anim_bottom_in;
    /**
     * Out animation.
     */
    @AnimRes
    private int outAnimRes = R.anim.anim_top_out;

    /**
     * setNotices stores the caller's list itself, while splitNotice clears this list and refills
     * it.
     */
    private List<? extends CharSequence> notices = new ArrayList<>();
    /**
     * current display index of the list
     */
    private int displayIndex;
    private OnItemClickListener itemClickListener;
    /**
     * Set when an in-animation starts and cleared when it ends; an animation starting while one is
     * still marked as running is cancelled.
     */
    private boolean animating = false;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);

        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // The custom duration applies only when the attribute is actually present, not when it
        // merely equals the default.
        useCustomDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        duration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, duration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension is read in pixels and converted to sp, because TextView.setTextSize
            // later reads this value as sp.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = AppUtils.px2sp(context, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // An unrecognised gravity value keeps the left, vertically centred default.
        switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, GRAVITY_LEFT)) {
            case GRAVITY_LEFT:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
            case GRAVITY_RIGHT:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        hasAnim = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvDirection);
        animType = typedArray.getInt(R.styleable.MarqueeViewStyle_mvDirection, animType);
        // A direction outside the four known values keeps the field defaults, bottom in and top
        // out.
        if (hasAnim) {
            switch (animType) {
                case ANIM_BOTTOM:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case ANIM_TOP:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case ANIM_RIGHT:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case ANIM_LEFT:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_bottom_in;
            outAnimRes = R.anim.anim_top_out;
        }

        typedArray.recycle();
        setFlipInterval(flipInterval);
    }

    public void setNotice(String notice) {
        setNoticeWithAnim(notice, inAnimRes, outAnimRes);
    }

    public void setNoticeWithAnim(final String notice, @AnimRes final int inAnim, @AnimRes final int outAnim) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }

        // The width is needed for splitting, so the work waits for the next global layout. The
        // listener removes itself, so it runs once per call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                splitNotice(notice, inAnim, outAnim);
            }
        });
    }

    private void splitNotice(String notice, @AnimRes int inAnim, @AnimRes int outAnim) {
        int descriptionCount = notice.length();
        // The width in dp must be nonzero, or a RuntimeException is thrown.
        int dip = AppUtils.px2dip(getContext(), getWidth());
        if (dip == 0) {
            throw new RuntimeException("Please set the width of MarqueeView !");
        }
        // Characters per chunk assume each character takes textSize dp. Example: 300dp at size 14
        // gives 21. If the view is narrower than textSize dp this is 0, and the division below
        // throws ArithmeticException.
        int width = dip / textSize;

        List list = new ArrayList<>();
        if (descriptionCount <= width) {
            list.add(notice);
        } else {
            // Example: 50 characters with width 21 give 2 with remainder 8, so 3 chunks: 0–21,
            // 21–42 and 42–50.
            int num = descriptionCount / width;
            int mod = descriptionCount % width;
            num = mod == 0 ? num : num + 1;
            for (int i = 0; i < num; i++) {
                int startIndex = i * width;
                int endIndex = (i + 1) * width;
                if (endIndex >= descriptionCount) {
                    endIndex = descriptionCount;
                }
                list.add(notice.substring(startIndex, endIndex));
            }
        }
        // notices can be null only after setNotices(null).
        if (notices == null) {
            notices = new ArrayList<>();
        }

        notices.clear();
        notices.addAll(list);
        postShow(inAnim, outAnim);
    }

    public void showNotices(List<? extends CharSequence> notices) {
        showNoticesWithAnim(notices, inAnimRes, outAnimRes);
    }

    public void showNoticesWithAnim(List<? extends CharSequence> notices, @AnimRes int inAnim, @AnimRes int outAnim) {
        // An empty list is ignored and the current notices stay on screen.
        if (CollectionUtils.isListEmpty(notices)) {
            return;
        }
        setNotices(notices);
        postShow(inAnim, outAnim);
    }

    private void postShow(@AnimRes final int inAnim, @AnimRes final int outAnim) {
        // Posting defers the display until the view's message queue runs, after the current pass
        // has finished.
        post(new Runnable() {
            @Override
            public void run() {
                displayNotices(inAnim, outAnim);
            }
        });
    }

    private void displayNotices(@AnimRes int inAnim, @AnimRes int outAnim) {
        // Restarts from the first notice with no leftover children and no flipping left over
        // from an earlier list.
        removeAllViews();
        clearAnimation();
        stopFlipping();

        displayIndex = 0;

        addView(createNoticeView(notices.get(displayIndex)));

        // A single notice stays static: no animations are set and no flipping starts.
        if (notices.size() > 1) {
            setAnimations(inAnim, outAnim);
            startFlipping();
        }

        // The listener is set on whatever in-animation the flipper holds, and it replaces any
        // earlier listener on that Animation.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animating) {
                        animation.cancel();
                    }
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Moves to the next notice, wrapping to 0 after the last, and fills the next
                    // slot in the pool with it.
                    displayIndex++;
                    if (displayIndex >= notices.size()) {
                        displayIndex = 0;
                    }

                    View view = createNoticeView(notices.get(displayIndex));
                    // Only a newly created view has no parent; a reused child is already in the
                    // flipper and is only updated.
                    if (view.getParent() == null) {
                        addView(view);
                    }
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private TextView createNoticeView(CharSequence displayText) {
        // Picks the child after the displayed one in a pool of three; it is null while that slot
        // does not exist. Example: with child 2 displayed, slot 0 is reused.
        TextView view = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        if (view == null) {
            view = new TextView(getContext());
            view.setGravity(gravity);
            view.setTextColor(textColor);
            view.setTextSize(textSize);
            view.setSingleLine(singleLine);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the index tagged on the currently displayed child, through
                    // getPosition.
                    itemClickListener.onItemClick(getPosition(), (TextView) v);
                }
            }
        });
        view.setText(displayText);
        // Tags the view with the current displayIndex so getPosition can map the shown view back
        // to its notice.
        view.setTag(displayIndex);
        return view;
    }

    /**
     * Requires a displayed child whose tag was set by createNoticeView.
     */
    public int getPosition() {
        View view = getCurrentView();
        return (Integer) view.getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Fresh Animation objects are loaded on each call, and the configured duration overrides the
     * resource's only when the attribute was given.
     */
    private void setAnimations(@AnimRes int inAnim, @AnimRes int outAnim) {
        Animation animation;
        animation = AnimationUtils.loadAnimation(getContext(), inAnim);
        if (useCustomDuration) {
            animation.setDuration(duration);
        }
        setInAnimation(animation);

        animation = AnimationUtils.loadAnimation(getContext(), outAnim);
        if (useCustomDuration) {
            animation.setDuration(duration);
        }
        setOutAnimation(animation);
    }
}
