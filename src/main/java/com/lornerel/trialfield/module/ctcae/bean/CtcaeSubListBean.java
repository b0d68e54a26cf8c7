/*
 * Read-only holder of ctcaeId, termCn, termEn and termJp; with no setters or constructor, fields
 * stay 0 or null unless filled outside this class.
 */
package com.lornerel.trialfield.module.ctcae.bean;

public class CtcaeSubListBean {

    private int ctcaeId;
    private String termCn;
    private String termEn;
    private String termJp;

    public int getCtcaeId() {
        return ctcaeId;
    }

    public String getTermCn() {
        return termCn;
    }

    public String getTermEn() {
        return termEn;
    }

    public String getTermJp() {
        return termJp;
    }
}
