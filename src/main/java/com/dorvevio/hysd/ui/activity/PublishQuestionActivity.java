/*
 * Screen for writing a question with a title, body, emoji and photos and submitting it to the
 * create-question endpoint for the star id passed in the intent. Taps toggle an image panel and an
 * emoji panel. Photos come back through onActivityResult, either from a gallery pick or from a
 * camera file whose path is held in mCurrPhotoPath, and each accepted path is added to mFileNames,
 * which the inner adapter shows as thumbnails followed by an add tile. Submitting validates the
 * fields, converts emoji spans to text and sends a multipart request on a dedicated Volley queue;
 * on success the parsed QuestionBean is posted on EventBus and the screen closes. The star id,
 * pending photo path and file list are saved across recreation, and a delayed handler message then
 * adds a camera photo that onActivityResult did not already handle.
 */
package com.dorvevio.hysd.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.FileUtil;
import com.dorvevio.hysd.util.GetPictureUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.QuestionParseUtil;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.view.emoji.ParseEmojiMsgUtil;
import com.dorvevio.hysd.view.emoji.SelectFaceHelper;
import com.dorvevio.hysd.volley.BatchUploadRequest;
import com.dorvevio.hysd.volley.BatchUploadStack;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the prefix label, the add-image view and the image and emoji
 * buttons; every click first hides the soft keyboard.
 */
