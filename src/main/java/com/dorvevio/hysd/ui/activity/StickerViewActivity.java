/*
 * Shows a single full-screen button that offers the camera or the gallery, then opens
 * ClipImageActivity with the chosen image path and isNeedToSticker set to true. The clip screen is
 * started with startActivity, so no result comes back here.
 */
package com.dorvevio.hysd.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.util.GetPictureUtil;
import com.dorvevio.hysd.util.StorageUtil;

import java.io.File;

/**
 * 选取图片后进入裁切并添加贴纸的入口界面
 */
public class StickerViewActivity extends BaseActivity {

    /**
     * Joined with DIR_IMAGE it names the camera's output file; the camera branch of
     * onActivityResult rebuilds the same path as a string.
     */
    private final String PHOTO_NAME = "hysd_sticker_pic.jpg";
    private Uri TAKE_PIC_URI =  Uri.fromFile(new File(Constant.File.DIR_IMAGE, PHOTO_NAME));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("我是壁咖请点我");
        // Text size is set in sp (24) so it follows the user's font scale.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                showGetPicDialog();
            }
        });
        setContentView(button);
    }

    private void showGetPicDialog(){
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(new String[]{"相机", "相册"},new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Item 0 uses request code 60004 and item 1 uses 60003, the codes
                                // onActivityResult switches on.
                                GetPictureUtil.getPicFromCamera(StickerViewActivity.this, TAKE_PIC_URI,
                                        60004);
                                break;
                            case 1:
                                GetPictureUtil.getPicFromLocal(StickerViewActivity.this, 60003);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /*相册选取照片*/
            case 60003:
                // The gallery's Uri is resolved to a file path with StorageUtil; a missing Intent
                // or Uri starts nothing.
                if (data != null) {
                    Uri picUri = data.getData();
                    if (picUri != null) { /*裁切图片*/
                        String picPath = StorageUtil.getPath(this, picUri);
                        Intent intent = new Intent(this,ClipImageActivity.class);
                        intent.putExtra("picturePath", picPath);
                        intent.putExtra("isNeedToSticker", true);
                        startActivity(intent);
                    }
                }
                break;
            /*相机获取照片*/
            case 60004:
                // Only cancellation is checked; the photo is expected at the fixed camera file, so
                // data is not read.
                if (resultCode != RESULT_CANCELED) { /*裁切图片*/
                    Intent intent = new Intent(this,ClipImageActivity.class);
                    intent.putExtra("picturePath",Constant.File.DIR_IMAGE + File.separator + PHOTO_NAME);
                    intent.putExtra("isNeedToSticker", true);
                    startActivity(intent);
                }
                break;
        }
    }
}
