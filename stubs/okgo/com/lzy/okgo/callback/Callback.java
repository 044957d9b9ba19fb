// Stand-in for the OkGo HTTP library (com.lzy.okgo): the callback a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Order: onStart, convertResponse (background thread), onSuccess or onError, onFinish; all but convertResponse on the main thread. */
public interface Callback<T> {

    void onStart(Request<T, ?> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
