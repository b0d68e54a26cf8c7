/*
 * Callback contract for okhttp calls: raw response, typed result, error, completion.
 */
package org.melsatia;

import okhttp3.Response;

public interface ResultCallback<T> {
    void onResponse(Response response);

    void onSuccess(T response);

    void onError(Throwable error);

    void onComplete();
}
