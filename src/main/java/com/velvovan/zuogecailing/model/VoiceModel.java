/*
 * Serializable holder for one voice entry: an int VoiceID and ten String fields, exposed through
 * setters and getters that store and return values unchanged.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;

public class VoiceModel implements Serializable {
    private int VoiceID;
    private String VoiceName;
    private String VoiceImages;
    private String VoiceShort;
    private String Tone;
    private String Massage;
    /**
     * introduce and introduce_URL are independent fields; setting one leaves the other as it was.
     */
    private String introduce;
    private String Type;
    private String Relevant;
    private String introduce_URL;
    /**
     * Sort is a String, so comparing values orders them as text: "10" comes before "9" unless
     * parsed as numbers first.
     */
    private String Sort;

    /**
     * VoiceID reads 0 until this setter runs, since an unset int defaults to 0.
     */
    public void setVoiceID(int voiceID) {
        VoiceID = voiceID;
    }

    public void setVoiceName(String voiceName) {
        VoiceName = voiceName;
    }

    public void setVoiceImages(String voiceImages) {
        VoiceImages = voiceImages;
    }

    public void setVoiceShort(String voiceShort) {
        VoiceShort = voiceShort;
    }

    public void setTone(String tone) {
        Tone = tone;
    }

    public void setMassage(String massage) {
        Massage = massage;
    }

    /**
     * Field and parameter share a name, so this. is needed; the capitalized fields are assigned
     * without it.
     */
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setRelevant(String relevant) {
        Relevant = relevant;
    }

    public void setIntroduce_URL(String introduce_URL) {
        this.introduce_URL = introduce_URL;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public int getVoiceID() {
        return VoiceID;
    }

    public String getVoiceName() {
        return VoiceName;
    }

    public String getVoiceImages() {
        return VoiceImages;
    }

    public String getVoiceShort() {
        return VoiceShort;
    }

    public String getTone() {
        return Tone;
    }

    public String getMassage() {
        return Massage;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getType() {
        return Type;
    }

    public String getRelevant() {
        return Relevant;
    }

    public String getIntroduce_URL() {
        return introduce_URL;
    }

    public String getSort() {
        return Sort;
    }

}
