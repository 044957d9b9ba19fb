// Stand-in for the OkGo HTTP library (com.lzy.okgo): a POST, its params in a form body (multipart when files are given).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean isSpliceUrl;

    public PostRequest(String url) {
        super(url);
    }

    /** true: the text params go in the query as well as in the body. */
    public PostRequest<T> isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        // Unlike OkGo, which posts to the url as given, this stub passes even a non-spliced url
        // through redirect, so the host can change.
        okhttp3.HttpUrl httpUrl = isSpliceUrl ? urlWithParams() : redirect(okhttp3.HttpUrl.get(url));
        return new okhttp3.Request.Builder().url(httpUrl).tag(tag).post(body()).build();
    }

    private RequestBody body() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            if (e.getValue() != null) multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File file : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }
}
