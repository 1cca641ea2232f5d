/*
 * Keeps JSON responses as files under the app's cache folder, one file per key, each with an
 * optional expiry. get creates one shared instance on the application context. put writes the
 * expiry line and then the JSON text, and getAsJSONObject reads them back, deleting an entry once
 * it has expired.
 */
package com.dorvevio.hysd.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file cache of JSON responses in the app's cache folder. Each entry is one file: the first line
 * holds the expiry time in milliseconds (0 for none), the rest the JSON text.
 */
public class ACache {
    private static final String CACHE_DIR = "ACache";
    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            sInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), CACHE_DIR));
        }
        return sInstance;
    }

    private File getFile(String key) {
        // The file name is the key's hashCode as decimal text, so the same key always maps to the
        // same file.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, JSONObject value) {
        write(key, 0, value);
    }

    /**
     * @param saveTimeSec how long the entry stays valid, in seconds
     */
    public void put(String key, JSONObject value, int saveTimeSec) {
        // The multiplication is done in long: 3,000,000 s would overflow an int as milliseconds,
        // but here it gives an expiry of now plus 3,000,000,000 ms.
        write(key, System.currentTimeMillis() + saveTimeSec * 1000L, value);
    }

    private void write(String key, long expiry, JSONObject value) {
        // The folder is created again on every write, because clearing the cache folder deletes
        // it.
        mCacheDir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile(key)), "UTF-8")) {
            writer.write(expiry + "\n" + value.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored object, or null when there is none, it has expired or can't be read
     */
    public JSONObject getAsJSONObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        long expiry;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            // In an empty file, readLine returns null, which parseLong rejects, so the entry reads
            // as missing.
            expiry = Long.parseLong(reader.readLine());
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        // An expiry of 0 never expires. Otherwise, an entry put with 60 s is returned for the next
        // 60,000 ms and deleted on the first read after that.
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        try {
            return new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
