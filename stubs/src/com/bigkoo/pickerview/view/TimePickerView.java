// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (library not served):
// a DatePicker (year, month, day); the time of day is the one when the picker was built.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final Calendar date = Calendar.getInstance();
    private DatePicker datePicker;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    @Override
    protected void initContent(AlertDialog.Builder builder) {
        datePicker = new DatePicker(mPickerOptions.context);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        builder.setView(datePicker);
    }

    @Override
    protected void returnData(View clickView) {
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(date.getTime(), clickView);
        }
    }
}
