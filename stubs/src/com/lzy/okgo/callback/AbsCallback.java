// Stand-in for OkGo 3.x's com.lzy.okgo.callback.AbsCallback (library not served).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Runs on a worker thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Runs on the main thread. */
    public abstract void onSuccess(Response<T> response);
}
