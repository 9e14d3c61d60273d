/*
 * Response header pair that a page receives as a JSON object, which Gson builds from the two
 * fields.
 */
package com.meltano.c2_micro_container.bean;

import com.google.gson.Gson;
import com.meltano.c2_micro_container.jsbridge.JsObject;

import java.io.Serializable;

/**
 * 请求结果的响应头 (JsResponseBean.headers)
 */
public class JsHeadersBean implements Serializable, JsObject {

    private int contentLength;
    private String contentType;

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * JS 对象字面量 (JSON), 如 {"contentLength":12,"contentType":"text/plain"}, 无值的键略去
     */
    @Override
    public String convertJS() {
        // contentLength is a primitive, so Gson always writes it, as 0 when it was never set.
        return new Gson().toJson(this);
    }
}
