/*
 * File helpers that walk directory trees recursively. getFolderSize sums the lengths of all files
 * below a path, deleteFolderFile removes everything below a path depth first, and getFormatSize
 * writes a byte count with two decimals in the largest unit that keeps the value at least 1.
 */
package com.rennevel.smarkparking.tools;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件和文件夹工具
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Also returns true when the path already exists as a plain file; mkdirs creates any
        // missing parent folders.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 文件夹大小（字节），含子文件夹
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // listFiles gives null for an unreadable folder, and such a folder then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 格式化大小，例如 1536 得 "1.50KB"
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, for example 500, is shown as "0KB".
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString rounds the decimal text rather than the binary value:
            // 1.005 becomes "1.01", where the double's exact value would round down to "1.00".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 删除文件夹下的文件
     *
     * @param deleteThisPath 是否连同该文件夹一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are always deleted with true, so subfolders disappear whole; only
                    // the top folder obeys deleteThisPath.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // The result of delete is ignored, so a folder whose contents could not all be removed
            // stays in place without any report.
            file.delete();
        }
    }
}
