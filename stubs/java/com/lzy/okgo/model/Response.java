package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Response (not served): the converted body of a request, or the exception
 * that ended it.
 */
public class Response<T> {
    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> response = new Response<>();
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception != null ? "Response{exception=" + exception + "}" : "Response{body=" + body + "}";
    }
}
