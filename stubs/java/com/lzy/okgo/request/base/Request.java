/*
 * Collects headers, params, a JSON string or one file, and builds the OkHttp request from them
 * only when execute runs. Unlike OkGo, a POST without a file gets no url-encoded form body: its
 * params go into the URL, and a JSON body is sent beside them.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's request builder (com.lzy.okgo.request.base.Request, not served), run by
 * OkHttp. Params go into the query string, or into the multipart form once a file is added; a
 * JSON body is sent as application/json. execute() calls onStart, onSuccess or onError, then
 * onFinish on the main thread, and convertResponse on OkHttp's worker thread.
 */
public class Request {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String json;
    private String fileKey;
    private File file;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request headers(HttpHeaders httpHeaders) {
        if (httpHeaders != null) {
            headers.putAll(httpHeaders.headersMap);
        }
        return this;
    }

    public Request params(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public Request upJson(String json) {
        this.json = json;
        return this;
    }

    public Request upFile(String key, File file) {
        this.fileKey = key;
        this.file = file;
        return this;
    }

    private okhttp3.Request build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if (file != null) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            form.addFormDataPart(fileKey, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            body = form.build();
        } else {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            if (json != null) {
                body = RequestBody.create(JSON, json);
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).method(method, body);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    /**
     * No cache is read here, so onCacheSuccess is never called, unlike OkGo, which calls it for a
     * cached response under a caching CacheMode.
     */
    public <T> void execute(final Callback<T> callback) {
        OkGo.runOnUiThread(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            deliverError(callback, e);
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    final T body = callback.convertResponse(response);
                    OkGo.runOnUiThread(() -> {
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    deliverError(callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Throwable t) {
        OkGo.runOnUiThread(() -> {
            callback.onError(Response.<T>error(t));
            callback.onFinish();
        });
    }
}
