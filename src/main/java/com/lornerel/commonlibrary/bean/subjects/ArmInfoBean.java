/*
 * Holds one arm record (code, name, id) as a mutable bean; implementing IPickerViewData lets a
 * picker list these beans directly.
 */
package com.lornerel.commonlibrary.bean.subjects;

import com.contrarywind.interfaces.IPickerViewData;

public class ArmInfoBean implements IPickerViewData {

    private String armCode;
    private String armName;
    private int id;

    public String getArmCode() {
        return armCode;
    }

    public void setArmCode(String armCode) {
        this.armCode = armCode;
    }

    public String getArmName() {
        return armName;
    }

    public void setArmName(String armName) {
        this.armName = armName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getPickerViewText() {
        // The picker label is armName alone, so armCode and id never appear in it.
        return armName;
    }
}
