/*
 * Works on bitmaps without loading more pixels than needed. readBounds reads only a file's size,
 * which both the sampled decode and the picture check rely on, and calculateInSampleSize turns
 * that size into a power-of-two sample factor. blurBitmap copies the pixels out, runs boxBlur once
 * across the rows and once down the columns through a second buffer, and builds a new bitmap from
 * the result.
 */
package com.dorvevio.hysd.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sampled decoding, saving, checking and blurring of bitmaps.
 */
public class BitmapUtil {

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and decodeFile returns no bitmap; for a missing
        // or undecodable file both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 picture with a request of 1000x750. A factor of 2 gives 2000x1500,
        // 4 gives 1000x750, and 8 would give only 500 wide, so 4 is returned. A request larger
        // than the picture keeps the factor at 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes the file scaled down to about reqWidth x reqHeight; null when it can't be decoded.
     */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        return getSmallBitmap(Bitmap.Config.ARGB_8888, path, reqWidth, reqHeight);
    }

    public static Bitmap getSmallBitmap(Bitmap.Config config, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = readBounds(path);
        // This check comes first, so an undecodable file returns null without a second decode
        // attempt.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The same options are reused for the real decode, which must now return pixels.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG, creating the parent folders.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String absPath) {
        File file = new File(absPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 and compress's result is passed back; an IOException, including
            // one on close, gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the file is missing or is no picture that can be decoded.
     */
    public static boolean isNullPicture(String path) {
        BitmapFactory.Options options = readBounds(path);
        return options.outWidth <= 0 || options.outHeight <= 0;
    }

    /**
     * Height of the drawable as decodeResource would give it, without decoding its pixels.
     */
    public static int getBitmapHeightFromResource(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options.outHeight;
    }

    /**
     * A blurred copy (box blur over radius pixels each way, run across and then down); null for a
     * null bitmap.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The first pass blurs each row of w pixels into temp, and the second blurs each column of
        // h pixels back into pixels. A radius below 1 is raised to 1.
        boxBlur(pixels, temp, w, h, 1, w, Math.max(1, radius));
        boxBlur(temp, pixels, h, w, w, 1, Math.max(1, radius));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours along lines of length len; step moves along a line,
     * lineStep to the next line.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    // Near an edge the window is cut short: with radius 2, pixel 0 averages 3
                    // pixels while a middle pixel averages 5.
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha positive, and each channel is summed on its
                    // own, so no channel spills into another.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division rounds each average down before the channels are packed back
                // together.
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
