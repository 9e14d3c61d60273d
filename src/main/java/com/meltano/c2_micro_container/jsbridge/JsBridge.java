/*
 * Connects the pages in one web view to native modules through prompt calls. The constructor
 * builds one module per configured class, and injectJs installs a script that exposes them.
 * callJsPrompt decodes each prompt, converts the JSON arguments into bridge maps, arrays and
 * callbacks, and invokes the matching annotated method. setModuleParam has to give the modules
 * their Activity before they use it, and injectJs has to store the web view before callbacks
 * created from calls can reach the page.
 */
package com.meltano.c2_micro_container.jsbridge;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面与原生模块之间的桥. 协议 (以协议名 "c2" 为例):
 * <ul>
 * <li>injectJs 让该 WebView 载入的每个页面都有对象 window.c2, 每个模块一个成员 (getModuleName()),
 * 每个 @JsBridgeMethod 方法一个函数, 如 c2.navigation.setTitle({title: "标题"}); 对象建好后页面收到 document 事件 "c2ready".</li>
 * <li>一次调用即 prompt("c2:" + JSON), JSON 为 {"module": 模块名, "method": 方法名, "args": 参数或 null};
 * 参数里的 (或参数本身就是) 函数存入 c2.callbacks[id], 在 JSON 中写作 {"__callback": id}.</li>
 * <li>原生按方法的参数形态调用: (JsBridgeMap) 得到参数对象, (JsBridgeCallback) 得到参数函数, 无参数; 然后 confirm 该 prompt.</li>
 * <li>JsBridgeCallback.apply(x) 在页面执行 c2.callbacks[id](x).</li>
 * </ul>
 * 不以 "c2:" 开头的 prompt 不属于本协议, callJsPrompt 返回 false.
 */
public class JsBridge {

    private static final String TAG = "JsBridge";
    private static final String CALLBACK_KEY = "__callback";

    private final String protocol;
    /**
     * Keyed by module name in configuration order; a later module whose name is already present
     * replaces the earlier one but keeps its position.
     */
    private final Map<String, AbsJsModule> modules = new LinkedHashMap<>();
    private WebView webView;

    public JsBridge() {
        protocol = JsBridgeConfig.getInstance().getProtocol();
        for (Class<? extends AbsJsModule> moduleClass : JsBridgeConfig.getInstance().getDefaultModules()) {
            try {
                // newInstance needs a public no-argument constructor; a class that fails is logged
                // and left out, so the page never sees it.
                AbsJsModule module = moduleClass.newInstance();
                modules.put(module.getModuleName(), module);
            } catch (Exception e) {
                Log.e(TAG, "cannot create module " + moduleClass.getName(), e);
            }
        }
    }

    /**
     * 把页面所在的 Activity 交给每个模块
     */
    public void setModuleParam(Context context) {
        for (AbsJsModule module : modules.values()) {
            module.mContext = context;
        }
    }

    /**
     * 注入 JS: 此后该 WebView 载入的每个页面都有 window.<协议名> 对象
     */
    public void injectJs(WebView webView) {
        // Stored so that callbacks built by wrap during later calls know which web view to run in.
        this.webView = webView;
        webView.setInjectedScript(buildScript());
    }

    /**
     * 处理页面的 prompt; 属于本协议时调用对应方法、confirm 并返回 true
     */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        if (message == null || !message.startsWith(protocol + ":")) {
            return false;
        }
        try {
            // For "c2:{...}" the JSON starts right after the colon, at index 3, which is the
            // protocol length plus one.
            JSONObject call = new JSONObject(message.substring(protocol.length() + 1));
            AbsJsModule module = modules.get(call.optString("module"));
            Method method = module == null ? null : findMethod(module, call.optString("method"));
            if (method == null) {
                Log.e(TAG, "no such bridge method: " + message);
            } else {
                Class<?>[] types = method.getParameterTypes();
                Object arg = wrap(call.opt("args"));
                // A method with no parameters gets no arguments. Otherwise the single argument is
                // passed only if it fits the first parameter's type, else null is passed, so a
                // function sent to a JsBridgeMap parameter arrives as null.
                method.invoke(module, types.length == 0 ? new Object[0]
                        : new Object[]{types[0].isInstance(arg) ? arg : null});
            }
        } catch (InvocationTargetException e) {
            Log.e(TAG, "bridge method failed: " + message, e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "bad bridge call: " + message, e);
        }
        // Confirming on every path, even after errors, ends the page's blocking prompt call;
        // returning true marks the prompt as handled.
        if (result != null) {
            result.confirm();
        }
        return true;
    }

    /**
     * 页面中的 window.<协议名> 对象 (已存在时不再建)
     */
    private String buildScript() {
        // The early return keeps a second run in the same page from replacing the existing bridge
        // object and its callback table. enc replaces each function, at any depth, with
        // {__callback:n}, where n counts up from 1, and stores the function in cbs. The protocol
        // is inserted unquoted, so it has to be a valid JS identifier.
        StringBuilder js = new StringBuilder("(function(){if(window.").append(protocol).append(")return;")
                .append("var cbs={},n=0;function enc(v){if(typeof v==='function'){cbs[++n]=v;return{")
                .append(CALLBACK_KEY).append(":n};}if(v&&typeof v==='object'){var o=Array.isArray(v)?[]:{};")
                .append("for(var k in v)o[k]=enc(v[k]);return o;}return v;}")
                .append("function call(m,f,a){return prompt('").append(protocol)
                .append(":'+JSON.stringify({module:m,method:f,args:a===undefined?null:enc(a)}));}")
                .append("var b={callbacks:cbs};");
        for (AbsJsModule module : modules.values()) {
            // Names are JSON-quoted so they form valid JS string literals and property keys.
            String name = JSONObject.quote(module.getModuleName());
            js.append("b[").append(name).append("]={");
            for (Method method : module.getClass().getMethods()) {
                if (method.isAnnotationPresent(JsBridgeMethod.class)) {
                    js.append(JSONObject.quote(method.getName())).append(":function(a){return call(")
                            .append(name).append(',').append(JSONObject.quote(method.getName())).append(",a);},");
                }
            }
            js.append("};");
        }
        // The ready event fires only after window.<protocol> is set, so listeners can call into it
        // at once.
        return js.append("window.").append(protocol).append("=b;document.dispatchEvent(new Event('")
                .append(protocol).append("ready'));})();").toString();
    }

    /**
     * Searches public methods, inherited ones included, and returns the first one found that has
     * this name and the annotation.
     */
    private static Method findMethod(AbsJsModule module, String name) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JsBridgeMethod.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * JSON 值转为 JsBridgeMapImpl / JsBridgeArrayImpl / JsBridgeCallback, 其余原样
     */
    private Object wrap(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // Only an object whose single key is __callback becomes a callback; {__callback:5,
            // x:1} stays a map.
            if (object.length() == 1 && object.has(CALLBACK_KEY)) {
                return new JsBridgeCallback(webView, protocol, object.optInt(CALLBACK_KEY));
            }
            JsBridgeMapImpl map = new JsBridgeMapImpl();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.set(key, wrap(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsBridgeArrayImpl list = new JsBridgeArrayImpl();
            for (int i = 0; i < array.length(); i++) {
                list.put(wrap(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
