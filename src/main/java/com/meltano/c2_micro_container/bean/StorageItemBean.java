package com.meltano.c2_micro_container.bean;

/**
 * 存储项的值 (domainStorage.getItem 传给 H5: {value: ...})
 */
public class StorageItemBean {

    private String value;

    public StorageItemBean(String value) {
        this.value = value;
    }
}
