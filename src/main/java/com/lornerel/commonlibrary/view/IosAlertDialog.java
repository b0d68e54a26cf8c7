/*
 * Builds a dialog whose view tree is made entirely in code: a vertical root holding an upper
 * section with an optional bold title, a centred message and a caller's view, followed by a row of
 * zero, one or two buttons. Callers fill the nested builder with chained setters and call build(),
 * which passes every setting through the private constructor to initLayout. initLayout picks the
 * button arrangement from which listeners are non-null, converts dp sizes through dp2px, and sets
 * the content view and cancel rules. Button clicks only forward to the listener together with the
 * dialog, so closing the dialog is left to that listener.
 */
package com.lornerel.commonlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.R;

public class IosAlertDialog extends Dialog {


    /**
     * Private, so dialogs are made only through IosAlertDialogBuilder.build().
     */
    private IosAlertDialog(Context context, boolean cancelable, View contentView, String title, String message, int titleSize, int titleColor, int messageSize, int messageColor,
                           final OnButtonClickListener positiveListener, final OnButtonClickListener negativeListener, String positiveText, String negativeText,
                           int positiveTextSize, int negativeTextSize, int positiveTextColor, int negativeTextColor) {
        // The IosDialog style is handed to Dialog before initLayout adds any view.
        super(context, R.style.IosDialog);
        initLayout(context, cancelable, contentView, title, message, titleSize, titleColor, messageSize, messageColor, positiveListener, negativeListener,
                positiveText, negativeText, positiveTextSize, negativeTextSize, positiveTextColor, negativeTextColor);
    }


    /**
     * Assembles the whole view tree once, during construction; settings changed on the builder
     * after build() do not reach a dialog that already exists.
     */
    private void initLayout(Context context, boolean cancelable, View contentView, String title, String message, int titleSize, int titleColor, int messageSize, int messageColor,
                            final OnButtonClickListener positiveListener, final OnButtonClickListener negativeListener, String positiveText, String negativeText,
                            int positiveTextSize, int negativeTextSize, int positiveTextColor, int negativeTextColor) {

        LinearLayout rootLayout = new LinearLayout(context);
        // The root is 200dp wide and wraps its height; every dp value goes through dp2px so sizes
        // scale with screen density.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dp2px(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // 25dp of space above the first line of text.
        rootLayout.setPadding(0, dp2px(context, 25), 0, 0);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // 20dp under the text and custom view separates them from the buttons.
        topLayout.setPadding(0, 0, 0, dp2px(context, 20));

        // TextUtils.isEmpty treats both null and "" as absent, so the title view is skipped and
        // the message or custom view moves up.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = new TextView(context);
            titleTextView.setText(title);
            // TextView.setTextSize(float) reads the value in scaled pixels (sp), so the builder
            // default of 18 means 18sp; there is no -1 check here, so a title size is always
            // applied.
            titleTextView.setTextSize(titleSize);
            // 0 means keep the theme colour; fully transparent text is never asked for, while
            // opaque white (-1 as an int) is a colour a caller may pass.
            if (titleColor != 0) {
                titleTextView.setTextColor(titleColor);
            }
            TextPaint tp = titleTextView.getPaint();
            tp.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the wrap-width title inside the full-width top layout.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleTextView.setLayoutParams(layoutParams);
            topLayout.addView(titleTextView);
        }

        if (!TextUtils.isEmpty(message)) {
            TextView messageTextView = new TextView(context);
            messageTextView.setText(message);
            messageTextView.setTextSize(messageSize);
            if (messageColor != 0) {
                messageTextView.setTextColor(messageColor);
            }
            // Centres each line within the full-width message view; 20dp side padding keeps text
            // off the dialog edges and 10dp on top separates it from the title.
            messageTextView.setGravity(Gravity.CENTER);
            messageTextView.setPadding(dp2px(context, 20), dp2px(context, 10), dp2px(context, 20), 0);
            messageTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            topLayout.addView(messageTextView);
        }

        // The caller's view goes last in the upper section, below title and message; a view that
        // already has a parent makes addView throw IllegalStateException.
        if (contentView != null) {
            topLayout.addView(contentView);
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Upper section first, then buttons, so the buttons sit at the bottom; buttonLayout is
        // added even when it stays empty.
        rootLayout.addView(topLayout);
        rootLayout.addView(buttonLayout);

        // Four cases by listener: both set gives a side-by-side pair with positive on the left;
        // only one set gives a single full-width button with the plain dialog_button background;
        // neither gives no buttons, leaving cancelling or a dismiss call as the ways to close.
        // Button text alone never creates a button.
        if (positiveListener != null) {
            if (negativeListener == null) {
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                Button positiveBtn = new Button(context);
                // Each button is a fixed 44dp tall and carries weight 1.
                positiveBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 44), 1));
                // Colour is always set because the builder holds a default for it, while size is
                // set only when it is not -1.
                positiveBtn.setTextColor(positiveTextColor);
                positiveBtn.setBackgroundResource(R.drawable.dialog_button);
                positiveBtn.setText(positiveText);

