/*
 * Android UI and housekeeping helpers: view inflation, list view-holder caching, a click debounce,
 * cache clearing, time formatting, screen width and the storage permission check. backDouble keeps
 * its last timestamp in one static field shared by all callers, so taps on different buttons
 * debounce each other.
 */
package com.velvovan.zuogecailing.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final int REQUEST_STORAGE = 1;
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static long lastClickTime;

    public static View LoadXmlView(Context context, int layoutId) {
        // Inflated with no parent, so layout params on the root of the XML are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 列表项里的控件缓存在 convertView 的 tag（SparseArray）中，避免重复 findViewById
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getListViewHolder(View convertView, int id) {
        // The tag must hold nothing but this SparseArray; any other object there causes
        // ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    /** 距上次调用不足 ms 毫秒时返回 true（防止重复点击） */
    public static boolean backDouble(long ms) {
        long now = System.currentTimeMillis();
        // With ms 1000, calls at 0 and 600 make the second return true; the time is stored even
        // then, so taps every 600 ms keep returning true.
        boolean isDouble = now - lastClickTime < ms;
        lastClickTime = now;
        return isDouble;
    }

    /** 清空应用缓存目录里的内容 */
    public static void clearAllCache(Context context) {
        clearDir(context.getCacheDir());
        // getExternalCacheDir can be null when shared storage is unavailable, and clearDir skips
        // null.
        clearDir(context.getExternalCacheDir());
    }

    private static void clearDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each child is deleted, but the cache folders themselves stay.
                FileUtil.deleteDir(f.getAbsolutePath());
            }
        }
    }

    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** 秒数转为 HH:MM:SS，如 65 -> 00:01:05 */
    public static String getStringByInt(int seconds) {
        // 3725 gives 01:02:05; hours do not wrap at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 已有存储权限时创建目录并返回 true；否则申请权限并返回 false
     */
    public static boolean isPermission(Activity activity) {
        for (String permission : STORAGE) {
            // One missing permission is enough to request both again; the result returns to the
            // Activity with request code 1.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
                return false;
            }
        }
        FileUtil.createNewDir();
        return true;
    }
}
