/*
 * Holds one day as the add and edit screens use it, with fields matching the commemoration_day
 * columns that the repository writes; only createTime has no setter, so it is fixed when the
 * entity is built.
 */
package com.sytatec.commemorationday.bean;

import java.util.Date;

/** 纪念日; the edit screen receives it as Gson JSON in the "dataKey" extra. */
public class CommemorationDayEntity {
    /**
     * Null until the repository inserts the row and sets the id; update finds the row by it.
     */
    private Long id;
    private long createTime;
    /**
     * Like remind, stored as 0 or 1 in the table, as the tests read back.
     */
    private boolean lunar;
    private String title;
    private String text;
    /**
     * The category name, such as 事件, not a category id.
     */
    private String sort;
    /**
     * Written to the table as milliseconds through getTime, so it must not be null when saved.
     */
    private Date date;
    /**
     * The tests store asset-relative cover paths here, such as dahai/dahai2.png.
     */
    private String imagePath;
    private boolean remind;
    /**
     * Null is allowed and is stored as a NULL column.
     */
    private Long remindTimeMillis;
    /**
     * The edit test pairs index 2 with the label 每年 and the calendar rule FREQ=YEARLY.
     */
    private int repeatIndex;

    public CommemorationDayEntity(Long id, long createTime, boolean lunar, String title, String text, String sort,
                                  Date date, String imagePath, boolean remind, Long remindTimeMillis, int repeatIndex) {
        this.id = id;
        this.createTime = createTime;
        this.lunar = lunar;
        this.title = title;
        this.text = text;
        this.sort = sort;
        this.date = date;
        this.imagePath = imagePath;
        this.remind = remind;
        this.remindTimeMillis = remindTimeMillis;
        this.repeatIndex = repeatIndex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public Long getRemindTimeMillis() {
        return remindTimeMillis;
    }

    public void setRemindTimeMillis(Long remindTimeMillis) {
        this.remindTimeMillis = remindTimeMillis;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    public void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }
}
