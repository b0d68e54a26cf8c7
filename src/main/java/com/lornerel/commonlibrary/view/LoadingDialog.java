package com.lornerel.commonlibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.lornerel.commonlibrary.R;

/**
 * Non-cancelable loading dialog; the back key is swallowed as well.
 */
public class LoadingDialog extends Dialog {
    private Context context;

    /**
     * Shared instance. getInstance keeps the first context until the instance is cleared, ignoring
     * contexts passed later.
     */
    private static LoadingDialog sInstance = null;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.ProgressHUD);
        this.context = context;
        setCancelable(false);
    }

    public static LoadingDialog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoadingDialog(context);
        }
        return sInstance;
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            super.show();
        } else {
            // Clears the shared instance so the next getInstance builds one with a live Activity.
            sInstance = null;
        }
    }

    public void dismissLoading() {
        if (context == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (!activity.isFinishing() && sInstance != null) {
            // Posted to the UI thread so this may be called from any thread. The shared instance
            // is cleared after dismissal; a task posted by an earlier call may have cleared it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance != null && sInstance.isShowing()) {
                        sInstance.dismiss();
                    }
                    sInstance = null;
                }
            });
        }
    }

    /**
     * Runs when the window goes, also when its Activity is destroyed while the dialog shows, so the
     * shared instance no longer holds that Activity.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setOnKeyListener(keyListener);
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };
}