                // -1 is the builder default and keeps the Button's own text size; any other value
                // is applied in sp.
                if (positiveTextSize != -1) {
                    positiveBtn.setTextSize(positiveTextSize);
                }
                // The listener receives the dialog so it can dismiss it; the click does not close
                // the dialog by itself.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(IosAlertDialog.this, v);
                    }
                });
                buttonLayout.addView(positiveBtn);
            } else {
                // Horizontal row: the positive button is added first, so it sits on the left with
                // the left-corner background, and the negative button follows on the right.
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                Button positiveBtn = new Button(context);
                positiveBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 44), 1));
                positiveBtn.setTextColor(positiveTextColor);
                positiveBtn.setBackgroundResource(R.drawable.dialog_left_button);
                positiveBtn.setText(positiveText);

                if (positiveTextSize != -1) {
                    positiveBtn.setTextSize(positiveTextSize);
                }
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(IosAlertDialog.this, v);
                    }
                });
                buttonLayout.addView(positiveBtn);

                Button negativeBtn = new Button(context);
                negativeBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 44), 1));
                negativeBtn.setTextColor(negativeTextColor);
                negativeBtn.setBackgroundResource(R.drawable.dialog_right_button);
                negativeBtn.setText(negativeText);

                if (negativeTextSize != -1) {
                    negativeBtn.setTextSize(negativeTextSize);
                }
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(IosAlertDialog.this, v);
                    }
                });
                buttonLayout.addView(negativeBtn);
            }

        } else {
            // Only a negative listener: the same single-button layout as the positive-only case,
            // using the negative text, colour and size.
            if (negativeListener != null) {
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                Button negativeBtn = new Button(context);
                negativeBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 44), 1));
                negativeBtn.setTextColor(negativeTextColor);
                negativeBtn.setBackgroundResource(R.drawable.dialog_button);
                negativeBtn.setText(negativeText);

                if (negativeTextSize != -1) {
                    negativeBtn.setTextSize(negativeTextSize);
                }
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(IosAlertDialog.this, v);
                    }
                });
                buttonLayout.addView(negativeBtn);
            }
        }

        // Sets a 300dp lower bound on the root's width, converted to pixels for this screen.
        rootLayout.setMinimumWidth(dp2px(context, 300));
        setContentView(rootLayout);
        // The builder's flag covers both the back key and touches outside the window.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }


    /**
     * Converts dp to whole pixels by adding 0.5 before truncating: with density 1.5, 25dp gives
     * 37.5 + 0.5 = 38.0, cast to 38; with density 2, 44dp gives 88.5, cast to 88.
     */
    private int dp2px(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }


    /**
     * Callback for either button; the view argument is the Button that was tapped.
     */
    public interface OnButtonClickListener {
        void onClick(IosAlertDialog dialog, View view);
    }


    /**
     * Collects the settings and creates the dialog in build(). Sizes set to -1 and title and
     * message colours set to 0 mean the view's default is kept.
     */
    public static class IosAlertDialogBuilder {

        /**
         * Needed by the resource-id overloads, which look strings up with getString when they are
         * called, not at build().
         */
        private Context context;
        /**
         * Default true, so the dialog can be cancelled unless a caller turns this off.
         */
        private boolean cancelable = true;

        private String title;
        private int titleSize = 18;
        /**
         * 0 keeps the theme colour, as initLayout checks before applying it.
         */
        private int titleColor = 0;

        private String message;
        private int messageSize = 16;
        private int messageColor = 0;

        private View contentView;

        private String positiveText;
        /**
         * -1 keeps the Button's default text size.
         */
        private int positiveTextSize = -1;
        private int positiveTextColor = Color.parseColor("#439AFC");
        private OnButtonClickListener positiveListener;

        private String negativeText;
        private int negativeTextSize = -1;
        /**
         * Field initialisers run in order, so this copies the positive default when the builder is
         * made; a later setPositiveButtonColor leaves the negative colour unchanged.
         */
        private int negativeTextColor = positiveTextColor;
        private OnButtonClickListener negativeListener;

        public IosAlertDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog from the current settings; building again with the same
         * custom view still attached to an earlier dialog makes addView throw.
         */
        public IosAlertDialog build() {
            return new IosAlertDialog(context, cancelable, contentView, title, message, titleSize, titleColor, messageSize, messageColor, positiveListener, negativeListener, positiveText, negativeText, positiveTextSize, negativeTextSize, positiveTextColor, negativeTextColor);
        }

        public IosAlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * getString throws Resources.NotFoundException if the id names no string resource.
         */
        public IosAlertDialogBuilder setTitle(int titleRsId) {
            this.title = context.getString(titleRsId);
            return this;
        }

        public IosAlertDialogBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public IosAlertDialogBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public IosAlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public IosAlertDialogBuilder setMessage(int messageRsId) {
            this.message = context.getString(messageRsId);
            return this;
        }

        public IosAlertDialogBuilder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public IosAlertDialogBuilder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * A null listener means no positive button is created, whatever the text.
         */
        public IosAlertDialogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public IosAlertDialogBuilder setPositiveButton(int textRsId, OnButtonClickListener listener) {
            this.positiveText = context.getString(textRsId);
            this.positiveListener = listener;
            return this;
        }

        public IosAlertDialogBuilder setPositiveButtonColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public IosAlertDialogBuilder setPositiveButtonTextSize(int positiveTextSize) {
            this.positiveTextSize = positiveTextSize;
            return this;
        }

        /**
         * A non-null listener here together with a positive one switches the layout to two buttons
         * side by side.
         */
        public IosAlertDialogBuilder setNegativeButton(String text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public IosAlertDialogBuilder setNegativeButton(int textRsId, OnButtonClickListener listener) {
            this.negativeText = context.getString(textRsId);
            this.negativeListener = listener;
            return this;
        }

        public IosAlertDialogBuilder setNegativeButtonColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public IosAlertDialogBuilder setNegativeButtonTextSize(int negativeTextSize) {
            this.negativeTextSize = negativeTextSize;
            return this;
        }

        public IosAlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public IosAlertDialogBuilder setCustomView(View contentView) {
            this.contentView = contentView;
            return this;
        }
    }

}
