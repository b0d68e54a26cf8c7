/*
 * Holds two independent text values, remind and tip, each with a plain getter and setter and no
 * default beyond null.
 */
package com.lornerel.commonlibrary.bean.project;

public class MattersNeedingAttentionBean {

    private String remind;
    private String tip;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
