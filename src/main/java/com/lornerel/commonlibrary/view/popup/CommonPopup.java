package com.lornerel.commonlibrary.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Fluent wrapper over a PopupWindow that can dim the activity while it shows. Its static helpers
 * are shared by the other popups of this package.
 */
public class CommonPopup {

    private final Context context;
    private final PopupWindow window;
    private boolean dimEnabled;
    private float dimValue;

    public CommonPopup(Context context) {
        this.context = context;
        window = newWindow(context);
    }

    public CommonPopup setContentView(View view) {
        window.setContentView(view);
        return this;
    }

    public CommonPopup setWidth(int width) {
        window.setWidth(width);
        return this;
    }

    public CommonPopup setHeight(int height) {
        window.setHeight(height);
        return this;
    }

    public CommonPopup setFocusable(boolean focusable) {
        window.setFocusable(focusable);
        return this;
    }

    public CommonPopup setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public CommonPopup setAnimationStyle(int styleRes) {
        window.setAnimationStyle(styleRes);
        return this;
    }

    public CommonPopup setBackgroundDimEnable(boolean enabled) {
        dimEnabled = enabled;
        return this;
    }

    public CommonPopup setDimEnabled(boolean enabled) {
        return setBackgroundDimEnable(enabled);
    }

    public CommonPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public CommonPopup apply() {
        window.setOnDismissListener(() -> setWindowAlpha(context, 1f));
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /**
     * Shows the popup next to anchor by the gravity codes of {@link #showAtAnchor}.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        dim();
        showAtAnchor(window, anchor, yGravity, xGravity, x, y);
    }

    /**
     * Shows the popup in the window of anchor with an android.view.Gravity (0: top left) and
     * offsets, as PopupWindow.showAtLocation does.
     */
    public void showAtAnchorView(View anchor, int gravity, int x, int y) {
        dim();
        window.showAtLocation(anchor, gravity, x, y);
    }

    /**
     * Shows the popup in the window of parent, placed by the gravity codes of {@link #showAtAnchor}
     * taken against the whole window (0, 0: centred).
     */
    public void showAtLocation(View parent, int yGravity, int xGravity, int x, int y) {
        dim();
        int vertical = yGravity == 0 ? Gravity.CENTER_VERTICAL
                : yGravity == 1 || yGravity == 3 ? Gravity.TOP : Gravity.BOTTOM;
        int horizontal = xGravity == 0 ? Gravity.CENTER_HORIZONTAL
                : xGravity == 1 || xGravity == 3 ? Gravity.LEFT : Gravity.RIGHT;
        window.showAtLocation(parent, vertical | horizontal, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    private void dim() {
        if (dimEnabled) {
            setWindowAlpha(context, 1f - dimValue);
        }
    }

    /** A popup of wrapped size with a transparent background, so that outside touches reach it. */
    static PopupWindow newWindow(Context context) {
        PopupWindow window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return window;
    }

    /** Dims (alpha below 1) or restores (1) the window of the activity behind a popup. */
    static void setWindowAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            Window activityWindow = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = activityWindow.getAttributes();
            params.alpha = alpha;
            activityWindow.setAttributes(params);
        }
    }

    /**
     * Shows window as a drop-down of anchor, moved by the gravity codes and then by x, y.
     * yGravity: 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned, 4 bottom
     * edges aligned. xGravity: 0 centred on the anchor, 1 left of it, 2 right of it, 3 left edges
     * aligned, 4 right edges aligned.
     */
    static void showAtAnchor(PopupWindow window, View anchor, int yGravity, int xGravity, int x, int y) {
        View content = window.getContentView();
        content.measure(measureSpec(window.getWidth(), anchor.getRootView().getWidth()),
                measureSpec(window.getHeight(), anchor.getRootView().getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        switch (yGravity) {
            case 0:
                y -= (anchor.getHeight() + height) / 2;
                break;
            case 1:
                y -= anchor.getHeight() + height;
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= height;
                break;
            default:
                break;
        }
        switch (xGravity) {
            case 0:
                x += (anchor.getWidth() - width) / 2;
                break;
            case 1:
                x -= width;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x += anchor.getWidth() - width;
                break;
            default:
                break;
        }
        window.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int measureSpec(int size, int parentSize) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(parentSize, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size == ViewGroup.LayoutParams.MATCH_PARENT ? parentSize : size,
                View.MeasureSpec.EXACTLY);
    }
}
