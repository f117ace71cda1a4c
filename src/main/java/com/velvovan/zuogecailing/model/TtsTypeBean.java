/*
 * One speaker category with an id and a name. box records whether this category is selected and is
 * the only field with a setter.
 */
package com.velvovan.zuogecailing.model;

/**
 * 发音人分类
 */
public class TtsTypeBean {
    private String id;
    private String name;
    private boolean box;// 是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBox() {
        return box;
    }

    public void setBox(boolean box) {
        this.box = box;
    }
}
