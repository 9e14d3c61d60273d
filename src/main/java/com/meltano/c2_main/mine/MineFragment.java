/*
 * Shows a bundled web page for the micro app registered under the code "mine" inside a data-bound
 * fragment. initData attaches a JsBridge to the host activity and the web view, loads the app's
 * local index page, and installs a Chrome client that turns JavaScript alerts into native dialogs
 * and hands prompts to the bridge first. refresh reloads whatever the web view currently shows.
 */
package com.meltano.c2_main.mine;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.meltano.c2_main.BR;
import com.meltano.c2_main.R;
import com.meltano.c2_main.databinding.FragmentMineBinding;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.jsbridge.JsBridge;
import com.meltano.c2_mobile_core.c2frame.base.BaseFragment;
import com.meltano.c2_mobile_core.c2frame.base.BaseViewModel;
import com.meltano.c2_mobile_core.c2frame.utils.StatusBarUtil;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @desc : 我的
 */
@Deprecated
public class MineFragment extends BaseFragment<FragmentMineBinding, BaseViewModel> {

   @Override
   public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return R.layout.fragment_mine;
   }

   @Override
   public int initVariableId() {
      return BR.viewModel;
   }

   @Override
   public void initData() {
      StatusBarUtil.setStatusViewAttr(binding.viewStatusBar, getActivity(), R.color.white);

      // The bridge is set up before any page is loaded, and the prompt handler below captures this
      // same instance, so prompts reach the bridge that was given this activity.
      final JsBridge jsBridge = new JsBridge();
      //调用setModuleParam()方法来传入模块参数
      jsBridge.setModuleParam(getActivity());
      //调用injectJs()方法来注入JS函数
      jsBridge.injectJs(binding.webView);

      AppBean bean = MicroAppInitManager.getAppBeanByCode("mine");
      // Without a registered bean or a non-empty local path, nothing is loaded and no clients are
      // installed, so the web view stays blank.
      if (bean != null && !TextUtils.isEmpty(bean.getLocalPath())) {
         // For a local path of /data/app/mine this loads file:/data/app/mine/index.html?#/bind,
         // which opens the page at its #/bind route.
         binding.webView.loadUrl("file:" + bean.getLocalPath() + "/index.html?#/bind");
         binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                     .setTitle("Alert")
                     .setMessage(message)
                     .setPositiveButton(android.R.string.ok,
                           new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                 result.confirm();
                              }
                           });
               // The dialog cannot be dismissed by back or by an outside touch, so the only way
               // out is OK, which confirms the result and lets the page's script continue.
               builder.setCancelable(false);
               builder.create().show();
               // Returning true tells the web view the alert is handled here, so it shows no
               // dialog of its own.
               return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
               // The bridge sees each prompt first; only prompts it does not consume fall through
               // to the default handling.
               if (jsBridge.callJsPrompt(message, result)) {
                  return true;
               }
               return super.onJsPrompt(view, url, message, defaultValue, result);
            }
         });

         binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
               super.onPageFinished(webView, url);
            }
         });

      }

   }

   @Override
   public void initViewObservable() {
   }

   @Override
   public void refresh() {
      binding.webView.reload();
   }
}
