/*
 * Lets the user take or pick a photo, have it cropped in ClipImageActivity, place sticker views
 * over it, then flatten the photo and stickers into a JPEG and open a share board. getPicture
 * starts the camera or gallery, and onActivityResult passes the file to ClipImageActivity with
 * "isNeedToSticker". An EventBus event with what 10 then marks the crop as done and loads the
 * cropped file into mIvPicture. Gallery taps add stickers only after that event. mStickers tracks
 * the sticker views placed beside the picture, and dispatchTouchEvent gives focus to the one
 * touched. Saving draws on a background thread, then mHandler shares on the main thread and
 * finishes the activity once sharing completes.
 */
package com.dorvevio.hysd.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.GalleryAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FileUtil;
import com.dorvevio.hysd.util.GetPictureUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.StickerView;
import com.dorvevio.hysd.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照换壁纸时，调用系统拍照获取到的图片，主要是用于贴贴纸用
 *
 */
public class WallpaperActivity extends Activity {
	
	@ViewInject(R.id.action_give_up)
	ImageButton mBtnGiveUp;
	
	@ViewInject(R.id.action_save)
	ImageButton mBtnSave;
	
	@ViewInject(R.id.btn_add_picture)
	Button mBtnAddPicture;
	
	@ViewInject(R.id.iv_picture)
	ImageView mIvPicture;
	
	@ViewInject(R.id.recycler_view)
	RecyclerView mRecyclerView;
	
	@ViewInject(R.id.title_bar)
	TitleBar mTitleBar;
	
	@ViewInject(R.id.loading)
	View mLoadingView;
	
	GalleryAdapter mGalleryAdapter;

	/**
	 * Filled by addSticker, shrunk by each sticker's delete callback and emptied along with the
	 * views in clearAlllSticker.
	 */
	List<StickerView> mStickers = new ArrayList<StickerView>();
	
	/**
	 * Drawable ids shown in the gallery; the int handed to onItemClick goes straight to addSticker
	 * as a resource id.
	 */
	private int[] mImgResIds = new int[]{
			R.drawable.paster_01,
			R.drawable.paster_02,
			R.drawable.paster_03,
			R.drawable.paster_04,
			R.drawable.paster_05,
			R.drawable.paster_06,
			R.drawable.paster_07,
			R.drawable.paster_08,
			R.drawable.paster_09,
			R.drawable.paster_10
	};
	
	/**
	 * Set to true by the clip-complete event; until then, gallery taps add nothing.
	 */
	private boolean mIsCompleteClip = false; // 是否完成了剪切动作
	
