/*
 * Outpatient schedule of a researcher and the departments it refers to, as two independent lists
 * whose entries each carry a departmentId. Only outpatient entries are mutable, through setters
 * for hospitalName, departmentName and list; every other field is set by reflective parsing alone.
 */
package com.lornerel.commonlibrary.bean.project;

import java.util.List;

public class ResearcherOutPatientBean {

    private List<OutpatientsBean> outpatients;
    private List<DepartmentsBean> departments;

    public List<OutpatientsBean> getOutpatients() {
        return outpatients;
    }

    public List<DepartmentsBean> getDepartments() {
        return departments;
    }

    /**
     * outpatient is a JSON string of List<List<String>>; the screen parses it into list.
     */
    public static class OutpatientsBean {

        private int departmentId;
        private String outpatient;
        private String hospitalName;
        private String departmentName;
        private List<List<String>> list;

        public int getDepartmentId() {
            return departmentId;
        }

        public String getOutpatient() {
            return outpatient;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        /**
         * hospitalName and departmentName can be overwritten after parsing, so the getters may
         * return values other than those the reply sent.
         */
        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        /**
         * list is null until setList fills it, unless the reply also has a list key; the nested
         * lists are handed out themselves, not copied.
         */
        public List<List<String>> getList() {
            return list;
        }

        public void setList(List<List<String>> list) {
            this.list = list;
        }
    }

    /**
     * Read-only department entry; nothing here links it to an OutpatientsBean with the same
     * departmentId.
     */
    public static class DepartmentsBean {

        private int departmentId;
        private String departmentName;
        private String hospitalName;

        public int getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getHospitalName() {
            return hospitalName;
        }
    }
}
