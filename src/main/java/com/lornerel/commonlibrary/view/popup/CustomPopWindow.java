/*
 * Builds a PopupWindow through chained setters and shows it as a drop-down placed by the gravity
 * codes of CommonPopup.showAtAnchor. It has no dim switch: each show sets the activity's window
 * alpha to backgroundAlpha, which defaults to 1 and so leaves the alpha unchanged. create installs
 * the dismiss listener that restores alpha 1.
 */
package com.lornerel.commonlibrary.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Fluent wrapper over a PopupWindow that sets the activity's window alpha while it shows.
 */
public class CustomPopWindow {

    private final Context context;
    private final PopupWindow window;
    /**
     * This is the activity alpha itself, not an amount of dimming: 0.5 makes the activity window
     * half transparent.
     */
    private float backgroundAlpha = 1f;

    public CustomPopWindow(Context context) {
        this.context = context;
        window = CommonPopup.newWindow(context);
    }

    public CustomPopWindow setContentView(View view) {
        window.setContentView(view);
        return this;
    }

    public CustomPopWindow setAnimationStyle(int styleRes) {
        window.setAnimationStyle(styleRes);
        return this;
    }

    public CustomPopWindow setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public CustomPopWindow setTouchable(boolean touchable) {
        // With touchable set to false, the popup receives no touch events.
        window.setTouchable(touchable);
        return this;
    }

    public CustomPopWindow setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        return this;
    }

    public CustomPopWindow create() {
        window.setOnDismissListener(() -> CommonPopup.setWindowAlpha(context, 1f));
        return this;
    }

    /** Gravity codes as in CommonPopup.showAtAnchor: (anchor, 2, 4, x, y) drops below, right-aligned. */
    public void showAsDropDown(View anchor, int yGravity, int xGravity, int x, int y) {
        // Applied on every show, before the popup appears; contexts other than an Activity are
        // left as they are.
        CommonPopup.setWindowAlpha(context, backgroundAlpha);
        CommonPopup.showAtAnchor(window, anchor, yGravity, xGravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
