/*
 * Builds and sends a new post for the item whose id arrives as EXTRA_ITEM_ID. The user types a
 * title and content and picks up to nine pictures, which a horizontal RecyclerView shows. When the
 * post is submitted, it goes out through a lazily built Volley queue as a text-only request or an
 * image request, depending on whether any pictures were picked. Picked paths live in imagePaths,
 * which the adapter, the picker limit and the compression step all read. Listener classes in the
 * same package call back in through onPicturesChanged and the package-private methods.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.net.ApiRequest;
import com.dorvevio.hysd.net.AppHttpStack;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FileUtil;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.ImageFileUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.TextLimitWatcher;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class PublishPostActivity extends SwipeBackActionBarActivity {

    public static final String EXTRA_ITEM_ID = "item_id";

    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.loading)
    View loadingView;
    @ViewInject(R.id.iv_add_img)
    ImageView addImgView;
    @ViewInject(R.id.rv_pic_show)
    RecyclerView picRecyclerView;
    @ViewInject(R.id.et_title)
    EditText titleEdit;
    @ViewInject(R.id.et_content)
    EditText contentEdit;

    @ViewInject(R.id.layout_img)
    private FrameLayout imgLayout;
    @ViewInject(R.id.iv_show_bottom)
    private ImageView bottomIcon;

    String itemId;

    /**
     * Paths of the picked pictures in pick order. The picker limit, the adapter and the
     * compression step all read this list, so removing an entry shifts every later position.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    PicAdapter picAdapter;

    // Gives the package's picture listeners access to the private updatePicView.
    static void onPicturesChanged(PublishPostActivity activity) {
        activity.updatePicView();
    }
    private android.support.v7.app.AlertDialog exitDialog;
    private RequestQueue uploadQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ViewUtils.inject(this);
        // The item id is read before any request is built, because both post URLs are made from
        // it.
        itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        initData();
        initViews();
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only after a post has been sent, so an activity that never posted has
        // nothing to stop.
        if (uploadQueue != null) {
            uploadQueue.stop();
        }
    }

    /**
     * The Volley queue with AppHttpStack, built on the first post and kept until onDestroy.
     */
    private RequestQueue uploadQueue() {
        if (uploadQueue == null) {
            uploadQueue = Volley.newRequestQueue(PublishPostActivity.this, new AppHttpStack());
        }
        return uploadQueue;
    }

    private void initViews() {
        titleBar.setClickListeners(new PublishPostBackClickListener(this), new PublishPostSubmitClickListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(layoutManager);
        // Caps the title at 32 characters and the content at 1000. Each watcher gets its own
        // message to show.
        titleEdit.addTextChangedListener(new TextLimitWatcher(32, titleEdit,"标题超过32字限制"));
        contentEdit.addTextChangedListener(new TextLimitWatcher(1000, contentEdit, "内容超过1000字限制"));
    }

    @Override
    public void onBackPressed() {
        // The confirm dialog appears only when the title or the content has non-whitespace text.
        // Picked pictures alone do not trigger it.
        if(contentEdit.getText().toString().trim().length() > 0 || titleEdit.getText().toString().trim().length() > 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    final void showExitDialog() {
        // Skipped while the activity is finishing, so no dialog is shown on a window that is going
        // away.
        if(!isFinishing()) {
            // The dialog is built once and reused on later back presses.
            if(exitDialog == null) {
                exitDialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("所编辑内容将消失，确定退出吗?")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new ExitDialogConfirmListener(this))
                        .create();
            }
            exitDialog.show();
        }
    }

    @OnClick({R.id.iv_add_img, R.id.iv_show_bottom})
    private void onPickClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_bottom:
                // This path hides the bottom icon before opening the picker. The plain add-image
                // button leaves it alone.
                bottomIcon.setVisibility(View.GONE);
                openPhotoPicker();
                break;
            case R.id.iv_add_img:
                openPhotoPicker();
                break;
        }
    }

    final void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // Limits the picker to the free slots left out of nine. For example, with 4 pictures
        // already picked the picker allows 5 more.
        intent.setPhotoCount(9 - imagePaths.size());
        intent.setShowGif(false);
        // This request code must match the case in onActivityResult, or the picked photos are
        // never read.
        startActivityForResult(intent, 60003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 60003:
                // The picture area is made visible before the null check, so it shows even when
                // the picker returns no data.
                imgLayout.setVisibility(View.VISIBLE);
                if (data == null) {
                    return;
                }
                List<String> photos = null;
                if (data != null) {
                    // The picker returns the chosen file paths under this extra key.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                for (int i = 0; i < photos.size(); i++) {
                    // Each picked file is wrapped as a file Uri and resolved through StorageUtil
                    // before it is stored. The strip is refreshed after every added path.
                    Uri uri = Uri.fromFile(new File(photos.get(i)));
                    LogUtil.i("path>>>>" + uri.getEncodedPath());
                    String path = StorageUtil.getPath(this, uri);
                    imagePaths.add(path);
                    updatePicView();
                }
                break;
        }
    }

    /**
     * Decodes each picked picture at no more than 1920×1920 and passes it through compressBitmap
     * with 300. It then saves the result to the image cache as upload_pic<i>.jpg. Pictures that
     * fail to decode are skipped, and the name keeps the imagePaths index. For example, if picture
     * 1 fails, the array holds upload_pic0 and upload_pic2.
     */
    final File[] getCompressedFiles() {
        List<File> reducedFiles = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            Bitmap oldBitmap = BitmapUtil.getSmallBitmap(imagePaths.get(i), 1920, 1920);
            if (oldBitmap != null) {
                Bitmap compressed = ImageFileUtils.compressBitmap(oldBitmap, 300);
                ImageFileUtils.saveBitmap(compressed, com.dorvevio.hysd.common.Constants.IMAGE_CACHE_DIR, "upload_pic" + i);
                reducedFiles.add(new File(com.dorvevio.hysd.common.Constants.IMAGE_CACHE_DIR + File.separator + "upload_pic" + i + ".jpg"));
            }
        }
        File[] files = new File[reducedFiles.size()];
        for (int i = 0; i < reducedFiles.size(); i++) {
            files[i] = reducedFiles.get(i);
        }
        return files;
    }

    final void clearCacheDir() {
        // Deletes every file in the image cache directory, including the upload_pic files written
        // by getCompressedFiles.
        new FileUtil().delAllFile(com.dorvevio.hysd.common.Constants.IMAGE_CACHE_DIR);
    }

    private void updatePicView() {
        // With no pictures, the strip is hidden and the single add button shows. Once a picture
        // exists, the strip takes over and provides its own add cell.
        if (imagePaths.size() > 0) {
            picRecyclerView.setVisibility(View.VISIBLE);
            addImgView.setVisibility(View.GONE);
        } else {
            picRecyclerView.setVisibility(View.GONE);
            addImgView.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first call. Later calls only refresh it, because it reads
        // imagePaths directly.
        if (picAdapter == null) {
            picAdapter = new PicAdapter(this);
            picRecyclerView.setAdapter(picAdapter);
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    final void submitPost() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Content is required and the title may be empty. Text-only and image posts differ only in
        // the request and listener classes they use.
        if(TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.check_content);
        } else {
            if(imagePaths.isEmpty()) {
                postTextOnly(title, content);
            } else {
                postWithImages(title, content);
            }
        }
    }

    private void postTextOnly(String title, String content) {
        loadingView.setVisibility(View.VISIBLE);
        HttpUtils.prepare(this);
        String url = com.dorvevio.hysd.common.ApiUrls.getPublishPostUrl(itemId);
        final ApiRequest req = new TextPostRequest(this, Request.Method.POST, url,
                null, new TextPostResponseListener(this), new TextPostErrorListener(this), title, content);
        // init() runs before the request is queued.
        req.init();
        uploadQueue().add(req);
    }

    private void postWithImages(String title, String content) {
        loadingView.setVisibility(View.VISIBLE);
        HttpUtils.prepare(this);
        String url = com.dorvevio.hysd.common.ApiUrls.getPublishPostUrl(itemId);
        final ApiRequest req = new ImagePostRequest(this, Request.Method.POST, url,
                 null, new ImagePostResponseListener(this), new ImagePostErrorListener(this), title, content);
        req.init();
        uploadQueue().add(req);
    }

    /**
     * Shows the picked pictures and, after them, one add cell. It reads the outer imagePaths, so
     * it needs notifyDataSetChanged whenever that list changes.
     */
    class PicAdapter extends RecyclerView.Adapter {

        private Context context;

        public PicAdapter(Context context) {
            this.context = context;
        }

        public PicViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item takes no layout params from the RecyclerView.
            View view = View.inflate(context, R.layout.listitem_publish_pic, null);
            return new PicViewHolder(view);
        }

        public void bindHolder(PicViewHolder holder, final int position) {

            // Only the first cell gets left padding of 10dp. The others start flush and rely on
            // their 17dp right padding for spacing.
            if (position == 0) {
                holder.itemContainer.setPadding(DimenUtil.dip2px(10.0F), DimenUtil.dip2px(23.0F), DimenUtil.dip2px(17.0F), DimenUtil.dip2px(35.0F));
            } else {
                holder.itemContainer.setPadding(0, DimenUtil.dip2px(23.0F), DimenUtil.dip2px(17.0F), DimenUtil.dip2px(35.0F));
            }

            // Handles the trailing cell. Below nine pictures it becomes the add button. With nine
            // pictures the count is 10, and position 9 is drawn empty so no more can be added.
            if (position == imagePaths.size() && position < 9) {
                holder.delImg.setVisibility(View.GONE);
                holder.picImg.setVisibility(View.VISIBLE);
                holder.picImg.setImageResource(R.drawable.ic_box_add_img);
                holder.picImg.setOnClickListener(new AddPicClickListener(this));
            } else if(position == 9) {
                holder.delImg.setVisibility(View.GONE);
                holder.picImg.setVisibility(View.GONE);
            } else {
                // A picture cell decodes its thumbnail in ARGB_4444, sized from the
                // publish_img_width dimension. It wires the picture click to PicClickListener with
                // this position.
                String path = imagePaths.get(position);
                int picSize = DimenUtil.dip2px(context.getResources().getDimension(R.dimen.publish_img_width));
                Bitmap bitmap = BitmapUtil.getSmallBitmap(Bitmap.Config.ARGB_4444, path, picSize, picSize);
                holder.picImg.setImageBitmap(bitmap);
                holder.picImg.setVisibility(View.VISIBLE);
                holder.delImg.setVisibility(View.VISIBLE);
                holder.picImg.setOnClickListener(new PicClickListener(this, position));
            }

            // Set on every cell, but the delete icon is visible only on picture cells.
            holder.delImg.setOnClickListener(new DeletePicClickListener(this, position));
        }

        // one extra cell for the add-picture button once pictures exist
        @Override
        public int getItemCount() {
            // For example, 3 pictures give 4 cells: positions 0–2 are pictures and position 3 is
            // the add cell.
            return imagePaths.size() == 0 ? imagePaths.size() : imagePaths.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PicViewHolder) holder, position);
        }

        public class PicViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.container)
            private ViewGroup itemContainer;
            @ViewInject(R.id.iv_img)
            ImageView picImg;
            @ViewInject(R.id.iv_del_img)
            ImageView delImg;

            public PicViewHolder(View itemView) {
                super(itemView);
                ViewUtils.inject(this, itemView);
            }
        }
    }
}
