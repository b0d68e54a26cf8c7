/*
 * Researcher list response: related doctors at the top level, the main doctors one level deeper
 * inside DoctorsBeanX, and a total count.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class ResearcherListBean {

    private List<DoctorBean> relativeDoctors;
    /**
     * The main list sits inside an extra object, so read it as getDoctors().getDoctors(), checking
     * the outer object first.
     */
    private DoctorsBeanX doctors;
    private int totalSize;

    public List<DoctorBean> getRelativeDoctors() {
        return relativeDoctors;
    }

    public DoctorsBeanX getDoctors() {
        return doctors;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public static class DoctorsBeanX {

        private List<DoctorBean> doctors;

        public List<DoctorBean> getDoctors() {
            return doctors;
        }
    }
}
