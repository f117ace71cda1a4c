/*
 * Local file helpers built on java.io.File. copyFile and renameFile create the destination's
 * parent folders first and report success as a boolean. renameFile tries a plain rename and falls
 * back to copy-then-delete. The delete helpers return at once on empty paths, and deleteDir walks
 * the tree depth-first so each folder is emptied before it is removed.
 */
package com.velvovan.zuogecailing.util;

import android.text.TextUtils;

import com.velvovan.zuogecailing.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件操作
 */
public class FileUtil {

    /** 复制文件，成功返回 true；目标目录不存在时创建 */
    public static boolean copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        // Missing paths and directories are rejected; only regular files are copied.
        if (!oldFile.isFile()) {
            return false;
        }
        // Parent folders must exist before FileOutputStream opens, otherwise it throws
        // FileNotFoundException and the copy returns false.
        createNewDir(newPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newPath);
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, and each chunk of up to 4096 bytes is written with
            // its actual length; an existing target is overwritten.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 创建应用用到的全部目录 */
    public static void createNewDir() {
        String[] dirs = {Constants.CACHE_PATH, Constants.BACKDROP_PATH, Constants.WORKS_PATH,
                Constants.TEMP_PATH, Constants.RingFile, Constants.CASE_PATH};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /** 创建文件所在的目录 */
    public static void createNewDir(String filePath) {
        // getParentFile is null for a bare name such as a.mp3, and then nothing is created.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** 创建空文件（连同目录） */
    public static void createNewFile(String filePath) {
        File file = new File(filePath);
        createNewDir(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Directories are left in place; deleteDir handles them.
        if (file.isFile()) {
            file.delete();
        }
    }

    /** 递归删除目录及其内容 */
    public static void deleteDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        deleteFile(new File(dirPath));
    }

    private static void deleteFile(File file) {
        // Children go first because File.delete fails on a directory that still has entries.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /** 地址或路径最后一个 "/" 之后的部分 */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so the whole string comes back; a trailing
        // slash yields an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 路径为空或文件不存在时返回 true */
    public static boolean isNotExists(String filePath) {
        return TextUtils.isEmpty(filePath) || !new File(filePath).exists();
    }

    /** 移动文件，目标目录不存在时创建；跨分区无法重命名时复制后删除 */
    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        createNewDir(newPath);
        // renameTo can fail across file systems, which is when the copy fallback is used.
        if (oldFile.renameTo(new File(newPath))) {
            return true;
        }
        if (copyFile(oldPath, newPath)) {
            // The source is removed only after a complete copy.
            oldFile.delete();
            return true;
        }
        return false;
    }
}
