/*
 * Holds one category: its id, an orderby value and its soc name for each language code cn, en and
 * jp. CtcaeListAdapter displays the name for the list's language. CtcaeListFragment passes
 * categoryId and that same name to the next screen.
 */
package com.lornerel.trialfield.module.ctcae.bean;

import java.io.Serializable;

public class CtcaeListBean implements Serializable {
    private int categoryId;
    /**
     * Neither the adapter nor the fragment reads this value. Rows appear in the order the list
     * reaches showItems.
     */
    private int orderby;
    private String socCn;
    private String socEn;
    private String socJp;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public String getSocCn() {
        return socCn;
    }

    public void setSocCn(String socCn) {
        this.socCn = socCn;
    }

    public String getSocEn() {
        return socEn;
    }

    public void setSocEn(String socEn) {
        this.socEn = socEn;
    }

    public String getSocJp() {
        return socJp;
    }

    public void setSocJp(String socJp) {
        this.socJp = socJp;
    }
}
