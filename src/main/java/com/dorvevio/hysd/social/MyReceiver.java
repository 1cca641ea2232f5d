/*
 * Receives JPush broadcasts and branches on the intent action. When the user opens a notification,
 * switchPageTogo reads the notification's JSON extras and starts the screen chosen by its
 * infoType. Custom messages go to processCustomMessage. The connection-change action, the
 * rich-push callback and unknown actions are only logged.
 */
package com.dorvevio.hysd.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.ui.activity.mine.MyCommentActivity;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.LogUtil;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private final String KEY_CUSTOMIZE = "customizeKey";
	/**
	 * Key names looked up in the JSON from JPushInterface.EXTRA_EXTRA.
	 */
	public static final String BroadCast_KEY_INFO_TYPE = "infoType";
	public static final String BroadCast_KEY_INFO_ID = "infoId";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// The only branch that opens a screen.
			switchPageTogo(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 根据推送附加字段中的 infoType 打开对应页面
	 */
	private void switchPageTogo(Context context, Bundle bundle) {
		try {
			String infoType = "";
			String infoId = "";
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A missing key, malformed JSON or a non-numeric infoType throws here or below, and
			// the catch at the end turns any such failure into one log line with no navigation.
			JSONObject jsonObject = new JSONObject(extra);
			infoType = jsonObject.getString(BroadCast_KEY_INFO_TYPE);
			if (!TextUtils.isEmpty(infoType)) {
				Log.d(TAG, "JPush infoType >>>> " + infoType);
				Log.d(TAG, "MainActivity.mIsForeground :" + MainActivity.mIsForeground );
					// For example, extras {"infoType":"2","infoId":"57"} give case 2, which opens
					// TopicDetailActivity with topic_id "57". An empty infoId opens nothing.
					switch (Integer.parseInt(infoType)) {
					case 1: // 进入资讯详情页
						infoId = jsonObject.getString(BroadCast_KEY_INFO_ID);
						if (!TextUtils.isEmpty(infoId)) {
							Intent it = new Intent(context,
									NewsDetailActivity.class);
							it.putExtra("newid", infoId);
							// NEW_TASK is required because the receiver's context is not an
							// Activity.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						}
						break;
					case 2: // 话题详情
						infoId = jsonObject.getString(BroadCast_KEY_INFO_ID);
						if (!TextUtils.isEmpty(infoId)) {
							Intent it = new Intent(context,
									TopicDetailActivity.class);
							it.putExtra("topic_id", infoId);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						}
						break;
					// Needs no infoId; it always opens the current user's comment list.
					case 3: // 进入我的评论
						Intent commentIntent = new Intent(context,
								MyCommentActivity.class);
						commentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(commentIntent);
						break;
					default:
						Log.d(TAG, "Jpush 投票infoType >>>> " + infoType
								+ " infoId>>>>" + infoId);
						break;
					}
				
			}
		} catch (Exception e) {
			// The exception itself is not logged, only this fixed message.
			LogUtil.e("JPUSH 推送字段解析失败.......");
		}

	}

	/**
	 * Only logs; the message bundle is not read.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		Log.d(TAG, "send msg to MainActivity....");
	}
}
