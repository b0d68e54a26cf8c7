/*
 * Chaining calls configure a PopupWindow obtained from CommonPopup.newWindow, each returning this.
 * The alpha given to setBackgroundAlpha is only stored until showAtLocation applies it through
 * CommonPopup.setWindowAlpha, just before the window shows. Only create installs the dismiss
 * listener that puts the alpha back to 1, so create must run before the popup is shown for the
 * dimming to be undone.
 */
package com.lornerel.commonlibrary.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Fluent wrapper over a PopupWindow that sets the activity's window alpha while it shows.
 */
public class CustomPopupWindow {

    private final Context context;
    private final PopupWindow window;
    /**
     * Default 1 leaves the screen undimmed; after setBackgroundAlpha(0.5f) the activity window
     * shows at half alpha until dismissal.
     */
    private float backgroundAlpha = 1f;

    public CustomPopupWindow(Context context) {
        this.context = context;
        window = CommonPopup.newWindow(context);
    }

    public CustomPopupWindow setView(View view) {
        window.setContentView(view);
        return this;
    }

    public CustomPopupWindow setWidth(int width) {
        window.setWidth(width);
        return this;
    }

    public CustomPopupWindow setHeight(int height) {
        window.setHeight(height);
        return this;
    }

    public CustomPopupWindow setAnimationStyle(int styleRes) {
        window.setAnimationStyle(styleRes);
        return this;
    }

    public CustomPopupWindow setFocusable(boolean focusable) {
        window.setFocusable(focusable);
        return this;
    }

    public CustomPopupWindow setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public CustomPopupWindow setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        return this;
    }

    public CustomPopupWindow create() {
        // Replaces any dismiss listener set before, so the restore to 1 is the only dismiss
        // action.
        window.setOnDismissListener(() -> CommonPopup.setWindowAlpha(context, 1f));
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        CommonPopup.setWindowAlpha(context, backgroundAlpha);
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
