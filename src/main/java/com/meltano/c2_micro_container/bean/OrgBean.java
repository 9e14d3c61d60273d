/*
 * Holds an id and a name; no member reads or writes them.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 用户所属机构（服务端返回，原样存入 "orgBeanList"）
 */
public class OrgBean {

    private String id;
    private String name;
}