	int mStickerWidth;
	int mStickerHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_pic);
		
		ViewUtils.inject(this);
		
		// 注册eventbus
		EventBus.getDefault().register(this);
		
		// Read before initGallery, because both the sticker row height and the touch offsets in
		// dispatchTouchEvent subtract it.
		mStatusBarHeight = getStatusBarHeight();
		
		initView();
		
		initGallery();
	}
	
	int mStatusBarHeight;

	/**
	 * Looks up the framework dimension by name; getIdentifier returns 0 when it is absent, so the
	 * result stays 0.
	 */
	public  int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	/**
	 * 初始化画廊容器
	 */
	private void initGallery() {
		// 设置水平布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		
		int sticker_action_height = (int) getResources().getDimension(R.dimen.sticker_action_height);
		int titlebar_height = (int) getResources().getDimension(R.dimen.titlebar_height);
		
		// The row gets whatever height remains below the square picture. For example, with a 1920
		// px screen height, 1080 px width, 72 px status bar, 144 px title bar, 150 px action bar
		// and 20 dp = 60 px, the result is 1920-72-144-1080-150-60 = 414.
		mStickerHeight = DimenUtil.getScreenHeight() - mStatusBarHeight - titlebar_height -
				DimenUtil.getScreenWidth() - sticker_action_height - DimenUtil.dip2px(20);
		
		mStickerWidth = DimenUtil.getSizeByScale(mStickerHeight, 81, 64);
		
		mGalleryAdapter = new GalleryAdapter(this, mImgResIds ,mStickerHeight, mStickerWidth);
		mRecyclerView.setAdapter(mGalleryAdapter);
		mGalleryAdapter
				.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int data) {
						// Taps before the crop finishes are dropped.
						if (mIsCompleteClip) {
							addSticker(data);
						}
					}
				});
	}
	
	private void initView() {
		mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(WallpaperActivity.this);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicture();
			}
		});
		ViewGroup.LayoutParams layoutParams = mIvPicture.getLayoutParams();
		// The picture is made square at the screen width, which matches the screen-width term
		// subtracted in initGallery.
		layoutParams.width = DimenUtil.getScreenWidth();
		layoutParams.height = layoutParams.width;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); //创建一个RelativeLayout的布局参数
		params.addRule(RelativeLayout.CENTER_IN_PARENT);  //设置为居中
		mBtnAddPicture.setLayoutParams(params);
		mBtnAddPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicture();
			}
		});
	}
	
	private void addSticker(int resId) {
		StickerView stickerView = new StickerView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
		
		/*
		 * 根据当前贴纸的高度来确定水印图片的大小
		 */
		int bitmapHeight = BitmapUtil.getBitmapHeightFromResource(getResources(), resId);
		// The float cast avoids integer division. With mStickerHeight 414 and a bitmap height of
		// 207, scale is 414/207*2 = 4.0.
		float scale = (float) mStickerHeight / bitmapHeight * 2;
		LogUtil.i("  scale" + ">>>>>>>>>>>>" + scale);
		
		stickerView.setWaterMark(bitmap, scale);
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 贴纸与图片的上下边缘对齐
		params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.iv_picture);
		params.addRule(RelativeLayout.ALIGN_TOP,R.id.iv_picture);
		ViewGroup parentView = (ViewGroup) mIvPicture.getParent();
		// Stickers are added after the picture in the same parent; clearAlllSticker removes every
		// child from index 1 on and keeps the first.
		parentView.addView(stickerView, params);
		
		// Only stickers already in the list lose focus; the new one is added afterwards and is not
		// touched here.
		resetStickerFocus();
		mStickers.add(stickerView);
		
		stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
			@Override
			public void onDelete(StickerView stickerView) {
				// Keeps the list in step with removed views, so saving and hit-testing skip
				// deleted stickers.
				mStickers.remove(stickerView);
			}
		});
	}
	
	@OnClick(R.id.action_give_up)
	public void giveUpChange(View v) {
		// 将所有的贴纸移除
		clearAlllSticker();
	}

	private void clearAlllSticker() {
		mStickers.clear();
		ViewGroup viewGroup = (ViewGroup) mIvPicture.getParent();
		int childCount = viewGroup.getChildCount();
		if (childCount > 1) {
			// Removes all children after the first one, which are the sticker views added by
			// addSticker.
			viewGroup.removeViews(1, childCount - 1);
		}
	}
	
	private String mWallPaperResultPath;
	@OnClick(R.id.action_save)
	public void saveChange(View v) {
		// A null drawable means no cropped picture has been loaded yet, so there is nothing to
		// save.
		if (mIvPicture.getDrawable() == null) {
			ToastUtil.show("您尚未添加任何图片");
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			
			// The drawing cache is built on the main thread before the worker thread reads it.
			mIvPicture.setDrawingCacheEnabled(true);
			mIvPicture.buildDrawingCache();
			new Thread() {
				public void run() {
					Bitmap bmBg = mIvPicture.getDrawingCache();
					bmBg = Bitmap.createBitmap(bmBg, 0, 0, bmBg.getWidth(),
							bmBg.getHeight());
					mIvPicture.destroyDrawingCache();

					Canvas canvas = new Canvas(bmBg);
					canvas.drawBitmap(bmBg, 0, 0, null);
					// Each sticker bitmap is drawn at the origin in list order, so later stickers
					// land on top of earlier ones.
					for (StickerView stickerView : mStickers) {
						Bitmap bmSticker = stickerView.getBitmap();
						canvas.drawBitmap(bmSticker, 0, 0,  null);
					}

					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();

					// The time-based path is kept in a field because mHandler reads it for the
					// share image.
					mWallPaperResultPath = FileUtil.getFilePathByTime(Constant.DIR_DCIM,
							".jpg");
					BitmapUtil.saveBitmap(bmBg, mWallPaperResultPath);

					// The message only triggers mHandler; its what value of 111 is never inspected
					// there.
					mHandler.sendEmptyMessage(111);
				};
			}.start();
		}
	}
	
	/**
	 * Created as a field on the main thread, so its callback runs there once the worker thread
	 * posts. It hides the loading view, sets the saved file as the share image and opens the share
	 * board, and the completion callback finishes the activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mLoadingView.setVisibility(View.GONE);
			
			ShareManager.configPlatforms(WallpaperActivity.this, null);
			
			String title = "韩娱速递，加入壁咖与你分享精彩！";
			String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvevio.hysd";
			String shareContent = " ";
			
			String shareLogo = mWallPaperResultPath;
			LogUtil.i("shareLogo: " + shareLogo);
			ShareManager.setShareContent(title, shareLogo, shareContent, shareUrl,
					true);
			ShareManager.openShareBoardAndCallBack(WallpaperActivity.this, shareUrl, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					LogUtil.e("onStart");
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					// 退出界面
					PageSwitchUtil.finish(WallpaperActivity.this);
				}
			}, true);
			
			// Returning false lets the Handler's own handleMessage also run, which this anonymous
			// Handler does not override.
			return false;
		}
	});
	
	private void resetStickerFocus() {
		for (StickerView view : mStickers) {
			view.setFocusable(false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int) ev.getX();
			// Turns window coordinates into the coordinates used by getContentRect by removing the
			// status bar and title bar heights. For example, a touch at y=500 with a 72 px status
			// bar and a 144 px title bar tests y=284.
			final int y = (int) ev.getY() - mStatusBarHeight - mTitleBar.getHeight();

			// When stickers overlap, the last matching one in the list keeps focus, because each
			// hit first clears focus on all of them.
			for (StickerView sticker : mStickers) {
				if (sticker.getContentRect().contains(x, y)) {
					resetStickerFocus();
					sticker.setFocusable(true);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// =========================对拍照后的图片处理=========================
	// 相册
	private final int IMAGE_CODE = 60003;
	// 拍照
	private final int TACK_PICTURE = 60004;

	// 新建文件用来存储拍心的照片
	private final String PHOTO_NAME = "hysd_sticker_pic.jpg";

	/**
	 * Camera output goes to this fixed file, and the same path is passed as "picturePath" after
	 * capture.
	 */
	private Uri TAKE_PIC_URI = Uri.fromFile(new File(Constant.File.DIR_IMAGE,
			PHOTO_NAME));

	/**
	 * 获取图片
	 */
	private void getPicture() {
		new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(new String[] { "相机", "相册" }, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stickers are cleared as soon as a source is chosen, before any
								// picture comes back.
								clearAlllSticker();
								
								switch (which) {
								case 0:
									GetPictureUtil.getPicFromCamera(
											WallpaperActivity.this,
											TAKE_PIC_URI,
											TACK_PICTURE);
									break;

								case 1:
									GetPictureUtil.getPicFromLocal(
											WallpaperActivity.this,
											IMAGE_CODE);
									break;
								}
							}
						}).show();
	}

	
	private void setBitmapToImageView() {
		// The cropped file is deleted right after decoding, whether or not decoding produced a
		// bitmap.
		Bitmap bitmap = BitmapUtil.getSmallBitmap(Constant.File.ABS_STICKER_PATH, 1080, 1080);
		// 删掉
		new FileUtil().delFile(Constant.File.ABS_STICKER_PATH);

		if (bitmap != null) {
			mIvPicture.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE_CODE: // 相册
			// A gallery result is resolved to a file path and sent to cropping; this case then
			// falls through to the SSO handling below.
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					String picPath = StorageUtil
							.getPath(this, originalUri);

					Intent intent = new Intent(WallpaperActivity.this,
							ClipImageActivity.class);
					intent.putExtra("picturePath", picPath);
					intent.putExtra("isNeedToSticker", true);

					startActivity(intent);
				}
			}
			break;
		case TACK_PICTURE: // 拍照
			LogUtil.i("onActivityResult resultCode>>>>>>" + resultCode);
			// Any camera result other than cancel starts cropping; a cancel returns early and
			// skips the SSO callback.
			if (resultCode != RESULT_CANCELED) {
				// 跳转裁剪图片
				Intent intent = new Intent(WallpaperActivity.this,
						ClipImageActivity.class);
				
				intent.putExtra("picturePath", Constant.File.DIR_IMAGE + File.separator + PHOTO_NAME);
				intent.putExtra("isNeedToSticker", true);
				
				startActivity(intent);
				break;
			}
			return;
		}
		
		// Request codes handled by neither case above are passed to the share SDK's SSO handler,
		// if one is registered for them.
		UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onEventMainThread(EventObject object) {
		switch (object.what) {
		// Event sent once cropping completes; it enables sticker taps, hides the add button and
		// loads the cropped image.
		case 10: // 完成剪切后的动作处理
			mIsCompleteClip = true;

			LogUtil.i("Constant.What.complete_clip_pic>>>>>>>>>>>>>>>>>");
			mBtnAddPicture.setVisibility(View.GONE);
			
			setBitmapToImageView();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Matches the register call in onCreate, so the destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}
}
