/*
 * Builds a grid of FACE_COUNT emoji followed by a delete key and puts it in the given panel in
 * place of whatever it held. A tap on an emoji turns its token into a spannable string with the
 * picture at faceSize and passes it to the listener; a tap on the last cell reports a deletion.
 * Emoji numbering and pictures come from ParseEmojiMsgUtil, so text made here converts back with
 * convertToMsg().
 */
package com.dorvevio.hysd.view.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Fills an emoji panel (a ViewGroup) with a grid of the emoji and a delete key, and reports a
 * tapped emoji (as text showing its picture) or the delete key to the
 * {@link OnFaceOperateListener}.
 */
public class SelectFaceHelper {

    public interface OnFaceOperateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private static final int COLUMNS = 7;

    private final Context context;

    private final int cellSize;

    private int faceSize;

    private OnFaceOperateListener listener;

    public SelectFaceHelper(Context context, View panel) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // Each grid cell is a 44dp square.
        cellSize = (int) (44 * density);
        // Chosen emoji are 20dp by default, the same size ParseEmojiMsgUtil uses for message text.
        faceSize = (int) (20 * density);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is read at tap time, so it can be set after construction; taps before
            // that are ignored.
            if (listener == null) {
                return;
            }
            // The cell after the last emoji is the delete key.
            if (position == ParseEmojiMsgUtil.FACE_COUNT) {
                listener.onFaceDeleted();
            } else {
                listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(ParseEmojiMsgUtil.token(position), faceSize));
            }
        });
        // The panel must be a ViewGroup; its old children are removed so the grid is its only
        // content.
        ViewGroup group = (ViewGroup) panel;
        group.removeAllViews();
        group.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The size in pixels of a chosen emoji's picture in the text. */
    public void setFaceSize(int faceSize) {
        this.faceSize = faceSize;
    }

    public void setFaceOpreateListener(OnFaceOperateListener listener) {
        this.listener = listener;
    }

    /** The emoji, then the delete key. */
    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell more than the emoji, for the delete key.
            return ParseEmojiMsgUtil.FACE_COUNT + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView == null ? new ImageView(context) : (ImageView) convertView;
            // Params are set on every bind so recycled and new cells are both exact squares.
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER);
            if (position == ParseEmojiMsgUtil.FACE_COUNT) {
                cell.setImageResource(android.R.drawable.ic_input_delete);
            } else {
                // The circle fills two thirds of the cell, about 29dp in a 44dp cell, leaving
                // space between faces.
                cell.setImageDrawable(ParseEmojiMsgUtil.faceDrawable(position, cellSize * 2 / 3));
            }
            return cell;
        }
    }
}
