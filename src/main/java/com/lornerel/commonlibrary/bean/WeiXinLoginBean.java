/*
 * Public fields with no accessors, so callers read and assign them directly.
 */
package com.lornerel.commonlibrary.bean;

public class WeiXinLoginBean {

    public String access_token;
    public int expires_in;
    public String openid;
    public String refresh_token;
    public String scope;
    public String unionid;
}
