package com.lornerel.commonlibrary.bean;

/**
 * Rest days of one month, as day numbers joined by commas ("3,4,10").
 */
public class IntervalInfoBean {

    private String day;

    public String getDay() {
        return day;
    }
}
