/*
 * OkGo callback base that turns an HTTP response into an object of the callback's type argument
 * with Gson. It treats non-success status codes as errors before parsing.
 */
package com.meltano.c2_net.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将响应体按子类的泛型参数（如 ResponseData&lt;List&lt;OrgBean&gt;&gt;）用 Gson 解析。只用作匿名子类。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final Type type;

    public JsonCallback() {
        // Reads T from the subclass's generic superclass, so it only works when a subclass names a
        // concrete type; otherwise the cast to ParameterizedType fails.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            // Rejects non-2xx responses by throwing instead of parsing the error body.
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Parses directly from the body's character stream, without first reading the body into a
        // string.
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
