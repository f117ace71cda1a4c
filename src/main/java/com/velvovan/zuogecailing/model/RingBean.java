/*
 * Parcelable bean holding either a wno/wurl/wname triple or a pid/pname pair, depending on the
 * constructor used; the other fields stay null until their setters run. writeToParcel and the
 * Parcel constructor must keep the same field order so CREATOR rebuilds an equal object.
 */
package com.velvovan.zuogecailing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RingBean implements Parcelable {
    private String wno;
    private String wurl;
    private String wname;

    private String pid;
    private String pname;

    public RingBean() {
    }

    public RingBean(String pid, String pname) {
        this.pid = pid;
        this.pname = pname;
    }

    public RingBean(String wno, String wurl, String wname) {
        this.wno = wno;
        this.wurl = wurl;
        this.wname = wname;
    }

    /**
     * Reads in exactly the order writeToParcel writes: wno, wurl, wname, pid, pname; a new field
     * must go at the same position in both.
     */
    protected RingBean(Parcel in) {
        wno = in.readString();
        wurl = in.readString();
        wname = in.readString();
        pid = in.readString();
        pname = in.readString();
    }

    /**
     * Android calls this to rebuild single instances and arrays when RingBean values are
     * unparcelled.
     */
    public static final Creator<RingBean> CREATOR = new Creator<RingBean>() {
        @Override
        public RingBean createFromParcel(Parcel in) {
            return new RingBean(in);
        }

        @Override
        public RingBean[] newArray(int size) {
            return new RingBean[size];
        }
    };

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getWno() {
        return wno;
    }

    public void setWno(String wno) {
        this.wno = wno;
    }

    public String getWurl() {
        return wurl;
    }

    public void setWurl(String wurl) {
        this.wurl = wurl;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    @Override
    public String toString() {
        return "RingBean{" +
                "wno='" + wno + '\'' +
                ", wurl='" + wurl + '\'' +
                ", wname='" + wname + '\'' +
                ", pid='" + pid + '\'' +
                ", pname='" + pname + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings are allowed here; readString returns them as null on the other side.
        parcel.writeString(wno);
        parcel.writeString(wurl);
        parcel.writeString(wname);
        parcel.writeString(pid);
        parcel.writeString(pname);
    }
}
