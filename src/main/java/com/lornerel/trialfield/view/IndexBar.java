/*
 * Vertical letter index that scrolls a linked list. It draws its letters in equal vertical slots;
 * a touch maps the finger's y to a slot. The constructor installs a listener that shows the letter
 * in an optional hint view and scrolls the linked LinearLayoutManager to the position recorded for
 * that letter. setData replaces the default A–Z and "#" letters with the map's values, sorted, and
 * keeps the position map that findPosition searches. Replacing the listener through
 * setOnIndexPressedListener drops this hint and scroll handling.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndexBar extends View {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Default letters, copied into letters by initLetters when the view is created.
     */
    public static String[] INDEX_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private List<String> letters;

    private int pressedColor;
    private OnIndexPressedListener listener;
    /**
     * Slot height set in onDraw and read by onTouchEvent to turn a y coordinate into an index.
     */
    private float itemHeight;//高度
    private int height;

    private TextView hintView;

    private LinearLayoutManager layoutManager;//联动的RecyclerView布局管理器

    /**
     * Adapter position to letter, filled by setData and searched by findPosition.
     */
    private Map<Integer, String> positionMap = new HashMap<>();

    private float itemSpacing;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // 14sp converted to pixels and truncated to whole pixels.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        pressedColor = ContextCompat.getColor(context, R.color.color_77000000);

        initLetters();
        itemSpacing = getResources().getDimension(R.dimen.dimen_4);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_b7bbca));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        backupPaint.setTextAlign(Paint.Align.CENTER);
        backupPaint.setTextSize(textSize);
        backupPaint.setColor(ContextCompat.getColor(context, R.color.color_b7bbca));

        // Default listener; it needs setHintView and setLayoutManager to have any visible effect.
        setOnIndexPressedListener(new OnIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String text) {
                if (hintView != null) {
                    hintView.setVisibility(VISIBLE);
                    hintView.setText(text);
                }
                if (layoutManager != null) {
                    int position = findPosition(text);
                    if (position != -1) {
                        // Offset 0 puts the matching item at the top of the list.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }

            @Override
            public void onPressReleased() {
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (letters.size() > 0) {
            // n letters take n text heights plus n + 1 gaps. Example: 27 letters, textSize 42 and
            // spacing 12 give 27*42 + 28*12 = 1470. With no letters, height keeps its previous
            // value.
            height = (int) ((letters.size() - 1) * textPaint.getTextSize() + textPaint.getTextSize() + (letters.size() + 1) * itemSpacing);
        }
        if (height > specSize) {
            height = specSize;
        }
        // The height is forced exactly, so the parent's height spec is used only as the upper
        // bound above.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.size() == 0) {
            return;
        }
        // Slots split the actual height evenly, and each baseline sits at 85% of its slot.
        // Example: height 1470 and 27 letters give slots of about 54.4 and a first baseline near
        // 46.3.
        itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // Centre alignment on the paint makes x the middle of each letter.
            canvas.drawText(letters.get(i), getWidth() / 2, itemHeight * 0.85f + itemHeight * i, textPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // There is no break, so a press falls through to the move handling and selects a
                // letter at once.
                setBackgroundColor(pressedColor);
            case MotionEvent.ACTION_MOVE:
                // This uses itemHeight from the last onDraw, whose slots start at the top edge as
                // drawn. The index is clamped, so a drag past either end keeps the first or last
                // letter.
                int index = (int) (event.getY() / itemHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= letters.size()) {
                    index = letters.size() - 1;
                }
                // After clamping, this guard matters only for an empty letter list, where the
                // clamp yields -1.
                if (listener != null && index > -1 && index < letters.size()) {
                    listener.onIndexPressed(index, letters.get(index));
                }
                break;
            // Every other action, including up and cancel, clears the pressed background and
            // reports the release.
            default:
                setBackgroundResource(android.R.color.transparent);
                if (listener != null) {
                    listener.onPressReleased();
                }
                break;
        }
        // Returns true so the rest of the gesture keeps coming to this view.
        return true;
    }

    public void setOnIndexPressedListener(OnIndexPressedListener listener) {
        this.listener = listener;
    }

    public interface OnIndexPressedListener {
        void onIndexPressed(int index, String text);

        void onPressReleased();
    }


    public IndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    private void initLetters() {
        letters = new ArrayList<>();
        int length = INDEX_LETTERS.length;
        for (int i = 0; i < length; i++) {
            letters.add(INDEX_LETTERS[i]);
        }
    }

    /**
     * An empty map leaves the letters unchanged. Values sort by String order, so "#" comes before
     * "A", and a repeated value appears more than once.
     */
    public IndexBar setData(Map<Integer, String> data) {
        if (!CollectionUtils.isMapEmpty(data)) {
            letters.clear();
            positionMap.clear();
            positionMap.putAll(data);

            for (Map.Entry<Integer, String> entry : data.entrySet()) {
                String contents = entry.getValue();
                letters.add(contents);
            }
            Collections.sort(letters);
            // The measured height depends on the letter count, so a new layout pass is requested.
            requestLayout();
        }
        return this;
    }

    /**
     * Linear scan of the map; returns -1 for empty data or text, or no match. When several
     * positions share a letter, the one returned follows HashMap iteration order.
     */
    private int findPosition(String content) {
        if (CollectionUtils.isListEmpty(letters)) {
            return -1;
        }
        if (CollectionUtils.isMapEmpty(positionMap)) {
            return -1;
        }
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        Set<Map.Entry<Integer, String>> entrySet = positionMap.entrySet();
        for (Map.Entry<Integer, String> entry : entrySet) {
            int position = entry.getKey();
            String cons = entry.getValue();
            if (cons.equals(content)) {
                return position;
            }
        }
        return -1;
    }
}
