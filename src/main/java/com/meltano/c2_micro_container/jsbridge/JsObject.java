package com.meltano.c2_micro_container.jsbridge;

/**
 * 注解方法  JSON  对象转换接口
 */

public interface JsObject {
    /**
     *  调用 该方法会将 Native 回调对象   转换为对应的 JS代码的字符串
     *  eg : String result ="javascript:javaCallback(" +  data + " )";
     * @return String AMD 返回值可以用 Gson 生成 data字符串
     */
    String convertJS();
}
