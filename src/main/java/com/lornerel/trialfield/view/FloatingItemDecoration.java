/*
 * Draws group headers for a RecyclerView that uses a LinearLayoutManager, with the current group's
 * header pinned at the top while scrolling. groupTags maps the adapter position of each group's
 * first item to its name. getItemOffsets reserves headerHeight pixels above those items and
 * dividerHeight above all others. onDraw paints a band with the name into each reserved header
 * space, and onDrawOver paints the pinned header for the first visible item's group, pushing it up
 * as that group's last item leaves. setGroupTags and setHeaderHeight supply the data; headerHeight
 * stays 0 until set.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.Map;

public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "FloatingItemDecoration";
    /**
     * Theme attribute read by the one-argument constructor to get the platform list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int dividerHeight;
    private int dividerWidth;
    private Context context;

    /**
     * Keys are adapter positions that start a group; items between keys belong to the nearest key
     * below them, as found by findGroupTag.
     */
    private Map<Integer, String> groupTags = new HashMap<>();
    private Paint textPaint;
    private Paint bgPaint;
    private int textColor = 0;
    private int bgColor = 0;

    /**
     * Full text box height (font bottom minus top), used to centre the text vertically in a header
     * band.
     */
    private float textHeight;
    /**
     * Distance from the baseline down to the font bottom, subtracted so the text box, not the
     * baseline, is centred.
     */
    private float textBottom;

    private boolean floatingEnabled = true;

    /**
     * Height in pixels of a header band, used for the item offset, the painted rectangle and the
     * text position alike.
     */
    private int headerHeight;

    public FloatingItemDecoration(Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
        // Gap sizes come from the drawable's intrinsic size, which Drawable reports as -1 when it
        // has none.
        dividerHeight = divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth();
        initPaints(context);
    }

    public FloatingItemDecoration(Context context, @DrawableRes int resId) {
        divider = ContextCompat.getDrawable(context, resId);
        dividerHeight = divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth();
        initPaints(context);
    }

    /**
     * A ColorDrawable has no intrinsic size, so the gap sizes are passed in; the pixel values are
     * truncated, so 1.8f gives 1.
     */
    public FloatingItemDecoration(Context context, @ColorInt int color,
                                  @Dimension float dividerHeight,
                                  @Dimension float dividerWidth) {
        this.divider = new ColorDrawable(color);
        this.dividerHeight = (int) dividerHeight;
        this.dividerWidth = (int) dividerWidth;
        initPaints(context);
    }

    public FloatingItemDecoration(Context context, @ColorInt int color,
                                  @Dimension float dividerHeight,
                                  @Dimension float dividerWidth,
                                  @ColorInt int textColor,
                                  @ColorInt int bgColor) {
        this.divider = new ColorDrawable(color);
        this.dividerHeight = (int) dividerHeight;
        this.dividerWidth = (int) dividerWidth;
        this.textColor = textColor;
        this.bgColor = bgColor;
        initPaints(context);
    }

    /**
     * Colours are resolved here from the fields, where 0 selects the resource colour, so a fully
     * transparent colour cannot be chosen.
     */
    private void initPaints(Context context) {
        this.context = context;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Text size is 15sp converted to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));

        if (textColor == 0) {
            textPaint.setColor(ContextCompat.getColor(context, R.color.color_b7bbca));
        } else {
            textPaint.setColor(textColor);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Example: font top -14 and bottom 4 give textHeight 18 and textBottom 4.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textBottom = fontMetrics.bottom;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        if (bgColor == 0) {
            bgPaint.setColor(ContextCompat.getColor(context, R.color.color_eceff6));
        } else {
            bgPaint.setColor(bgColor);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the items are drawn, so these bands fill the space that
        // getItemOffsets left empty.
        super.onDraw(c, parent, state);
        drawGroups(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // With floating disabled only the inline headers from onDraw remain.
        if (!floatingEnabled) {
            return;
        }

        //取第一行有显示的条目position
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Returns -1 (RecyclerView.NO_POSITION) when no item is visible, and then nothing is
        // pinned.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == -1) {
            return;
        }

        //取这一行的组成员对应的名称
        String groupName = findGroupTag(position);
        // Null or empty when the first visible item precedes every tagged position, so no group
        // header applies.
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        boolean flag = false;
        // The next item starts a different group, so the current item is the last of its group and
        // the pinned header may need pushing up.
        if (findGroupTag(position + 1) != null && !groupName.equals(findGroupTag(position + 1))) {
            //找到当前这条目view
            View header = parent.findViewHolderForAdapterPosition(position).itemView;

            //当前条目底部已高于悬停标签高度时，把悬停标签向上推
            if (header.getTop() + header.getMeasuredHeight() < headerHeight) {
                // The canvas is saved only when it is translated, and the matching restore below
                // depends on the same flag.
                c.save();
                flag = true;
                //开始绘制这组标签的画布偏移。
                c.translate(0, header.getTop() + header.getMeasuredHeight() - headerHeight);
            }
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int bottom = top + headerHeight;
        c.drawRect(left, top, right, bottom, bgPaint);
        // The text starts 20dp from the canvas's left edge regardless of the RecyclerView's left
        // padding.
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        // Example: bottom 40, headerHeight 40, textHeight 18 and textBottom 4 give baseline 40 -
        // 11 - 4 = 25, centring the text box in the band.
        float y = bottom - (headerHeight - textHeight) / 2 - textBottom;
        c.drawText(groupName, x, y, textPaint);
        if (flag) {
            c.restore();
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A position of -1 during adapter changes is never a key, so such an item gets the divider
        // gap.
        int position = holder.getAdapterPosition();
        if (groupTags.containsKey(position)) {
            // Only the top offset is set, putting a header band or a divider gap above each item.
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, dividerHeight, 0, 0);
        }
    }

    /**
     * 获取当前View的组标签
     *
     * @param position 位置
     * @return 组标签
     */
    private String findGroupTag(int position) {
        // Walks down from position to the nearest key. Example: keys {0:"A", 5:"B"} and position 7
        // give "B"; a position below every key gives null.
        String result = null;
        while (true) {
            if (position < 0) {
                result = null;
                break;
            } else if (groupTags.containsKey(position)) {
                result = groupTags.get(position);
                break;
            }
            position--;
        }
        return result;
    }

    /**
     * 绘制所有组
     */
    private void drawGroups(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        View child;

        RecyclerView.LayoutParams params;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (this.groupTags.containsKey(params.getViewLayoutPosition())) {
                int top = child.getTop() - params.topMargin - headerHeight;
                int bottom = top + headerHeight;
                c.drawRect(left, top, right, bottom, bgPaint);
                float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                float y = bottom - (headerHeight - textHeight) / 2 - textBottom;
                c.drawText(this.groupTags.get(params.getViewLayoutPosition()), x, y, textPaint);
            }
        }
    }

    public void setFloatingEnabled(boolean floatingEnabled) {
        this.floatingEnabled = floatingEnabled;
    }

    /**
     * The entries are copied into this decoration's own map, and no relayout is requested here.
     */
    public void setGroupTags(Map<Integer, String> data) {
        groupTags.clear();
        groupTags.putAll(data);
    }

    /**
     * Pixels, used by getItemOffsets, onDraw and onDrawOver.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }
}
