/*
 * Bridge handlers that let page script drive navigation and the title bar of the hosting screen.
 * Each handler reads its arguments from a JsBridgeMap and acts only when the current context is a
 * C2WebViewActivity, casting to it and forwarding the call. Otherwise it does nothing, reports
 * through an onFail callback, or, in goBack's case, pops the current micro app from
 * AppStackManager. openPage alone skips the context check and hands the whole map to
 * RouterManager. Success callbacks are passed to the activity rather than called here, so the
 * activity decides when they fire.
 */
package com.meltano.c2_micro_container.webview.module;

import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.RouterManager;
import com.meltano.c2_micro_container.bean.MenuItemBean;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeArray;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航 Module
 */
public class NavigationModule extends AbsJsModule {

    /**
     * 打开新页面
     * @param params JsBridgeMap.create("url","http://baidu.com/index.html")
     *               .put("type","1")
     *               .put("title","测试")
     */
    @JsBridgeMethod
    public void openPage(JsBridgeMap params){
        // Passes the context and the untouched parameter map along with a fixed second argument of
        // 1, so url, type and title are read downstream, not here.
        RouterManager.startApp(getContext(), 1, params);
    }

    /**
     * 设置title
     * @param params    参数：JsBridgeMap.create("title","测试")
     */
    @JsBridgeMethod
    public void setTitle(JsBridgeMap params){
        String title=params.getString("title");
        // instanceof is false for null, so with no context, or with any context that is not a
        // C2WebViewActivity, the title is dropped silently and no callback reports it.
        if(getContext()!=null && getContext() instanceof C2WebViewActivity){
            ((C2WebViewActivity)getContext()).setTitleName(title);
        }
    }


    /**
     * 设置带文字的右侧按钮
     * @param params  JsBridgeMap.create("text","测试")
     *                .put("textColor","#c8c8c8")
     *                .put("iconUrl","https://localhost/h5/logo.png")
     */
    @JsBridgeMethod
    public void setRight(JsBridgeMap params){
        String text=params.getString("text");
        String textColor=params.getString("textColor");
        String iconUrl=params.getString("iconUrl");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");
        // onSuccess goes to the activity, which decides when to call it. onFail is used only here,
        // when the context is not a C2WebViewActivity.
        if(getContext()!=null && getContext() instanceof C2WebViewActivity){
            ((C2WebViewActivity)getContext()).setRightText(text,textColor,iconUrl,onSuccessCallback);
        }else if(onFailCallback!=null){
            onFailCallback.apply("设置最右侧按钮文案失败");
        }
    }

    /**
     * 设置右侧按钮菜单列表
     * @param params 参数：JsBridgeMap.create("items", jsbridgemap的集合)
     *               其中，每个item为jsbridgemap，item的内容："id"（字符串）、"text"（字符串）、iconUrl（字符串）
     */
    @JsBridgeMethod
    public void setMenu(JsBridgeMap params){
        JsBridgeArray items=params.getJsBridgeArray("items");
        // Stays null when items is missing or empty, so in that case the activity receives null
        // rather than an empty list.
        List<MenuItemBean> itemList=null;
        if(items!=null && items.size()>0){
            itemList=new ArrayList<>();
            for(int i=0;i<items.size();i++){
                // Each element is read as a map, and its id, text and iconUrl strings are copied
                // into a MenuItemBean in the order the script sent them.
                JsBridgeMap item=items.getMap(i);
                String id=item.getString("id");
                String text=item.getString("text");
                String iconUrl=item.getString("iconUrl");
                MenuItemBean menuItemBean=new MenuItemBean();
                menuItemBean.setId(id);
                menuItemBean.setText(text);
                menuItemBean.setIconUrl(iconUrl);
                itemList.add(menuItemBean);
            }
        }
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");
        if(getContext()!=null && getContext() instanceof C2WebViewActivity){
            ((C2WebViewActivity)getContext()).setMenu(itemList,onSuccessCallback);
        }else if(onFailCallback!=null){
            onFailCallback.apply("设置menu失败");
        }
    }

    /**
     * 返回上一页
     */
    @JsBridgeMethod
    public void goBack(JsBridgeMap jsBridgeMap) {
        // result defaults to the empty string only when no map is passed. With a map, it is
        // whatever getString returns for the key, even if the key is absent.
        String result = "";
        if (jsBridgeMap != null) {
            result = jsBridgeMap.getString("result");
        }
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).goBack(result);
            } else {
                // For any other non-null context, back navigation falls back to popping the whole
                // current micro app. With no context, nothing happens.
                AppStackManager.getInstance().popCurrentMicroApp();
            }
        }
    }

    /**
     * 关闭
     */
    @JsBridgeMethod
    public void close(JsBridgeMap jsBridgeMap) {
        String result = "";
        int count = 1;
        if (jsBridgeMap != null) {
            result = jsBridgeMap.getString("result");
            // count stays 1 unless the key is present. For example, {count: 3} passes 3 to the
            // activity's close, while {} or a null map passes 1.
            count = jsBridgeMap.hasKey("count") ? jsBridgeMap.getInt("count") : count;
        }
        if (getContext() != null && getContext() instanceof C2WebViewActivity) {
            ((C2WebViewActivity) getContext()).close(result, count);
        }
    }

    /**
     * 退出
     */
    @JsBridgeMethod
    public void quit() {
        // Takes no arguments and has no callbacks, so nothing reports whether quit ran.
        if (getContext() != null && getContext() instanceof C2WebViewActivity) {
            ((C2WebViewActivity) getContext()).quit();
        }
    }

    @Override
    public String getModuleName() {
        return "navigation";
    }
}
