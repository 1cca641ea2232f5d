/*
 * Plays a video page in a WebView that is built in code inside a container frame, under a title
 * bar that slides out of view. onCreate injects the views, reads the page address from the
 * "video_url" extra, configures the WebView, wires the title-bar back button, loads the page and
 * queues the first hide two seconds later. Each ACTION_UP touch toggles the bar unless a slide is
 * still running; isAnimaCompleted gates the toggle and isTitleShow records which way the bar last
 * settled. When a slide-in finishes, another hide is queued five seconds later. The title-bar back
 * button locks portrait before finishing, and the hardware back key also blanks the page first.
 */
package com.dorvevio.hysd.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.view.TitleBar;

/**
 * 视频播放界面
 */
public class VideoActivity extends BaseActivity {
	
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	
	@ViewInject(R.id.webview_container)
	private FrameLayout mWebContainer;
	
	private WebView videowebview;
	
	/**
	 * Replaced in onCreate by the "video_url" intent extra, which is null when the extra is
	 * missing.
	 */
	private String url ="http://v.qq.com/iframe/player.html?vid=w0154e3y14d&tiny=0&auto=0";
	
	/**
	 * Written only in the onAnimationEnd callbacks, so it reflects the last finished slide, not
	 * one in progress.
	 */
	private boolean isTitleShow = false; 
	/**
	 * False while either slide runs; dispatchTouchEvent ignores taps until an onAnimationEnd
	 * callback sets it back to true.
	 */
	private boolean isAnimaCompleted = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video);
		
		ViewUtils.inject(this);
		
		url=getIntent().getStringExtra("video_url");
		// Must run before loadUrl below and before onDestroy, which both use videowebview.
		initwidget();

		LogUtil.i(this + "");
		
		initListener();
		
		videowebview.loadUrl(url);
		
		// Posted on the container, so the first hide runs on the main thread 2000 ms after
		// creation.
		mWebContainer.postDelayed(new Runnable() {
			public void run() {
				hideTitleBar();
			}
		}, 2000);
	}
	
	private void initListener() {
		mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 锁定竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initwidget() {
		// The WebView is created here rather than in the layout, so onDestroy can detach it from
		// mWebContainer before destroying it.
		videowebview = new WebView(this);
		
		mWebContainer.addView(videowebview);
		
		WebSettings ws = videowebview.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);

		videowebview.setWebChromeClient(new WebChromeClient());
		videowebview.setWebViewClient(new WebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Loading a blank page unloads the video page before the activity closes.
			videowebview.loadUrl("about:blank");
			// 锁定竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.finish();
		} else {
			// Only the back key is consumed here with true; every other key gets the default
			// handling and its result.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy is called on it.
		mWebContainer.removeAllViews();
		videowebview.destroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(
			MotionEvent ev) {
		LogUtil.e("dispatchTouchEvent");
		// Only ACTION_UP toggles the bar, and every event still goes to super, so the WebView
		// keeps receiving touches.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			LogUtil.e("dispatchTouchEvent>>>>MotionEvent.ACTION_UP");
			if (isAnimaCompleted) {
				if (isTitleShow) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void hideTitleBar() {
		isAnimaCompleted = false;
		
		 ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleBar,
	                View.TRANSLATION_Y, -mTitleBar.getHeight()).setDuration(500);
		 animator.start();
		 animator.addListener(new Animator.AnimatorListener() {
			
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimaCompleted = true;
				isTitleShow = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}
	
	private void showTitleBar() {
		isAnimaCompleted = false;
		
		 ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleBar,
	                View.TRANSLATION_Y, 0).setDuration(500);
		 animator.start();
		
		 animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				isTitleShow = true;
				isAnimaCompleted = true;
				// After each slide-in, the bar hides again 5000 ms later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hideTitleBar();
					}
				}, 5000);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
	}

}
