/*
 * Read-only contact entry with name, telephone, email and remark; Serializable, so it can be
 * passed in an Intent or Bundle.
 */
package com.lornerel.commonlibrary.bean;

import java.io.Serializable;

public class ContactsBean implements Serializable {

    private String name;
    private String telephone;
    private String email;
    private String remark;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }
}
