/*
 * Vertical message ticker built from an inflated layout that holds a ViewFlipper. setMessages
 * stores the list and click listener and rebuilds one single-line TextView per message, showing
 * its title, then starts flipping. addMessages appends to that stored list and rebuilds, so
 * setMessages must come first. release stops the flipper and drops the view references.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.util.AppUtils;
import com.lornerel.trialfield.R;

import java.util.List;

public class MarqueeTextView extends LinearLayout {

    private View rootView;
    private Context context;
    private ViewFlipper flipper;
    private List<MessagesBean> messages;
    private OnMessageClickListener listener;

    public interface OnMessageClickListener {
        void onMessageClick(MessagesBean message);
    }

    public MarqueeTextView(Context context) {
        this(context, null);
        // The two-argument constructor has already inflated the layout.
        this.context = context;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setMessages(List<MessagesBean> messages, OnMessageClickListener listener) {
        this.messages = messages;
        this.listener = listener;

        buildViews();
    }

    private void initView() {
        // The layout is inflated without a parent, so its root takes the layout params passed to
        // addView below.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_viewfipper, null);
        flipper = (ViewFlipper) rootView.findViewById(R.id.viewflipper);

        flipper.setInAnimation(context, R.anim.in);
        flipper.setOutAnimation(context, R.anim.out);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * After this the flipper is null, and startFlipping and stopFlipping then do nothing.
     */
    public void release() {
        if (rootView != null) {
            if (flipper != null) {
                flipper.stopFlipping();
                flipper.removeAllViews();
                flipper = null;
            }
            rootView = null;
        }
    }

    public void addMessages(@NonNull List<MessagesBean> messages) {
        if (!messages.isEmpty()) {
            stopFlipping();
            // Adds into the list object given to setMessages, so that list must accept additions,
            // and its owner sees them.
            this.messages.addAll(messages);
            flipper.removeAllViews();
            buildViews();
        }
    }

    private void buildViews() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Clearing first keeps a rebuild from duplicating earlier views.
        flipper.removeAllViews();
        for (final MessagesBean message : messages) {
            TextView textView = new TextView(context);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_394262));
            textView.setTextSize(14f);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // 60dp of right padding keeps the ellipsized title clear of the right edge.
            textView.setPadding(0, 0, AppUtils.dip2px(context, 60f), 0);
            textView.setText(message.getMessageTitle());
            // Each click handler captures its own message, so the listener receives the bean of
            // the view that was tapped.
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageClick(message);
                }
            });
            flipper.addView(textView);
        }
        startFlipping();
    }

    public void startFlipping() {
        if (flipper != null && !flipper.isFlipping()) {
            flipper.startFlipping();
        }
    }

    public void stopFlipping() {
        if (flipper != null && flipper.isFlipping()) {
            flipper.stopFlipping();
        }
    }
}
