/*
 * Read-only contact details of one employee plus the project sites they belong to; each site entry
 * serves as a row of a contrarywind picker through IPickerViewData.
 */
package com.lornerel.commonlibrary.bean.employee;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class EmployeeDetailBean {

    private String userName;
    private String mobile;
    private String telephone;
    private String email;
    private String otherContact;
    private List<UserProjectSitesBean> userProjectSites;

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getOtherContact() {
        return otherContact;
    }

    public List<UserProjectSitesBean> getUserProjectSites() {
        return userProjectSites;
    }

    public static class UserProjectSitesBean implements IPickerViewData {

        private String projectName;
        private String displayName;

        /**
         * The site's names have no getters and are reachable only through this text: projectName
         * "A" and displayName "B" give "A | B", and a missing name shows as the word null.
         */
        @Override
        public String getPickerViewText() {
            return projectName + " | " + displayName;
        }
    }
}
