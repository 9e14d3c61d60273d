/*
 * Write-only holder that describes one file by path, size, name and Base64 content; size defaults
 * to 0 and the strings to null until set.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 选择的文件 (传给 H5)
 */
public class FileBean {

    private String path;
    private long size;
    private String fileName;
    private String base64File;

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBase64File(String base64File) {
        this.base64File = base64File;
    }
}
