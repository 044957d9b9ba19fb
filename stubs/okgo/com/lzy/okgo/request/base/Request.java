// Stand-in for the OkGo HTTP library (com.lzy.okgo): the request chain, only the members this app calls, handing the work to OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.urlParamsMap.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.urlParamsMap.put(key, String.valueOf(value));
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        for (Map.Entry<String, List<File>> e : httpParams.fileParamsMap.entrySet()) {
            for (File file : e.getValue()) params.put(e.getKey(), file);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request for this call. */
    protected abstract okhttp3.Request generateRequest();

    /** The url with the text params added to its query, sent to the local server when app.server is set. */
    protected HttpUrl urlWithParams() {
        HttpUrl base = redirect(HttpUrl.get(url));
        HttpUrl.Builder builder = base.newBuilder();
        if ("".equals(base.query())) builder.query(null); // a bare "?" at the end
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            if (e.getValue() != null) builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /**
     * With the system property app.server set (e.g. http://127.0.0.1:8765), requests for the app's
     * server and for WeChat's web API go to that scheme/host/port, keeping path and query.
     */
    protected static HttpUrl redirect(HttpUrl url) {
        // Real OkGo has no such rerouting and always requests the url it was given; this property
        // is read only by the stub.
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) return url;
        if (!url.host().equals("webservice.example") && !url.host().equals("api.weixin.qq.com")) return url;
        HttpUrl to = HttpUrl.get(server);
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        okhttp3.Request request = generateRequest();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            delivery.post(() -> callback.onStart(this));
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(delivery, callback, -1, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        deliverError(delivery, callback, code, new IOException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    delivery.post(() -> {
                        callback.onSuccess(Response.success(body, code));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    deliverError(delivery, callback, code, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final Callback<T> callback, final int code, final Throwable t) {
        delivery.post(() -> {
            callback.onError(Response.<T>error(code, t));
            callback.onFinish();
        });
    }
}
