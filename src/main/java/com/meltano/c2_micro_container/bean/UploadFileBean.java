package com.meltano.c2_micro_container.bean;

/**
 * 上传图片的结果 (ResponseData.data), 原样传给 H5
 */
public class UploadFileBean {

    private String url;
    private String fileName;
    private long size;
}
