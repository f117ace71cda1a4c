/*
 * Process-wide singleton that stores strings, booleans and lists in named private
 * SharedPreferences files, always writing with apply. A list is copied into an ArrayList,
 * serialized with ObjectOutputStream, encoded as Base64 and stored as a string, and getList
 * reverses these steps. Errors during list encoding or decoding are printed and swallowed.
 */
package com.velvovan.zuogecailing.util.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取；列表用 Java 序列化后转 Base64 字符串保存
 */
public class SharedPreferencesSava {

    private static volatile SharedPreferencesSava instance;

    public static SharedPreferencesSava getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesSava.class) {
                if (instance == null) {
                    // volatile plus this second check inside the lock make sure only one instance
                    // is created and seen fully built.
                    instance = new SharedPreferencesSava();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void savaStringValue(Context context, String fileName, String key, String value) {
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    /** 没有存过时返回 null */
    public String getStringValue(Context context, String fileName, String key) {
        return getSp(context, fileName).getString(key, null);
    }

    public void savaBooleanValue(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(Context context, String fileName, String key) {
        // A missing key reads as false.
        return getSp(context, fileName).getBoolean(key, false);
    }

    /** 列表元素须可序列化 */
    public void savaList(Context context, String fileName, String key, List<?> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Copying gives a serializable ArrayList whatever List was passed; any element that
            // cannot be serialized throws, and nothing is saved.
            oos.writeObject(new ArrayList<>(list));
            // Closing flushes the object stream, so bos holds every byte before encoding.
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            getSp(context, fileName).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 没有存过或读取失败时返回 null */
    public List getList(Context context, String fileName, String key) {
        String value = getSp(context, fileName).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            List list = (List) ois.readObject();
            ois.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // Broken Base64 or an unknown class ends here as null, the same as a missing key.
            return null;
        }
    }
}
