package com.lornerel.commonlibrary.bean;

/**
 * The WeChat userinfo answer; the fields keep the WeChat names.
 */
public class WeiXinUserInfoBean {

    private String headimgurl;
    private String unionid;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
