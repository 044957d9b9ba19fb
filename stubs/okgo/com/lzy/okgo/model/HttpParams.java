// Stand-in for the OkGo HTTP library (com.lzy.okgo): request parameters, only what this app uses.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    /** Text params: one value a key, a later put replaces it. */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    /** File params: every file put under a key is sent. */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, File file) {
        List<File> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(file);
    }
}
