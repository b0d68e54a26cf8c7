/*
 * Builds a PopupWindow through chained setters and shows it either beside an anchor, using the
 * gravity codes of CommonPopup.showAtAnchor, or at a gravity in the parent's window. With dimming
 * on, the activity's window alpha becomes 1 minus dimValue when the popup is shown. create
 * installs a dismiss listener that restores alpha 1 and then calls the listener given to
 * setOnDismissListener. Without create, neither of these happens.
 */
package com.lornerel.commonlibrary.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Fluent wrapper over a PopupWindow that can dim the activity while it shows.
 */
public class CommonPopupWindow {

    private final Context context;
    private final PopupWindow window;
    private boolean dimEnabled;
    private float dimValue;
    /**
     * Read when the window is dismissed, not when create runs, so it may be set before or after
     * create.
     */
    private PopupWindow.OnDismissListener dismissListener;

    public CommonPopupWindow(Context context) {
        this.context = context;
        window = CommonPopup.newWindow(context);
    }

    public CommonPopupWindow setContentView(View view) {
        window.setContentView(view);
        return this;
    }

    public CommonPopupWindow setAnimationStyle(int styleRes) {
        window.setAnimationStyle(styleRes);
        return this;
    }

    public CommonPopupWindow setWidth(int width) {
        window.setWidth(width);
        return this;
    }

    public CommonPopupWindow setHeight(int height) {
        window.setHeight(height);
        return this;
    }

    public CommonPopupWindow setFocusable(boolean focusable) {
        window.setFocusable(focusable);
        return this;
    }

    public CommonPopupWindow setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
        return this;
    }

    public CommonPopupWindow setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public CommonPopupWindow create() {
        // The wrapper's own listener goes on the window, and the caller's listener is chained
        // after the alpha reset rather than replacing it.
        window.setOnDismissListener(() -> {
            CommonPopup.setWindowAlpha(context, 1f);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        return this;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Does not touch the window itself; it only takes effect through the listener that create
        // installs.
        dismissListener = listener;
    }

    /** Gravity codes as in CommonPopup.showAtAnchor: (anchor, 2, 3, 0, 0) drops below, left-aligned. */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        // Dimming runs before the popup is shown, so the change is in place when it appears.
        dim();
        CommonPopup.showAtAnchor(window, anchor, yGravity, xGravity, x, y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        dim();
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    private void dim() {
        if (dimEnabled) {
            // A dimValue of 0.3 gives an alpha of 0.7; a dimValue of 0 leaves the activity
            // undimmed even when dimming is enabled.
            CommonPopup.setWindowAlpha(context, 1f - dimValue);
        }
    }
}
