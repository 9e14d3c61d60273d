/*
 * Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.JsResult:
 * the answer to a page's alert/confirm, handed to WebChromeClient.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
