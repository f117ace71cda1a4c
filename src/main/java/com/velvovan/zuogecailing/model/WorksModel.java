/*
 * Serializable bundle for one work: texts such as name, content, time, url and background-music
 * path and name, a list of phone strings, an isBack flag and int values (voiceId, frequency,
 * interval, Bdelay, Enddelay, bgsb, txtsb, status). Every member is a plain getter or setter with
 * no validation.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;
import java.util.List;

public class WorksModel implements Serializable {
    private String name;
    /**
     * length and time are Strings, so any numeric use needs parsing.
     */
    private String length;
    private int voiceId;
    private String content;
    /**
     * Accessed as setBack and isBack, not setIsBack.
     */
    private boolean isBack;
    /**
     * These int values all read 0 until set, so an unset value looks the same as an explicit 0.
     */
    private int frequency;
    private int interval;
    private int Bdelay;
    private int Enddelay;
    private int bgsb;
    private int txtsb;
    private String time;
    private String url;
    private String backmusicPaht;
    private String backmusicName;
    /**
     * Starts at 0 until setStatus changes it.
     */
    private int status = 0;
    /**
     * Serialization writes whatever List object is stored, so it must be a Serializable
     * implementation such as ArrayList or writing fails.
     */
    private List<String> phone;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getPhone() {
        return phone;
    }

    /**
     * Stores the caller's list itself, so later changes through either reference show up in both.
     */
    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public void setBackmusicName(String backmusicName) {
        this.backmusicName = backmusicName;
    }

    public void setBackmusicPaht(String backmusicPaht) {
        this.backmusicPaht = backmusicPaht;
    }

    public String getBackmusicName() {
        return backmusicName;
    }

    public String getBackmusicPaht() {
        return backmusicPaht;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setBdelay(int bdelay) {
        Bdelay = bdelay;
    }

    public void setEnddelay(int enddelay) {
        Enddelay = enddelay;
    }

    public void setBgsb(int bgsb) {
        this.bgsb = bgsb;
    }

    public void setTxtsb(int txtsb) {
        this.txtsb = txtsb;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getLength() {
        return length;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public String getContent() {
        return content;
    }

    public boolean isBack() {
        return isBack;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getInterval() {
        return interval;
    }

    public int getBdelay() {
        return Bdelay;
    }

    public int getEnddelay() {
        return Enddelay;
    }

    public int getBgsb() {
        return bgsb;
    }

    public int getTxtsb() {
        return txtsb;
    }

    public String getTime() {
        return time;
    }
}
