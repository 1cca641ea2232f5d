/*
 * The path is built once at class load. It spells the same "/hysd" root as Constant.DIR_ROOT but
 * is built separately, so moving one does not move the other.
 */
package com.dorvevio.hysd.common;

import android.os.Environment;

/**
 * Storage paths of the circle post screens.
 */
public final class Constants {

    /**
     * Compressed pictures waiting for upload. The whole directory is deleted after each post.
     */
    public static final String IMAGE_CACHE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/hysd/upload_cache";

    private Constants() {
    }
}
