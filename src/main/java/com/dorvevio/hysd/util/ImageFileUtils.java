/*
 * Reduces a picture's JPEG size for upload and saves it as a .jpg file through BitmapUtil.
 */
package com.dorvevio.hysd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shrinks pictures for upload.
 */
public class ImageFileUtils {

    /**
     * Lowers the JPEG quality in steps of 10 until the picture takes at most maxKb (or the
     * quality reaches 10).
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is counted in whole KB, so 100.9 KB counts as 100 and passes a maxKb of 100. The
        // loop encodes at most ten times, at qualities from 100 down to 10.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The bitmap is decoded from the compressed bytes, so it keeps the original dimensions and
        // carries the lower quality.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes dir/baseName.jpg.
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String baseName) {
        BitmapUtil.saveBitmap(bitmap, dir + File.separator + baseName + ".jpg");
    }
}
