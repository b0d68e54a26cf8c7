/*
 * Id, name and seleted flag of a site choice. The no-argument constructor leaves 0, null and
 * false, while the three-argument one builds entries in code. Only seleted has a setter.
 */
package com.lornerel.commonlibrary.bean.project;

public class SiteApproveListBean {

    private int id;
    private String name;
    private boolean seleted;

    public SiteApproveListBean() {
    }

    public SiteApproveListBean(int id, String name, boolean seleted) {
        this.id = id;
        this.name = name;
        this.seleted = seleted;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
