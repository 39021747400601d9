/*
 * Holds one row of the sort table: its id, null before insert, and its name.
 */
package com.sytatec.commemorationday.bean;

/** 分类 of a commemoration day. */
public class SortEntity {
    private Long id;
    private String name;

    public SortEntity(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
