// Stand-in for the PhotoPicker library, which no registry serves: a screen listing the pictures in
// the shared DCIM and Pictures folders (newest first) in a grid; tapping a picture selects or
// unselects it, up to EXTRA_MAX_COUNT, and the done button returns the chosen file paths under
// KEY_SELECTED_PHOTOS. Back returns nothing.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    private static final int DEFAULT_MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final List<File> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView titleView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
        // Only these two shared folders are scanned here; the PhotoPicker library lists pictures
        // from the MediaStore, across every folder, grouped into albums.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showGif);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif);
        Collections.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout bar = new LinearLayout(this);
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
            finish();
        });
        bar.addView(done);

        // No camera cell is offered here; the library's grid starts with a tile that takes a new
        // photo.
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this::toggle);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void collect(File dir, boolean showGif) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                collect(f, showGif);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (showGif && name.endsWith(".gif"))) {
                photos.add(f);
            }
        }
    }

    /**
     * A tap selects here; in the library a tap opens a full-screen preview, and the check mark in
     * the corner selects.
     */
    private void toggle(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position).getAbsolutePath();
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        titleView.setText("已选择 " + selected.size() + "/" + maxCount);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : 240;
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = photos.get(position).getAbsolutePath();
            cell.setImageBitmap(thumbnail(path, size));
            // A chosen picture gets a coloured frame.
            boolean chosen = selected.contains(path);
            cell.setActivated(chosen);
            cell.setBackgroundColor(chosen ? Color.rgb(0x2e, 0x9b, 0xff) : Color.TRANSPARENT);
            int pad = chosen ? size / 16 : 0;
            cell.setPadding(pad, pad, pad, pad);
            return cell;
        }
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
