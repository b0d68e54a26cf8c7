/*
 * Shows a single grey, centred message over a list screen for its empty or error state. showEmpty
 * and its aliases make the view VISIBLE with the stored empty text, and showError makes it VISIBLE
 * with a fixed failure text. hide and its aliases set it GONE again. setEmptyText stores the text,
 * so later showEmpty calls restore it after an error.
 */
package com.lornerel.commonlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The empty or error state of a list screen: one centred message. It starts hidden (GONE);
 * the show methods make it VISIBLE and the hide methods GONE again.
 */
public class EmptyView extends FrameLayout {

    private final TextView messageView;
    /**
     * The text showEmpty puts back; showError replaces only the TextView's text, not this field.
     */
    private String emptyText = "暂无数据";

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(emptyText);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // The view stays hidden until a show method runs, so it takes no layout space before then.
        setVisibility(GONE);
    }

    public EmptyView showEmpty() {
        // The text is reset here because showError may have replaced it with the failure message.
        messageView.setText(emptyText);
        setVisibility(VISIBLE);
        return this;
    }

    public EmptyView show() {
        return showEmpty();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showError() {
        messageView.setText("加载失败");
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideEmpty() {
        hide();
    }

    public void hideEmptyView() {
        hide();
    }

    public void showContent() {
        hide();
    }

    public EmptyView setEmptyText(String text) {
        emptyText = text;
        // Also updates the visible text at once, even while the error message is showing.
        messageView.setText(text);
        return this;
    }

    public EmptyView setMessage(String text) {
        return setEmptyText(text);
    }

    public EmptyView setEmptyBackground(int color) {
        // Colours the background of the whole frame, not only the message view.
        setBackgroundColor(color);
        return this;
    }

    public EmptyView setEmptyBackgroundColor(int color) {
        return setEmptyBackground(color);
    }

    public EmptyView setColor(int color) {
        return setEmptyBackground(color);
    }
}