public class PublishQuestionActivity extends SwipeBackActionBarActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private TextView mTvAddPrefixion, mTvImgCount;
    private EditText mEtTitle, mEtContent;
    private RecyclerView mRvShowPic;
    private ImageView mIvAddImg;
    private ImageButton mBtnImg, mBtnEmoji;
    private View mPublishImgView, mEmojiView, mLoading;

    /**
     * Absolute paths of the chosen photos, in display and upload order; both the gallery and
     * camera paths check for a duplicate before adding.
     */
    private ArrayList<String> mFileNames;
    private String mStarId;
    /**
     * Keys under which onSaveInstanceState stores state and onRestoreInstanceState reads it back.
     */
    private final String STAR_ID = "STAR_ID";
    private final String CURRENT_PHOTO_PATH = "CURRENT_PHOTO_PATH";
    private final String All_PHOTO_PATH = "All_PHOTO_PATH";

    /**
     * Path of the file created for the camera before the picker dialog opens; set back to null
     * once that photo is added.
     */
    private String mCurrPhotoPath;
    private PublishPicAdapter mAdapter;
    /**
     * Set when the camera result arrives, so that the next handler message clears it and skips its
     * own putPhotoToAdapter call.
     */
    private boolean mHasExcuseActivityResult = false;
    private RequestQueue mUploadQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        initView();
        // Read after initView and before initEvent; it is null if the intent carries no "starid"
        // extra, and it feeds both the request URL and the "star" field.
        mStarId = getIntent().getStringExtra("starid");
        initEvent();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvAddPrefixion = (TextView) findViewById(R.id.tv_add_prefix);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mBtnImg = (ImageButton) findViewById(R.id.btn_see_img);
        mBtnEmoji = (ImageButton) findViewById(R.id.btn_see_emoji);
        mTvImgCount = (TextView) findViewById(R.id.tv_img_count);
        mRvShowPic = (RecyclerView) findViewById(R.id.rv_pic_show);
        mIvAddImg = (ImageView) findViewById(R.id.iv_add_img);
        mPublishImgView = findViewById(R.id.view_publish_img);
        mEmojiView = findViewById(R.id.view_emoji);
        mLoading = findViewById(R.id.loading);
    }

    private void initEvent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvShowPic.setLayoutManager(layoutManager);
        // Created empty here; onRestoreInstanceState later replaces it with the saved list.
        mFileNames =  new ArrayList<String>();
        mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageSwitchUtil.finish(PublishQuestionActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when FastClickUtil reports a fast click, which guards against
                // repeated submits.
                if(!FastClickUtil.isFastClick()) {
                    hideEmojiView();
                    hideInputManager(PublishQuestionActivity.this);
                    checkData();
                }
            }
        });
        mTvAddPrefixion.setOnClickListener(this);
        mIvAddImg.setOnClickListener(this);
        mBtnImg.setOnClickListener(this);
        mBtnEmoji.setOnClickListener(this);

        // Touching either field closes the emoji panel.
        mEtTitle.setOnTouchListener(mOnTouchListener);
        mEtContent.setOnTouchListener(mOnTouchListener);
        mEtTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                boolean flag = false;
                // Acts only on ACTION_DOWN and consumes only that event, so the EditText does not
                // delete as well; other key actions return false and reach the EditText.
                if(i == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    delMsgOrEmoji(mEtTitle);
                    flag = true;
                }
                return flag;
            }
        });

        // Same DEL handling as the title field, applied to the content.
        mEtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                boolean flag = false;
                if(i == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    delMsgOrEmoji(mEtContent);
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Returns false so the EditText still receives the touch after the panel is hidden.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            hideEmojiView();
            return false;
        }
    };

    /**
     * Deletes backward from the selection start. A bracket token 6 or 7 characters wide that ends
     * at the cursor is removed as a whole; otherwise one character is removed. Example: in
     * "ab[abcd]" with the cursor at 8, start is 2 and the width is 6, so "[abcd]" goes. If the
     * text before the cursor ends with "]" but no token of that width fits, nothing is deleted,
     * and at position 0 nothing happens.
     */
    private void delMsgOrEmoji(EditText editText) {
        int selection = editText.getSelectionStart();
        String str = editText.getText().toString();
        if(selection > 0) {
            String text = str.substring(0, selection);
            if (text.endsWith("]")) {
                int start = text.lastIndexOf("[");
                int end = selection;
                if (start >= 0 && (end - start == 6 || end - start == 7)) {
                    editText.getText().delete(start, end);
                }
            } else {
                editText.getText().delete(selection-1, selection);
            }
        }
    }

    @Override
    public void onClick(View view) {
        hideInputManager(this);
        switch (view.getId()) {
            case R.id.btn_see_img:
                hideEmojiView();
                // The keyboard is forced down for both fields before the image panel is toggled.
                InputMethodUtil.hideInputForced(this, mEtTitle);
                InputMethodUtil.hideInputForced(this, mEtContent);
                if (mPublishImgView.isShown()) {
                    mPublishImgView.setVisibility(View.GONE);
                } else {
                    mPublishImgView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_see_emoji:
                if(mPublishImgView.isShown()) {
                    mPublishImgView.setVisibility(View.GONE);
                }
                // Built on first use, bound to mEmojiView, with face size 36 and the listener
                // below.
                if(mFaceHelper == null) {
                    mFaceHelper = new SelectFaceHelper(this, mEmojiView);
                    mFaceHelper.setFaceSize(36);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOperateListener);
                }
                if(mEmojiView.isShown()) {
                    mEmojiView.setVisibility(View.GONE);
                } else {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_add_img:
                createFile4Camera();
                break;
            default:
                break;
        }
    }

    /**
     * The path is stored before the dialog opens because the camera branch of onActivityResult
     * reads no Intent data and putPhotoToAdapter takes the path from mCurrPhotoPath. A null file
     * leaves everything unchanged.
     */
    private void createFile4Camera() {
        File file = GetPictureUtil.createImageFile();
        if(file != null) {
            mCurrPhotoPath = file.getAbsolutePath().toString();
            DialogUtils.showGetPicDialog(this, file);
        }
    }

    private SelectFaceHelper mFaceHelper;

    SelectFaceHelper.OnFaceOperateListener mOnFaceOperateListener = new SelectFaceHelper.OnFaceOperateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if(spanEmojiStr != null) {
                // Inserts the span at the cursor of the focused field, writes the Editable back
                // and moves the cursor past the span; a cursor at 3 with a 6-character span ends
                // at 9.
                if(mEtContent.hasFocus()) {
                    int selection = mEtContent.getSelectionStart();
                    Editable et = mEtContent.getText();
                    et.insert(selection, spanEmojiStr);
                    mEtContent.setText(et);
                    mEtContent.setSelection(spanEmojiStr.length() + selection);
                }
                if(mEtTitle.hasFocus()) {
                    int selection = mEtTitle.getSelectionStart();
                    Editable et = mEtTitle.getText();
                    et.insert(selection, spanEmojiStr);
                    mEtTitle.setText(et);
                    mEtTitle.setSelection(spanEmojiStr.length() + selection);
                }
            }
        }
        @Override
        public void onFaceDeleted() {
            // Same deletion rule as delMsgOrEmoji, applied to the focused field, with the content
            // field checked first.
            if(mEtContent.hasFocus()) {
                int selection = mEtContent.getSelectionStart();
                String text = mEtContent.getText().toString();
                if (selection > 0) {
                    String beforeCursor = text.substring(0, selection);
                    if (beforeCursor.endsWith("]")) {
                        int start = beforeCursor.lastIndexOf("[");
                        int end = selection;
                        if (start >= 0 && (end - start == 6 || end - start == 7)) { // 校验是否为表情
                            mEtContent.getText().delete(start, end);
                        }
                    } else {
                        mEtContent.getText().delete(selection-1, selection);
                    }
                }
            } else if(mEtTitle.hasFocus()){
                int selection = mEtTitle.getSelectionStart();
                String text = mEtTitle.getText().toString();
                if (selection > 0) {
                    String beforeCursor = text.substring(0, selection);
                    if (beforeCursor.endsWith("]")) {
                        int start = beforeCursor.lastIndexOf("[");
                        int end = selection;
                        if (start >= 0 && (end - start == 6 || end - start == 7)) { // 校验是否为表情
                            mEtTitle.getText().delete(start, end);
                        }
                    } else {
                        mEtTitle.getText().delete(selection-1, selection);
                    }
                }
            }
        }
    };

    private void hideEmojiView() {
        if(mEmojiView.isShown()) {
            mEmojiView.setVisibility(View.GONE);
        }
    }

    /**
     * ct must be an Activity. When no view has focus, getCurrentFocus returns null, and the
     * resulting exception is caught and printed.
     */
    public void hideInputManager(Context ct) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery pick: the Uri is resolved to a file path, which is then rejected if it is
            // already listed, if BitmapUtil flags the picture, or if the file is missing. A null
            // Intent is ignored.
            case 60003 :
                if(data != null) {
                    Uri uri = data.getData();
                    String path = uri.getEncodedPath();
                    LogUtil.e("path>>>>" + path);
                    String fileName = StorageUtil.getPath(this, uri);
                    if(mFileNames.contains(fileName)) {
                        ToastUtil.show(R.string.img_already_exist);
                    } else if(BitmapUtil.isNullPicture(fileName)) {
                        ToastUtil.show("选择的图片格式存在问题");
                    } else if(checkPhotoIsExist(fileName)){
                        mFileNames.add(fileName);
                        setAdapter();
                    }
                }
                break;
            // Camera capture: the flag is set even for a cancelled result, so a pending restore
            // message will not add the file; only RESULT_OK adds mCurrPhotoPath.
            case 60004 :
                LogUtil.i("onActivityResult  resultCode:" + resultCode);
                mHasExcuseActivityResult = true;
                if(resultCode == RESULT_OK) {
                    putPhotoToAdapter();
                }
                break;
        }
    }

    /**
     * Skips an empty path, a path already listed and a file the camera has not written, so being
     * called from both the handler and onActivityResult adds the photo once. The path is used up
     * once added. Always reveals the image panel.
     */
    private synchronized void putPhotoToAdapter() {
        if(mFileNames != null) {
            LogUtil.i("拍照成功返回 mFileNames size>>>>>" + mFileNames.size());
        }
        if(!TextUtils.isEmpty(mCurrPhotoPath) && !mFileNames.contains(mCurrPhotoPath) && new File(mCurrPhotoPath).length() > 0) {
            mFileNames.add(mCurrPhotoPath);
            mCurrPhotoPath = null;
            setAdapter();
        }
        if(!mPublishImgView.isShown()) {
            mPublishImgView.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkPhotoIsExist(String path) {
        File file = new File(path);
        if(file.exists()) return true;
        return false;
    }

    /**
     * Updates the count text, switches between the thumbnail strip and the add image, and creates
     * the adapter on the first call. Example: 3 files fill the tips format with 3 and 6, 9 files
     * show the all-added text, and an empty list leaves the text as it was.
     */
    private void setAdapter() {
        if(mFileNames.size() > 0 && mFileNames.size() < 9) {//less than 9 img dynamic display
            String msg = String.format(getResources().getString(R.string.img_count_tips), mFileNames.size(), 9 - mFileNames.size());
            mTvImgCount.setText(msg);
        } else if(mFileNames.size() == 9) {
            mTvImgCount.setText(R.string.img_all_added);
        }
        if(mFileNames.size() > 0) {
            mRvShowPic.setVisibility(View.VISIBLE);
            mIvAddImg.setVisibility(View.GONE);
        } else {
            mRvShowPic.setVisibility(View.GONE);
            mIvAddImg.setVisibility(View.VISIBLE);
        }
        if(mAdapter == null) {
            mAdapter = new PublishPicAdapter(this);
            mRvShowPic.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The title is checked after trimming and must be 4 to 20 characters long, and the content
     * must not be blank. The converted strings are taken from the untrimmed Editables, so any
     * surrounding spaces are kept.
     */
    private void checkData() {
        String title = mEtTitle.getText().toString().trim();
        if(TextUtils.isEmpty(title)) {
            ToastUtil.show(R.string.check_title1);
        } else if(title.length() < 4 || title.length() > 20) {
            ToastUtil.show(R.string.check_title2);
        } else {
            String content = mEtContent.getText().toString().trim();
            if(TextUtils.isEmpty(content)) {
                ToastUtil.show(R.string.check_content);
            } else {
                String titleAfter = ParseEmojiMsgUtil.convertToMsg(mEtTitle.getText(), this);
                String contentAfter = ParseEmojiMsgUtil.convertToMsg(mEtContent.getText(), this);
                // Any listed photo switches submission to the request that also carries image
                // files.
                if(!mFileNames.isEmpty()) {
                    commitToCreateQuestionWithImage(titleAfter, contentAfter);
                } else {
                    commitToCreateQuestionWithoutFile(titleAfter, contentAfter);
                }
            }
        }
    }

    /**
     * Loading stays visible until the reply or the failure arrives. The new
     * question is posted on EventBus before finishing so subscribers get it.
     */
    private void commitToCreateQuestionWithoutFile(final String title, final String content) {
        mLoading.setVisibility(View.VISIBLE);
        VolleyUtil.initUploadVolley(this);
        String url = APIValue.getCreateQuestionUrl(mStarId);
        BatchUploadRequest uploadRequest = new BatchUploadRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.e(response.toString());
                        mLoading.setVisibility(View.GONE);
                        // Only a response that HttpStateUtil accepts posts the bean and closes the
                        // screen; otherwise the loading view hides and the screen stays open with
                        // no message.
                        if(HttpStateUtil.isNormalState(response)) {
                            try {
                                QuestionBean bean = QuestionParseUtil.parseQuestionBean(response.getJSONObject("data"));
                                EventBus.getDefault().post(bean);
                                PageSwitchUtil.finish(PublishQuestionActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(volleyError.toString());
                mLoading.setVisibility(View.GONE);
                ToastUtil.show(R.string.bad_network);
            }
        }){
            @Override
            public Map<String, String> getStringUploads() {
                Map<String, String> params = new HashMap<>();
                // Form fields sent with the request; "star" repeats the id that is also used in
                // the URL.
                params.put("star", mStarId);
                params.put("title", title);
                params.put("content", content);
                return params;
            }
        };
        uploadRequest.setCookie();
        uploadQueue().add(uploadRequest);
    }

    /**
     * A separate queue with BatchUploadStack, built on the first submit and kept until onDestroy.
     */
    private RequestQueue uploadQueue() {
        if(mUploadQueue == null) {
            mUploadQueue = Volley.newRequestQueue(this, new BatchUploadStack());
        }
        return mUploadQueue;
    }

    private void commitToCreateQuestionWithImage(final String title, final String content) {
        mLoading.setVisibility(View.VISIBLE);
        VolleyUtil.initUploadVolley(this);
        String url = APIValue.getCreateQuestionUrl(mStarId);
        BatchUploadRequest uploadRequest = new BatchUploadRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mLoading.setVisibility(View.GONE);
                        if(HttpStateUtil.isNormalState(response)) {
                            // Unlike the text-only path, this one shows a success toast before
                            // posting the bean.
                            ToastUtil.show(getString(R.string.publish_success));
                            LogUtil.e(response.toString());
                            try {
                                QuestionBean bean = QuestionParseUtil.parseQuestionBean(response.getJSONObject("data"));
                                EventBus.getDefault().post(bean);
                                PageSwitchUtil.finish(PublishQuestionActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("问答with picture" + volleyError.toString());
                mLoading.setVisibility(View.GONE);
                ToastUtil.show(R.string.bad_network);
            }
        }){
            @Override
            public Map<String, File[]> getFileUploads() {
                Map<String, File[]> params = new HashMap<>();
                params.put("images[]", generateFileArray());
                return params;
            }
            @Override
            public Map<String, String> getStringUploads() {
                Map<String, String> params = new HashMap<>();
                params.put("star", mStarId);
                params.put("title", title);
                params.put("content", content);
                return params;
            }
        };
        uploadRequest.setCookie();
        uploadQueue().add(uploadRequest);
    }

    /**
     * One File per path, in list order; an empty list gives an empty array.
     */
    private File[] generateFileArray() {
        File[] files = new File[mFileNames.size()];
        for(int i = 0; i < mFileNames.size(); i++) {
            files[i] = new File(mFileNames.get(i));
        }
        return files;
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("publish Question destroy ...........");
        // Empties Constant.DIR_CAMERA when this activity finishes, whether or not the question was
        // published. A rotation keeps the photos, which the restored list still names.
        if(isFinishing()) {
            new FileUtil().delAllFile(Constant.DIR_CAMERA);
        }
        hideEmojiView();
        // Stops the dispatcher threads of the upload queue, but only if the queue was ever built.
        if(mUploadQueue != null) {
            mUploadQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the saved id, pending camera path and list, then redraws the thumbnails from
        // the restored list.
        if(savedInstanceState != null) {
            mStarId = savedInstanceState.getString(STAR_ID);
            mCurrPhotoPath = savedInstanceState.getString(CURRENT_PHOTO_PATH);
            mFileNames = savedInstanceState.getStringArrayList(All_PHOTO_PATH);
            LogUtil.i("mStarId" + mStarId + " mCurrPhotoPath:" + mCurrPhotoPath + " mFileNames size:" + mFileNames.size());
            setAdapter();
            // Either branch queues one message 1050 ms later. When it runs, it adds the restored
            // camera photo, unless the camera result was already handled, in which case it only
            // clears the flag.
            if(mHandler == null) {
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LogUtil.i("handleMessage      >>>>>" + mFileNames.size());
                        if(mHasExcuseActivityResult) {
                            mHasExcuseActivityResult = false;
                        } else {
                            putPhotoToAdapter();
                        }
                    }
                };
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1050);
            } else {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1050);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the keys above so that a recreated activity gets back the id, the pending
        // camera path and the list.
        outState.putString(STAR_ID, mStarId);
        outState.putString(CURRENT_PHOTO_PATH, mCurrPhotoPath);
        outState.putStringArrayList(All_PHOTO_PATH, mFileNames);
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the delayed message sent from onRestoreInstanceState; together with the flag, it
     * and the camera branch of onActivityResult add the photo only once between them.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("handleMessage      >>>>>" + mFileNames.size());
            if(mHasExcuseActivityResult) {
                mHasExcuseActivityResult = false;
            } else {
                putPhotoToAdapter();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is blocked with a toast while the content has any text. The title alone does not
        // block it, and the title bar's back button finishes without this check.
        if(mEtContent.getText().toString().length() > 0) {
            ToastUtil.show("还没编辑完成哦");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows mFileNames as thumbnails plus one trailing slot. Example: 3 files give 4 items, with
     * positions 0 to 2 as thumbnails and 3 as the add tile; 9 files give 10 items with position 9
     * hidden; an empty list gives none.
     */
    class PublishPicAdapter extends RecyclerView.Adapter<PublishPicAdapter.ViewHolder> {

        private Context mContext;

        public PublishPicAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent view.
            View view = View.inflate(mContext, R.layout.listitem_publish_pic, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {
            // Trailing slot while fewer than nine files are listed: shows the add icon, which
            // opens the same picker as the add image.
            if(i == mFileNames.size() && i < 9) {
                holder.ivDel.setVisibility(View.GONE);
                holder.ivTarget.setVisibility(View.VISIBLE);
                holder.ivTarget.setImageResource(R.drawable.ic_box_img);
                holder.ivTarget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createFile4Camera();
                    }
                });
            } else if(i == 9){
                holder.ivDel.setVisibility(View.GONE);
                holder.ivTarget.setVisibility(View.GONE);
            } else {
                String fileName = mFileNames.get(i);
                // Decodes a reduced ARGB_4444 bitmap sized toward the publish width on every bind.
                // The click listener is cleared because a recycled holder may still carry the
                // add-tile listener.
                int expectWidth = DimenUtil.dip2px(mContext.getResources().getDimension(R.dimen.publish_img_width));
                Bitmap bitmap = BitmapUtil.getSmallBitmap(Bitmap.Config.ARGB_4444, fileName, expectWidth, expectWidth);
                holder.ivTarget.setImageBitmap(bitmap);
                holder.ivTarget.setVisibility(View.VISIBLE);
                holder.ivDel.setVisibility(View.VISIBLE);
                holder.ivTarget.setOnClickListener(null);
            }
            // Set on every holder but reachable only on thumbnails, where ivDel is visible. It
            // removes the path at the bound position and rebinds all items so each listener gets
            // its new position. If the list becomes empty, the add image returns and the count
            // text resets to max_img_10.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFileNames.remove(i);
                    notifyDataSetChanged();
                    if(mFileNames.size() == 0) {
                        mRvShowPic.setVisibility(View.GONE);
                        mIvAddImg.setVisibility(View.VISIBLE);
                        mTvImgCount.setText(R.string.max_img_10);
                    } else {
                        String tipsFormat = getResources().getString(R.string.img_count_tips);
                        String msg = String.format(tipsFormat, mFileNames.size(), 9 - mFileNames.size());
                        mTvImgCount.setText(msg);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFileNames.size() == 0 ? mFileNames.size() : mFileNames.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.iv_img)
            ImageView ivTarget;

            @ViewInject(R.id.iv_del_img)
            ImageView ivDel;

            public ViewHolder(View view) {
                super(view);
                ViewUtils.inject(this, view);
            }
        }
    }
}
