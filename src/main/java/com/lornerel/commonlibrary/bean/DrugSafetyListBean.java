/*
 * Response group of contact entries listed under one department name.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class DrugSafetyListBean {

    private String department;
    private List<ListBean> list;

    public String getDepartment() {
        return department;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One contact entry of the department: branch, tel, fax, email, zipcode, address and remarks.
     * Every field is a string, so zipcode and phone numbers keep leading zeros and any formatting
     * exactly as received.
     */
    public static class ListBean {

        private String branch;
        private String tel;
        private String fax;
        private String email;
        private String zipcode;
        private String address;
        private String remarks;

        public String getBranch() {
            return branch;
        }

        public String getTel() {
            return tel;
        }

        public String getFax() {
            return fax;
        }

        public String getEmail() {
            return email;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getAddress() {
            return address;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
