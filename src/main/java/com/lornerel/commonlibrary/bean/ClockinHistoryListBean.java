/*
 * One clock-in record: site name and arrival time as text.
 */
package com.lornerel.commonlibrary.bean;

public class ClockinHistoryListBean {

    private String siteName;
    private String arriveTime;

    public String getSiteName() {
        return siteName;
    }

    public String getArriveTime() {
        return arriveTime;
    }
}
