/*
 * Builds a bottom-anchored share dialog whose buttons post the share URL to a social platform
 * through the Umeng share service or copy it to the clipboard. Each constructor stores its display
 * flags and then calls initDialog, which inflates the layout, wires every button to this class's
 * onClick and sizes the window. A share click runs chooseShare, which uses the caller's
 * SnsPostListener when one was given and otherwise a built-in listener that logs success. The
 * optional IOnShareClickListener is told the platform afterwards, and the dialog is then
 * dismissed.
 */
package com.dorvevio.hysd.social;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomShareBoard implements View.OnClickListener {

	/**
	 * Message code that makes mHandler dismiss the dialog.
	 */
	public final static int COMPLETE = 132132;
	private Dialog mDialog;
	private Context mContext;

	private boolean isCancel;

	private String mShareUrl;
	private TextView mTvSave;// 保存图片
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Runs on the thread that builds this board, so dismiss requests sent through it reach the
	 * dialog on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case COMPLETE:
				mDialog.dismiss();
				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private SocializeListeners.SnsPostListener mSnsPostListener;
	private IOnShareClickListener mOnShareClickListener;
	private boolean mShowSave;
	/**
	 * A value of 1 hides the copy-link button. Only the first constructor sets it; the others
	 * leave it at 0, so the button stays visible.
	 */
	private int mShowCopy;
	private List<TextView> viewList;

	public interface IOnShareClickListener {
		void onShareClick(SHARE_MEDIA type);
	}

	/**
	 * Every flag must be assigned before initDialog, because initDialog reads mShowCopy and
	 * mShowSave to decide which buttons appear.
	 */
	public CustomShareBoard(Context context, String shareUrl, int showCopy) {
		this.mContext = context;
		this.mShareUrl = shareUrl;
		this.mShowSave = false;
		this.mShowCopy = showCopy;
		initDialog();
	}

	public CustomShareBoard(Context context, String shareUrl, boolean showSave) {
		this.mContext = context;
		this.mShareUrl = shareUrl;
		this.mShowSave = showSave;
		initDialog();
	}

	/**
	 * The listener is set after initDialog has run, which is enough because it is only read when a
	 * share button is clicked.
	 */
	public CustomShareBoard(Context context, String shareUrl,
			SocializeListeners.SnsPostListener snsPostListener, boolean showSave) {
		this(context, shareUrl, showSave);
		this.mSnsPostListener = snsPostListener;
	}

	public CustomShareBoard(Context context, String shareUrl,
			IOnShareClickListener onShareClickListener, boolean showSave) {
		this(context, shareUrl, showSave);
		this.mOnShareClickListener = onShareClickListener;
	}

	public void setOnShareClickListener(IOnShareClickListener onShareClickListener) {
		this.mOnShareClickListener = onShareClickListener;
	}

	/**
	 * Each platform TextView is looked up by id, given this class as its click handler, and added
	 * to viewList in display order.
	 */
	private void initDialog() {
		viewList = new ArrayList<TextView>();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_dialog_share, null);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mTvSave = (TextView) v.findViewById(R.id.tv_save);
		TextView tvWeChat = (TextView) v.findViewById(R.id.layout_share_wechat);
		tvWeChat.setOnClickListener(this);
		//设置两边间距
		tvWeChat.setPadding(DimenUtil.px2dip(15), 0, 	DimenUtil.px2dip(15), 0);
		viewList.add(tvWeChat);
		TextView tvWeChatPYQ = (TextView) v
				.findViewById(R.id.layout_share_wechat_pyq);
		tvWeChatPYQ.setOnClickListener(this);
		viewList.add(tvWeChatPYQ);
		TextView tvQZone = (TextView) v.findViewById(R.id.layout_share_qzone);
		tvQZone.setOnClickListener(this);
		viewList.add(tvQZone);
		TextView tvQQ = (TextView) v.findViewById(R.id.layout_share_qq);
		tvQQ.setOnClickListener(this);
		viewList.add(tvQQ);
		TextView tvWeiBo = (TextView) v.findViewById(R.id.layout_share_weibo);
		tvWeiBo.setOnClickListener(this);
		viewList.add(tvWeiBo);
		TextView tvShareLink = (TextView) v
				.findViewById(R.id.layout_share_link);
		tvShareLink.setOnClickListener(this);
		// INVISIBLE hides the button but keeps its space, so the other buttons do not move.
		if(mShowCopy ==1){
			tvShareLink.setVisibility(View.INVISIBLE);
		}
		viewList.add(tvShareLink);
		// 设置保存的属性
		if (mShowSave) {
			mTvSave.setVisibility(View.VISIBLE);
			tvShareLink.setVisibility(View.GONE);
		}

		mDialog = new Dialog(mContext, R.style.AlertDialogStyle_Share);
		// Must follow the Dialog's creation, since setDialogListener does nothing while mDialog is
		// null.
		setDialogListener();
		mDialog.setContentView(v);
		// Full screen width with content height, pinned to the bottom edge with no offset, so the
		// board slides up as a bottom sheet.
		Window window = mDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);

	}

	private void setMarging(TextView tvWeChatPYQ,TextView tvQZone) {
		// 按图标宽度均分剩余空间作为间距
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.share_for_weixin);
		int width = DimenUtil.getScreenWidth();
		int pixel = drawable.getIntrinsicWidth();
		int margin = (width - pixel*4 - DimenUtil.dip2px(52))/3; 
		tvWeChatPYQ.setPadding(margin, 0, 0, 0);
		tvQZone.setPadding(0, 0, margin, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_share_wechat:
			chooseShare(SHARE_MEDIA.WEIXIN);
			if (mOnShareClickListener != null) {
				mOnShareClickListener.onShareClick(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.layout_share_wechat_pyq:
			chooseShare(SHARE_MEDIA.WEIXIN_CIRCLE);

			if (mOnShareClickListener != null) {
				mOnShareClickListener.onShareClick(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
			break;

		case R.id.layout_share_qzone:
			chooseShare(SHARE_MEDIA.QZONE);

			if (mOnShareClickListener != null) {
				mOnShareClickListener.onShareClick(SHARE_MEDIA.QZONE);
			}
			break;
		case R.id.layout_share_qq:
			chooseShare(SHARE_MEDIA.QQ);

			if (mOnShareClickListener != null) {
				mOnShareClickListener.onShareClick(SHARE_MEDIA.QQ);
			}
			break;

		case R.id.layout_share_weibo:
			chooseShare(SHARE_MEDIA.SINA);

			if (mOnShareClickListener != null) {
				mOnShareClickListener.onShareClick(SHARE_MEDIA.SINA);
			}
			break;

		case R.id.layout_share_link:
			// Copies the raw share URL and confirms with a toast; no platform listener is notified
			// for this button.
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(mShareUrl);
			ToastUtil.show("复制成功");
			isCancel = true;
			mHandler.sendEmptyMessage(4);
			return;

		case R.id.btn_cancel:
			// Dismisses directly because the early return skips the shared dismiss below.
			isCancel = true;
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mHandler.sendEmptyMessage(4);
			return;

		default:
			break;
		}
		mDialog.dismiss();
	}

	/**
	 * A listener passed to the constructor replaces the built-in logging listener for every
	 * platform.
	 */
	private void chooseShare(SHARE_MEDIA type) {
		if (mSnsPostListener == null) {
			performShare(type);
		} else {
			performShare(type, mSnsPostListener);
		}
	}

	private void performShare(SHARE_MEDIA platform, SocializeListeners.SnsPostListener snsPostListener) {
		mController.postShare(mContext, platform, snsPostListener);
	}

	/**
	 * Fallback listener: an eCode of 200 counts as success and is only logged; no result reaches
	 * the caller.
	 */
	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = platform.toString();
				if (eCode == 200) {
					LogUtil.i("当前成功平台是：" + showText);
					if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
						LogUtil.i("SHARE_MEDIA.WEIXIN_CIRCLE == platform"
								+ showText);
					} else if (SHARE_MEDIA.WEIXIN == platform) {
						LogUtil.i("SHARE_MEDIA.WEIXIN_CIRCLE == platform"
								+ showText);
					} else if (SHARE_MEDIA.SINA == platform) {
						LogUtil.i("SHARE_MEDIA.WEIXIN_CIRCLE == platform"
								+ showText);
					} else if (SHARE_MEDIA.QQ == platform) {
						LogUtil.i("SHARE_MEDIA.WEIXIN_CIRCLE == platform"
								+ showText);
					}
				} else {
					showText += "平台分享失败";
				}
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * 显示保存
	 */
	public void setSavaTextVisibility() {
		// Unlike the showSave constructor flag, this shows the save entry without hiding the
		// copy-link button.
		mTvSave.setVisibility(View.VISIBLE);
	}

	private void setDialogListener() {
		if (mDialog != null) {
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first Back press dismisses; repeated key events from a held key are
					// ignored.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
					}
					// Returning false leaves the key unconsumed, so the dialog's default Back
					// handling still runs.
					return false;
				}
			});
		}
	}

}
