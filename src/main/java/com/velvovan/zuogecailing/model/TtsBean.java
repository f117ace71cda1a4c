/*
 * Describes one text-to-speech speaker with its id, voice name, display name, image URL and
 * platform tag. box is the only field with a setter, which lets a list mark the selected speaker.
 */
package com.velvovan.zuogecailing.model;

/**
 * 发音人；plat 为 "tx" 时 uname 是腾讯发音人编号
 */
public class TtsBean {
    private String id;
    private String uname;
    private String nickname;
    private String imgurl;
    private String plat;
    private boolean box;// 是否选中

    public String getUname() {
        return uname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPlat() {
        return plat;
    }

    public boolean isBox() {
        return box;
    }

    public void setBox(boolean box) {
        this.box = box;
    }
}
