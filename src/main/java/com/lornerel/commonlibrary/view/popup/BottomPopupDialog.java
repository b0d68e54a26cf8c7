/*
 * Builds a PopupWindow through chained setters and shows it at a caller-given gravity and offset
 * in the parent's window. When dimming is enabled, the activity's window alpha drops to 1 minus
 * dimValue at show time. apply installs the dismiss listener that resets the alpha to 1, so apply
 * has to run before showing or the activity stays dim afterwards.
 */
package com.lornerel.commonlibrary.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Fluent wrapper over a PopupWindow, shown at the bottom by its caller, that can dim the
 * activity while it shows.
 */
public class BottomPopupDialog {

    private final Context context;
    private final PopupWindow window;
    private boolean dimEnabled;
    /**
     * Defaults to 0, which leaves the alpha at 1 even with dimming on; a value of 0.4 gives an
     * alpha of 0.6.
     */
    private float dimValue;

    public BottomPopupDialog(Context context) {
        this.context = context;
        window = CommonPopup.newWindow(context);
    }

    public BottomPopupDialog setContentView(View view) {
        window.setContentView(view);
        return this;
    }

    public BottomPopupDialog setWidth(int width) {
        window.setWidth(width);
        return this;
    }

    public BottomPopupDialog setHeight(int height) {
        window.setHeight(height);
        return this;
    }

    public BottomPopupDialog setAnimationStyle(int styleRes) {
        window.setAnimationStyle(styleRes);
        return this;
    }

    public BottomPopupDialog setFocusAndOutsideEnable(boolean enabled) {
        // One switch sets both flags, so the popup gains focus and accepts outside touches
        // together.
        window.setFocusable(enabled);
        window.setOutsideTouchable(enabled);
        return this;
    }

    public BottomPopupDialog setBackgroundDimEnable(boolean enabled) {
        dimEnabled = enabled;
        return this;
    }

    public BottomPopupDialog setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public BottomPopupDialog apply() {
        // Replaces any dismiss listener set earlier on the window.
        window.setOnDismissListener(() -> CommonPopup.setWindowAlpha(context, 1f));
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (dimEnabled) {
            // Only an Activity context is dimmed; setWindowAlpha leaves other contexts untouched.
            CommonPopup.setWindowAlpha(context, 1f - dimValue);
        }
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
