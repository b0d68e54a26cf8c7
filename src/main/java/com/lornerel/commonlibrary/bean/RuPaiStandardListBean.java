/*
 * Carries two RuPaiStandardBean lists, stored and returned by reference.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class RuPaiStandardListBean {

    private List<RuPaiStandardBean> ins;
    private List<RuPaiStandardBean> outs;

    /**
     * The accessor names drop the trailing s, so bean-style mapping sees in and out rather than
     * ins and outs.
     */
    public List<RuPaiStandardBean> getIn() {
        return ins;
    }

    public void setIn(List<RuPaiStandardBean> ins) {
        this.ins = ins;
    }

    public List<RuPaiStandardBean> getOut() {
        return outs;
    }

    public void setOut(List<RuPaiStandardBean> outs) {
        this.outs = outs;
    }

}
