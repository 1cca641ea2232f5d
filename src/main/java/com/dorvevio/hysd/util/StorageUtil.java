/*
 * Stores Java-serialised objects as files in a folder inside the app's private files directory,
 * and turns picture Uris into file paths. Saving and loading share the folder held in a static
 * field, which is made on first use if init has not run.
 */
package com.dorvevio.hysd.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Saves serialisable objects in the app's files folder, and finds the file behind a picture Uri.
 */
public class StorageUtil {
    private static final String DATA_DIR = "data";
    private static File sDataDir;

    /**
     * Makes the folder that saveObjectData writes to.
     */
    public static void init(Context context) {
        sDataDir = new File(context.getApplicationContext().getFilesDir(), DATA_DIR);
        if (!sDataDir.exists()) {
            sDataDir.mkdirs();
        }
    }

    private static File getDataFile(Context context, String fileName) {
        if (sDataDir == null) {
            // This lazy set-up lets saving and loading work before init has been called.
            init(context);
        }
        return new File(sDataDir, fileName);
    }

    public static boolean saveObjectData(Context context, String fileName, Object object) {
        // try-with-resources closes the stream on every path. An object that is not Serializable
        // throws an IOException and gives false, and a failed write can leave a partial file that
        // a later read cannot use.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getDataFile(context, fileName)))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the saved object; an empty ArrayList when nothing was saved or it can't be read
     */
    public static Object getObjectData(Context context, String fileName) {
        File file = getDataFile(context, fileName);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Every failure gives a list, not null, so callers cast the result and must expect an
        // empty ArrayList.
        return new ArrayList<>();
    }

    /**
     * The file path of a file:// Uri or of a media content:// Uri; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path; any other Uri is queried through the content
        // resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null. A provider without the data column makes
            // getColumnIndexOrThrow throw, which is caught below as null, and finally closes the
            // cursor in every case.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
