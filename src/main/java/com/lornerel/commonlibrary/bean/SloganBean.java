/*
 * Holds one slogan string, with a getter only.
 */
package com.lornerel.commonlibrary.bean;

public class SloganBean {

    private String slogan;

    public String getSlogan() {
        return slogan;
    }
}
