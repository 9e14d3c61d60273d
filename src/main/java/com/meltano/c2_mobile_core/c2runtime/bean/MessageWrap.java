/*
 * Immutable carrier for one message string; getInstance is the only way to build one, and each
 * call returns a new object.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

public class MessageWrap {
    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message){
        return new MessageWrap(message);
    }

}
