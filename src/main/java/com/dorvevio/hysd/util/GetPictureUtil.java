/*
 * Starts the system camera or gallery for a picture, with the result returning to the activity's
 * onActivityResult. The camera writes its photo to the Uri it is given, and createImageFile makes
 * an empty file in the camera folder that can receive it.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvevio.hysd.common.Constant;

import java.io.File;
import java.io.IOException;

/**
 * Gets a picture from the camera or the gallery; the result comes back to the activity's
 * onActivityResult under the request code given.
 */
public class GetPictureUtil {

    /**
     * Starts the camera, which writes its photo to output (the camera result carries no path).
     */
    public static void getPicFromCamera(Activity activity, Uri output, int requestCode) {
        // Only a file Uri has a folder this code can create; for other schemes, the output is
        // passed on as it is.
        if ("file".equals(output.getScheme())) {
            File parent = new File(output.getPath()).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo goes to output, so the caller must keep that Uri to find the
        // photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery; the chosen picture's content Uri comes back as the result's data.
     */
    public static void getPicFromLocal(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new empty file for a camera photo in Constant.DIR_CAMERA, or null if none can be made.
     */
    public static File createImageFile() {
        File dir = new File(Constant.DIR_CAMERA);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createTempFile adds a random part between IMG_ and .jpg and creates the empty file,
            // so two calls never return the same name.
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
