/*
 * Serializable holder for one case entry: a status, an int bell_demo_id and string fields for file
 * name, name, bell_click, class name, avatar URL and user name, all set and read through plain
 * accessors.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;

public class CaseModel implements Serializable {

    /**
     * Explicitly 0 at construction; setStatus is the only place it changes.
     */
    private int status = 0;
    private int bell_demo_id;
    private String bell_file_name;
    private String bell_name;
    /**
     * bell_click is a String, not a number, so any numeric use of it needs parsing first.
     */
    private String bell_click;
    private String classname;
    private String avatarurl;
    private String username;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    public void setBell_demo_id(int bell_demo_id) {
        this.bell_demo_id = bell_demo_id;
    }

    public void setBell_file_name(String bell_file_name) {
        this.bell_file_name = bell_file_name;
    }

    public void setBell_name(String bell_name) {
        this.bell_name = bell_name;
    }

    public void setBell_click(String bell_click) {
        this.bell_click = bell_click;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getBell_demo_id() {
        return bell_demo_id;
    }

    public String getBell_file_name() {
        return bell_file_name;
    }

    public String getBell_name() {
        return bell_name;
    }

    public String getBell_click() {
        return bell_click;
    }

    public String getClassname() {
        return classname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getUsername() {
        return username;
    }

}
