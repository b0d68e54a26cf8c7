package com.lornerel.commonlibrary.bean;

/**
 * The server's reply envelope: code 200 means success, data holds the payload.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
