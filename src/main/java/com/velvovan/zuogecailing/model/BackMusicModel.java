/*
 * Plain Serializable holder for one background-music entry: an int id, url, newbackmusicurl, name,
 * class and an int status, each with a getter and setter and no validation.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;

public class BackMusicModel implements Serializable {
    private int backmusicid;
    private String backmusicurl;
    private String backmusicname;
    private String backmusicclass;
    /**
     * Defaults to 0 until setStatus runs; other int fields default to 0 and Strings to null.
     */
    private int status=0;
    /**
     * Kept beside backmusicurl; neither setter changes the other.
     */
    private String newbackmusicurl;

    public String getNewbackmusicurl() {
        return newbackmusicurl;
    }

    public void setNewbackmusicurl(String newbackmusicurl) {
        this.newbackmusicurl = newbackmusicurl;
    }

    public void setBackmusicid(int backmusicid) {
        this.backmusicid = backmusicid;
    }

    public void setBackmusicurl(String backmusicurl) {
        this.backmusicurl = backmusicurl;
    }

    public void setBackmusicname(String backmusicname) {
        this.backmusicname = backmusicname;
    }

    public void setBackmusicclass(String backmusicclass) {
        this.backmusicclass = backmusicclass;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBackmusicid() {
        return backmusicid;
    }

    public String getBackmusicurl() {
        return backmusicurl;
    }

    public String getBackmusicname() {
        return backmusicname;
    }

    public String getBackmusicclass() {
        return backmusicclass;
    }

    public int getStatus() {
        return status;
    }
}
