package com.lornerel.commonlibrary.http;

/**
 * Reply of one request, delivered on the main thread. R is the envelope type, T the type of its
 * data, which HttpClient reads from the subclass's type arguments (a raw subclass gets Gson's
 * generic tree). HttpClient calls only onData and onFailure; the others are further names a
 * subclass may override instead.
 */
public abstract class ResponseCallback<R, T> {

    public void onData(T data) {
        onSuccess(data);
    }

    public void onSuccess(T data) {
        onResponse(data);
    }

    public void onResponse(T data) {
    }

    public void onFailure(int code, String msg) {
        onLoadFailed(code, msg);
    }

    public void onLoadFailed(int code, String msg) {
    }
}
