package com.meltano.c2_micro_container.jsbridge;

/**
 * H5 传入的 JS 数组
 */
public interface JsBridgeArray {

    int size();

    Object get(int index);

    JsBridgeMap getMap(int index);
}
