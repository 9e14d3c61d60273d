/*
 * Base for page-callable modules. JsBridge creates each one, gives it the hosting Activity as
 * mContext and exposes its annotated public methods to the page under getModuleName(). Subclasses
 * get helpers that check whether a file may be uploaded and that turn an object sent by the page
 * into plain Java maps and lists.
 */
package com.meltano.c2_micro_container.jsbridge;

import android.content.Context;
import android.os.Environment;

import com.meltano.c2_mobile_core.c2util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 模块基类: 页面中 c2.<getModuleName()>.<方法名>() 调用子类中带 @JsBridgeMethod 的 public 方法
 */
public abstract class AbsJsModule {

    /**
     * 页面所在的 Activity, 由 JsBridge.setModuleParam 传入
     */
    protected Context mContext;

    public abstract String getModuleName();

    public Context getContext() {
        return mContext;
    }

    /**
     * 页面可以上传的文件: 缓存目录 (下载的、选取的文件) 与共享存储中的文件, 应用的私有数据不行
     */
    protected boolean canUpload(File file) {
        // Needs mContext, so it can only run after setModuleParam; a file under either the cache
        // directory or the external storage root passes.
        return FileUtils.isInside(file, mContext.getCacheDir()) || FileUtils.isInside(file, Environment.getExternalStorageDirectory());
    }

    /**
     * 把 JS 对象转为 Map (嵌套对象为 Map, 数组为 List, 回调函数略去), null 返回 null
     */
    protected Map<String, Object> getMap(JsBridgeMap jsBridgeMap) {
        if (jsBridgeMap == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : jsBridgeMap.keySet()) {
            Object value = jsBridgeMap.get(key);
            // Callbacks are dropped only at map level; inside arrays toPlain returns them
            // unchanged. Example: {a:1, b:[{c:2}], f:function} becomes {a=1, b=[{c=2}]}.
            if (!(value instanceof JsBridgeCallback)) {
                map.put(key, toPlain(value));
            }
        }
        return map;
    }

    private Object toPlain(Object value) {
        if (value instanceof JsBridgeMap) {
            return getMap((JsBridgeMap) value);
        }
        if (value instanceof JsBridgeArray) {
            JsBridgeArray array = (JsBridgeArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
