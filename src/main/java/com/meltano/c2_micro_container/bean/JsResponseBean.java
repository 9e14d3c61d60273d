/*
 * Holds a response's status code, headers and body, and convertJS renders it as a JavaScript
 * object literal string, with the headers part rendered by JsHeadersBean's own convertJS.
 */
package com.meltano.c2_micro_container.bean;

import com.meltano.c2_micro_container.jsbridge.JsObject;

import java.io.Serializable;

public class JsResponseBean implements Serializable, JsObject {

    private int code;
    private JsHeadersBean headers;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JsHeadersBean getHeaders() {
        return headers;
    }

    public void setHeaders(JsHeadersBean headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    @Override
    public String convertJS() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{code:");
        sb.append(code);
        sb.append(", headers:");
        // headers must be set before convertJS is called, because its convertJS is invoked
        // directly.
        sb.append(headers.convertJS());
        // Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
        // added by later escapes are not doubled again; for example it's followed by a newline
        // becomes it\'s\n.
        sb.append(", body:'");
        // 转义后放入单引号字符串字面量
        sb.append(body == null ? null : body.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r"));
        sb.append("'}");
        return sb.toString();
    }
}
