/*
 * Generic envelope for server responses, filled by Gson through JsonCallback; data holds the typed
 * payload.
 */
package com.meltano.c2_net;

/**
 * 服务端统一返回结构，code 为 "00000" 表示成功
 */
public class ResponseData<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Used for logging, and shows data through its own toString.
        return "ResponseData{code='" + code + "', message='" + message + "', data=" + data + '}';
    }
}
