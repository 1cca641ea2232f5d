/*
 * Path strings built once, at class load, from external storage; nothing here creates the folders.
 * DIR_DCIM lies outside DIR_ROOT, under the shared DCIM folder.
 */
package com.dorvevio.hysd.common;

import android.os.Environment;

/**
 * The app's storage paths on external storage.
 */
public class Constant {
    /** Root folder of the app's own files */
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hysd";
    /** Temporary camera photos (emptied when the publish screen closes) */
    public static final String DIR_CAMERA = DIR_ROOT + "/camera";
    /** Saved wallpapers, in the public camera folder so that galleries show them */
    public static final String DIR_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/hysd";

    /**
     * Nested so that file paths read as Constant.File.*; all of them sit inside DIR_IMAGE under
     * DIR_ROOT.
     */
    public static class File {
        /** Pictures taken, clipped or saved for upload */
        public static final String DIR_IMAGE = DIR_ROOT + "/image";
        /** The avatar: camera output, clipped result and upload source */
        public static final String ABS_AVATAR_PATH = DIR_IMAGE + "/hysd_avatar.jpg";
        /** The clipped sticker picture that the wallpaper screen reads */
        public static final String ABS_STICKER_PATH = DIR_IMAGE + "/hysd_sticker_clip.jpg";
    }
}
