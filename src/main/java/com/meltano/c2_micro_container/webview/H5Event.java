/*
 * Holds one custom call from H5: the action name, its JSON parameters and the success and error
 * callbacks the handler answers through. CustomModule.call fills a Builder from the bridge params
 * and passes the built event to handleEvent. Every field also has a public setter, so the event
 * stays mutable after it is built.
 */
package com.meltano.c2_micro_container.webview;

import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;

import org.json.JSONObject;

public class H5Event {

    private String action;
    private JSONObject param;
    private JsBridgeCallback successCallback;
    private JsBridgeCallback errorCallback;

    /**
     * Copies the builder's four values as they are; any the builder never set stay null here.
     */
    public H5Event(Builder builder) {
        this.action = builder.action;
        this.param = builder.param;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public JsBridgeCallback getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(JsBridgeCallback successCallback) {
        this.successCallback = successCallback;
    }

    public JsBridgeCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(JsBridgeCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained in any order before
     * build.
     */
    public static class Builder {
        private String action;
        private JSONObject param;
        private JsBridgeCallback successCallback;
        private JsBridgeCallback errorCallback;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            this.param = param;
            return this;
        }

        public Builder successCallback(JsBridgeCallback successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder errorCallback(JsBridgeCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        /**
         * Each call creates a new H5Event that shares the builder's current references, so
         * building twice gives two events with the same callback objects.
         */
        public H5Event build() {
            return new H5Event(this);
        }
    }
}
