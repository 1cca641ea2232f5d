/*
 * Lets the user crop a picture. The path and a sticker flag arrive as intent extras, and the file
 * is decoded at reduced size and handed to ClipImageLayout. The title bar's right button crops and
 * saves the result. In sticker mode the crop goes to the sticker path and an EventObject with code
 * 10 is posted on EventBus. Otherwise it goes to the avatar path, and the save outcome returns to
 * the caller with result code 100.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.view.clipimage.ClipImageLayout;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 裁剪Activity
 * 
 */
public class ClipImageActivity extends BaseActivity {

    private Bitmap mBitmap;
    private ClipImageLayout mClipImageLayout;
    /**
     * Intent extra keys shared with callers: the path and sticker flag are read in, and the avatar
     * success flag is sent back in the result.
     */
    public static final String PIC_PATH = "picturePath";
    public static final String isClipAvatarSuccess = "isClipAvatarSuccess";
    public static final String isNeedToSticker = "isNeedToSticker";
    public String picPathStr;

    private boolean isNeedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        if (getIntent() != null) {
            picPathStr = getIntent().getStringExtra(PIC_PATH);
            isNeedSticker = getIntent().getBooleanExtra(isNeedToSticker, false);
        }
        if (!TextUtils.isEmpty(picPathStr)) {
            // Decoded with 1080 and 1440 as size bounds, so a large photo is not loaded at full
            // resolution; with an empty or absent path mBitmap stays null.
            mBitmap = BitmapUtil.getSmallBitmap(picPathStr, 1080, 1440);
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setClipImage(mBitmap);
        initView();
    }

    private void initView() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setOnBothSideClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(ClipImageActivity.this);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cropped result, separate from the source bitmap field; if it is null the
                // layout is still hidden, but nothing is saved and the screen stays open.
                Bitmap mBitmap = mClipImageLayout.clip();
                mClipImageLayout.setVisibility(View.GONE);
                if (mBitmap != null) {
                    // Constant.File.DIR_IMAGE is created if absent before either save.
                    final File file = new File(Constant.File.DIR_IMAGE);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (isNeedSticker) {
                        BitmapUtil.saveBitmap(mBitmap, Constant.File.ABS_STICKER_PATH);
                        finish();
                        // finish() only requests the close, so this post still runs, after the
                        // sticker save has returned.
                        EventBus.getDefault().post(new EventObject(10, null));
                    } else {
                        boolean success = BitmapUtil.saveBitmap(
                                mBitmap, Constant.File.ABS_AVATAR_PATH);
                        Intent intent = new Intent();
                        intent.putExtra(isClipAvatarSuccess, success);
                        setResult(100, intent);
                        PageSwitchUtil.finish(ClipImageActivity.this);
                    }
                }
            }
        });
    }

}
