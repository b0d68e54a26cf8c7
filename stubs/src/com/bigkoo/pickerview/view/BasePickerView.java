// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (library not served):
// a picker is an AlertDialog whose confirm button reports the choice to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    public void show() {
        show(null);
    }

    /** The view comes back to the listener with the choice. */
    public void show(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mPickerOptions.context)
                .setNegativeButton(mPickerOptions.textContentCancel, null)
                .setPositiveButton(mPickerOptions.textContentConfirm, (dialog, which) -> returnData(v));
        initContent(builder);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        dialog.show();
    }

    protected abstract void initContent(AlertDialog.Builder builder);

    protected abstract void returnData(View clickView);
}
