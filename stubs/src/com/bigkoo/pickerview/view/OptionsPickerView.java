// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (library not served):
// a single-level list; items show getPickerViewText() when they are IPickerViewData, else toString().
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items = new ArrayList<>();
    private int option1;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    @Override
    protected void initContent(AlertDialog.Builder builder) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        if (option1 < 0 || option1 >= labels.length) {
            option1 = 0;
        }
        builder.setSingleChoiceItems(labels, option1, (dialog, which) -> option1 = which);
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.optionsSelectListener != null) {
            // The second and third positions are always 0 here. The library reports the positions
            // of its linked second and third wheels, which this single-level list lacks.
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, 0, 0, clickView);
        }
    }
}
