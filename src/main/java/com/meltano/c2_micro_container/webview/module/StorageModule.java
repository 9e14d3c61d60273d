/*
 * Gives page script key-value storage over two backends: TempDomainStorageUtil for temporary
 * values and SPUtil preferences for persistent ones. setItem writes to just one of them depending
 * on isTemp. getItem checks the temporary store first and falls back to preferences, and
 * removeItem clears the key from both. Results return through the onSuccess and onFail callbacks
 * in the parameter map.
 */
package com.meltano.c2_micro_container.webview.module;

import android.text.TextUtils;

import com.meltano.c2_micro_container.bean.StorageItemBean;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2data.TempDomainStorageUtil;

/**
 * 时效性 数据存储  Module
 */
public class StorageModule extends AbsJsModule {

    /**
     * 设置域名维度时效性存储
     * @param params    JsBridgeMap.create("name","lat")
     *                  .put("value","30.2")
     *                  .put("isTemp",false)
     */
    @JsBridgeMethod
    public void setItem(JsBridgeMap params){
        String name=params.getString("name");
        String value=params.getString("value");
        boolean isTemp=params.getBoolean("isTemp");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        // Only the name is validated; a null or empty value is stored as given.
        if(TextUtils.isEmpty(name)){
            if(onFailCallback!=null){
                onFailCallback.apply("设置失败");
            }
            return;
        }

        // Writing one store leaves any old value in the other, and getItem prefers the temporary
        // store. For example, setting lat=1 as temp and then lat=2 persistently still makes
        // getItem return 1.
        if(isTemp){
            TempDomainStorageUtil.setItem(name,value);
        }else{
            // Persistent values share the SPUtil store where PermissionModule keeps keys such as
            // "userInfo" and "account".
            SPUtil.put(getContext(),name,value);
        }

        if(onSuccessCallback!=null){
            onSuccessCallback.apply("设置成功");
        }
    }


    /**
     * 获取存储的数据
     */
    @JsBridgeMethod
    public void getItem(JsBridgeMap params){
        String name=params.getString("name");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        params.getCallback("onFail");

        // Nothing is read without an onSuccess callback. The name is not checked, and a name found
        // in neither store comes back as the empty string wrapped in a StorageItemBean.
        if(onSuccessCallback!=null){
            String temp=TempDomainStorageUtil.getItem(name);
            StorageItemBean item=new StorageItemBean(temp!=null?temp:(String) SPUtil.get(getContext(),name,""));
            onSuccessCallback.apply(item);
        }
    }




    /**
     * 删除存储的数据
     */
    @JsBridgeMethod
    public void removeItem(JsBridgeMap params){
        String name=params.getString("name");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        if(TextUtils.isEmpty(name)){
            if(onFailCallback!=null){
                onFailCallback.apply("key值不能为空");
            }
            return;
        }

        // Removes the key from both stores regardless of where it was set, and reports success
        // even when the key did not exist.
        TempDomainStorageUtil.removeItem(name);
        SPUtil.remove(getContext(),name);

        if(onSuccessCallback!=null){
            onSuccessCallback.apply("删除成功");
        }

    }



    @Override
    public String getModuleName() {
        return "domainStorage";
    }
}
