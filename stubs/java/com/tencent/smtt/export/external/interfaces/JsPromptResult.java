/*
 * Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.JsPromptResult:
 * the answer to a page's prompt(), handed to WebChromeClient.onJsPrompt.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {

    void confirm(String result);
}
