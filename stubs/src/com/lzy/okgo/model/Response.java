// Stand-in for OkGo 3.x's com.lzy.okgo.model.Response (library not served).
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
