/*
 * A DoctorBean that also carries hospital and department names, both read-only and null when the
 * reply omits them.
 */
package com.lornerel.commonlibrary.bean.project;

import com.lornerel.commonlibrary.bean.DoctorBean;

public class ResearcherBean extends DoctorBean {

    private String hospitalName;
    private String departmentName;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
