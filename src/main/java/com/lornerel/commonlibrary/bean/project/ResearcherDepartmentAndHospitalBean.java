/*
 * Hospital and department pair used as a contrarywind picker row; getPickerViewText joins them
 * with " | ", so "H" and "D" show as "H | D".
 */
package com.lornerel.commonlibrary.bean.project;

import com.contrarywind.interfaces.IPickerViewData;

public class ResearcherDepartmentAndHospitalBean implements IPickerViewData {

    private String hospitalName;
    private String departmentName;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    @Override
    public String getPickerViewText() {
        return hospitalName + " | " + departmentName;
    }
}
