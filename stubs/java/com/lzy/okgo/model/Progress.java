package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Progress (not served): how many bytes of a transfer are done.
 */
public class Progress {
    public long currentSize;
}
