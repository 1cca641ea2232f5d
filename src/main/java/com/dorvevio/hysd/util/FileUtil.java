/*
 * Handles file housekeeping: deleting single files, emptying folders recursively while sparing one
 * folder, measuring folder sizes recursively for the cache screen, and naming new files by time.
 */
package com.dorvevio.hysd.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deletes files and folder contents, measures folders and names new files.
 */
public class FileUtil {

    public boolean delFile(String path) {
        File file = new File(path);
        // Returns false for a folder or a missing path; only plain files are deleted.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything inside the folder; the folder itself stays.
     */
    public boolean delAllFile(String dir) {
        return delAllFile(new File(dir), null);
    }

    /**
     * Deletes everything inside dir except keep and what lies inside keep.
     */
    public boolean delAllFile(File dir, File keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // File.equals compares paths, so keep must be given in the same path form as dir's
            // listing for it to be skipped.
            if (file.equals(keep)) {
                continue;
            }
            if (file.isDirectory()) {
                // A folder is emptied first, because File.delete removes only empty folders; a
                // folder that holds keep therefore stays.
                delAllFile(file, keep);
            }
            file.delete();
        }
        // true means only that dir could be listed; individual deletes that fail are not reported.
        return true;
    }

    /**
     * Size in bytes of a file, or of everything inside a folder; 0 for null or a missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A path in dir named after the current time, e.g. dir/20160131_235959_123.jpg.
     */
    public static String getFilePathByTime(String dir, String suffix) {
        // The pattern sorts by time as plain text, down to the millisecond.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        return dir + File.separator + name + suffix;
    }
}
