/*
 * Collects an avatar image for a star recommendation and sends it, together with the name,
 * description, sex and zuhe extras from the launching Intent, as a multipart POST. The avatar
 * button offers the camera or the gallery. Either result goes to ClipImageActivity, and the
 * clipped image is then read from Constant.File.ABS_AVATAR_PATH. hasPhoto becomes true only when
 * the clip reports success and that file exists, and the title bar's right button refuses to
 * submit until then. A normal-state response opens a success dialog, and confirming it closes this
 * screen and RecommendActivity.instance.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.ui.activity.billboard.RecommendActivity;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.GetPictureUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.RecommendSuccessDialog;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.MultiPartJSONRequest;
import com.dorvevio.hysd.volley.MultiPartStack;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐明星填写头像的页面
 */
public class RecommendAvatarActivity extends SwipeBackActionBarActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by getStringUploads when the request is built, so the caller must put
	 * them before starting this activity; sex and zuhe fall back to 1 when absent.
	 */
	public static final String FLAG_SEX = "sex";
	public static final String FLAG_DESCRIPTION = "description";
	public static final String FLAG_ZUHE = "zuhe";
	public static final String FLAG_NAME = "name";
	/** 图片裁切完成，请求返回码 */
	private static final int CLIP_PICTURE_REQUEST_CODE = 60001;

	@ViewInject(R.id.title_bar)
	private Titlebar2 mTitleBar;
	@ViewInject(R.id.loading)
	private View mLoading;
	@ViewInject(R.id.iv_avatar)
	private ImageView mIvAvatar;
	/**
	 * Set only in the clip-result branch of onActivityResult after the avatar file is found;
	 * btnCommitRecommend checks it before uploading.
	 */
	private boolean hasPhoto;
	/** 从相机选取照片需要 */
	private Uri TAKE_PHOTO_URI = Uri.fromFile(new File(Constant.File.ABS_AVATAR_PATH));

	/**
	 * Held as a field so the confirm callback can dismiss it and onDestroy can dismiss it if it is
	 * still showing.
	 */
	private RecommendSuccessDialog mSuccessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_avatar);
		// Must follow setContentView so the annotated views resolve against the inflated layout,
		// and must precede initTitleBarEvent, which uses mTitleBar.
		ViewUtils.inject(this);
		initTitleBarEvent();
	}

	/**
	 * 初始化标题栏事件
	 */
	private void initTitleBarEvent() {
		mTitleBar.setOnAllClickListener(this);
		mTitleBar.setRightDrawable(R.drawable.selector_btn_correct);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				PageSwitchUtil.finish(this);
				break;
			case R.id.iv_title_right:
				btnCommitRecommend();
				break;
		}
	}

	/**
	 * The file part and the text parts come from the two overridden methods of the anonymous
	 * request, and a new RequestQueue backed by MultiPartStack is created for each submission.
	 */
	private void btnCommitRecommend() {
		if (!hasPhoto) {
			ToastUtil.show("请设置推荐明星头像");
		} else {
			// Both callbacks hide the loading view; a response that is not in normal state hides
			// it and shows nothing else.
			mLoading.setVisibility(View.VISIBLE);
			String url = APIValue.getAddStarUrl();
			MultiPartJSONRequest request = new MultiPartJSONRequest(Request.Method.POST, url, null, new VolleyResponseListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoading.setVisibility(View.GONE);
					ToastUtil.show(R.string.bad_network);
					LogUtil.e("onErrorResponse>>>" + error.getMessage());
				}

				@Override
				public void onResponse(JSONObject response) {
					mLoading.setVisibility(View.GONE);
					if (HttpStateUtil.isNormalState(response)) {
						if(RecommendAvatarActivity.this != null) {
							// On a finishing activity a toast is shown instead of building the
							// dialog.
							if(isFinishing()) {
								ToastUtil.show("推荐明星成功");
							}else {
								mSuccessDialog = new RecommendSuccessDialog(RecommendAvatarActivity.this).builder();
								mSuccessDialog.setOnConfirmCallback(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										mSuccessDialog.dismiss();
										PageSwitchUtil.finish(RecommendAvatarActivity.this);
										// Also finishes the RecommendActivity held in its static
										// field, so both screens close together.
										PageSwitchUtil.finish(RecommendActivity.instance);
									}
								});
								mSuccessDialog.show();
							}
						}else {
							ToastUtil.show("推荐明星成功");
						}
					}
				}
			}) {
				@Override
				public Map<String, File> getFileUploads() {
					Map<String, File> map = new HashMap<String, File>();
					// The file is read at the fixed avatar path when the request is sent, the same
					// path onActivityResult checked before setting hasPhoto.
					map.put("avatar", new File(Constant.File.ABS_AVATAR_PATH));
					return map;
				}

				@Override
				public Map<String, String> getStringUploads() {
					Map<String, String> map = new HashMap<String, String>();
					Intent intent = getIntent();
					// Extras are read when the request is built; numbers go out as decimal
					// strings, e.g. sex 2 becomes "2".
					int sex = intent.getIntExtra(FLAG_SEX, 1);
					int zuhe = intent.getIntExtra(FLAG_ZUHE, 1);
					String name = intent.getStringExtra(FLAG_NAME);
					String desc = intent.getStringExtra(FLAG_DESCRIPTION);
					map.put("name", name);
					map.put("description", desc);
					map.put("sex", sex + "");
					map.put("zuhe", zuhe + "");
					return map;
				}
			};
			request.setCookie();
			// A fresh queue per tap means each submission runs on its own queue.
			RequestQueue requestQueue = Volley.newRequestQueue(this,
					new MultiPartStack());
			requestQueue.add(request);
		}
	}

	/**
	 * Bound through ViewUtils.inject. Item 0 is the camera with request code 60004 and item 1 is
	 * the gallery with 60003, the codes onActivityResult matches.
	 */
	@OnClick(R.id.btn_get_avatar)
	public void btnGetAvatar(View v){
		new AlertDialog.Builder(this)
				.setTitle("选择图片")
				.setItems(new String[]{"相机", "相册"},new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// TAKE_PHOTO_URI points at ABS_AVATAR_PATH, which is why the 60004
								// branch hands that path to the clip screen.
								GetPictureUtil.getPicFromCamera(RecommendAvatarActivity.this, TAKE_PHOTO_URI,
										60004);
								break;
							case 1:
								GetPictureUtil.getPicFromLocal(RecommendAvatarActivity.this, 60003);
								break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			/*相册选取照片*/
			case 60003:
				// The gallery Uri is turned into a file path with StorageUtil before it is passed
				// to the clip screen.
				if (data != null) {
					Uri picUri = data.getData();
					if (picUri != null) { /*裁切图片*/
						String picPath = StorageUtil.getPath(this, picUri);
						Intent intent = new Intent(RecommendAvatarActivity.this,
								ClipImageActivity.class);
						intent.putExtra("picturePath", picPath);
						startActivityForResult(intent, CLIP_PICTURE_REQUEST_CODE);
					}
				}
				break;
			/*相机获取照片*/
			case 60004:
				// Only cancellation is checked; data is not read because the photo was written to
				// the known URI.
				if (resultCode != RESULT_CANCELED) { /*裁切图片*/
					Intent intent = new Intent(RecommendAvatarActivity.this,
							ClipImageActivity.class);
					intent.putExtra("picturePath", Constant.File.ABS_AVATAR_PATH);
					startActivityForResult(intent, CLIP_PICTURE_REQUEST_CODE);
				}
				break;
			/*图片裁切完成*/
			case CLIP_PICTURE_REQUEST_CODE:
				if (data != null) {
					// The clip screen reports through this boolean extra, and the file's existence
					// is checked again before it is used.
					boolean isSuccess = data.getExtras().getBoolean("isClipAvatarSuccess");
					if (isSuccess) {
						File avatarFile = new File(Constant.File.ABS_AVATAR_PATH);
						LogUtil.i("avatarFile exist:" + avatarFile.exists());
						if (avatarFile.exists()) {
							// Decoded down to 101dp on each side for the preview only; the full
							// file stays on disk for the upload.
							Bitmap bitmap = BitmapUtil.getSmallBitmap(Constant.File.ABS_AVATAR_PATH,
									DimenUtil.dip2px(101), DimenUtil.dip2px(101));
							mIvAvatar.setImageBitmap(bitmap);
							hasPhoto = true;
						}
					}
				}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		if(mSuccessDialog!= null){
			mSuccessDialog.dismiss();
		}
		super.onDestroy();
	}
}
