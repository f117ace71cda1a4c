/*
 * Stores a few app settings and the saved works list through the SharedPreferencesSava singleton,
 * using MyApplication.context. Each setter keeps the value in a static field and writes it to
 * storage, using the same string as both the file name and the key. Each getter reads the value
 * back from storage rather than from the field, so a value survives a restart and a read returns
 * whatever was last saved.
 */
package com.velvovan.zuogecailing.util;

import android.text.TextUtils;

import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.sp.SharedPreferencesSava;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationVariable {
    private static boolean isGuide;
    private static String user_phont;
    private static String versionCode;
    private static String s_utility;
    private static List<WorksModel> list_works;

    /**
     * Reads the list stored under "list_works" and casts it to ArrayList. When nothing is stored,
     * the caller gets a new empty list instead of null, so it can add to the result at once.
     */
    public static ArrayList<WorksModel> getList_works() {
        ArrayList<WorksModel> list = (ArrayList<WorksModel>) SharedPreferencesSava.getInstance().getList(MyApplication.context, "list_works", "list_works");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Writes the whole given list under "list_works", replacing what was there; the next
     * getList_works call returns this list.
     */
    public static void setList_works(List<WorksModel> list_works) {
        ConfigurationVariable.list_works = list_works;
        SharedPreferencesSava.getInstance().savaList(MyApplication.context, "list_works", "list_works", list_works);
    }

    public static void setIsGuide(boolean isGuide) {
        ConfigurationVariable.isGuide = isGuide;
        SharedPreferencesSava.getInstance().savaBooleanValue(MyApplication.context, "isGuide", "isGuide", isGuide);
    }

    /**
     * Returns the flag last written by setIsGuide, read from storage.
     */
    public static boolean isIsGuide() {
        return SharedPreferencesSava.getInstance().getBooleanValue(MyApplication.context, "isGuide", "isGuide");
    }

    public static void setUser_phont(String user_phont) {
        ConfigurationVariable.user_phont = user_phont;
        SharedPreferencesSava.getInstance().savaStringValue(MyApplication.context, "user_phont", "user_phont", user_phont);
    }

    public static String getUser_phont() {
        return SharedPreferencesSava.getInstance().getStringValue(MyApplication.context, "user_phont", "user_phont");
    }

    public static void setVersionCode(String versionCode) {
        ConfigurationVariable.versionCode = versionCode;
        SharedPreferencesSava.getInstance().savaStringValue(MyApplication.context, "versionCode", "versionCode", versionCode);
    }

    public static String getVersionCode() {
        return SharedPreferencesSava.getInstance().getStringValue(MyApplication.context, "versionCode", "versionCode");
    }


    public static void setS_utility(String s_utility) {
        ConfigurationVariable.s_utility = s_utility;
        SharedPreferencesSava.getInstance().savaStringValue(MyApplication.context, "s_utility", "s_utility", s_utility);
    }

    /**
     * Returns the stored value, or the fixed text "YOUR_APP_ID" when the stored value is null or
     * has length zero, so callers never get an empty result.
     */
    public static String getS_utility() {
        String s = SharedPreferencesSava.getInstance().getStringValue(MyApplication.context, "s_utility", "s_utility");
        if (TextUtils.isEmpty(s)) {
            s = "YOUR_APP_ID";
        }
        return s;
    }

}
