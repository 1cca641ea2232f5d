/*
 * Caches the logged-in user's profile in the USER_INFO_PREFS preference store and reads it back.
 * parseUserInfo copies the fields of a server response's data object into a UserInfo and writes
 * them under fixed keys. getUserInfo, getUserValue and the two login checks read those same keys.
 * Every method first points the shared static PreferencesUtils.PREFERENCE_NAME at USER_INFO_PREFS,
 * so the calls reach the same store in any order.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvevio.hysd.App;
import com.dorvevio.hysd.bean.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存本地登陆用户的信息
 */
public class UserInfoUtil {

	/**
	 * Each field is read with getString or getJSONObject, which throw JSONException when a key is
	 * missing. All reads come before the first write, so a response lacking any field leaves the
	 * cache unchanged and only prints a stack trace.
	 */
	public static void parseUserInfo(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.name = data.getString("name");
			userInfo.userid = data.getString("userid");
			userInfo.phone = data.getString("phone");
			userInfo.avatar = data.getString("avatar");
			userInfo.birthday = data.getString("birthday");
			userInfo.sex = data.getString("sex");
			userInfo.desc = data.getString("desc");
			userInfo.state = data.getString("state");
			userInfo.blood_type = data.getString("blood_type");
			userInfo.sex_ori = data.getString("sex_ori");
			userInfo.city = data.getString("city");

			// The oauth object must carry all six values, the three binding entries and the three
			// nicknames.
			userInfo.oauthQQ = data.getJSONObject("oauth").getString("qq");
			userInfo.oauthSina = data.getJSONObject("oauth").getString("sina");
			userInfo.oauthWeiXin = data.getJSONObject("oauth").getString("weixin");

			userInfo.weixinNickname = data.getJSONObject("oauth").getString("weixinNickname");
			userInfo.qqNickname = data.getJSONObject("oauth").getString("qqNickname");
			userInfo.sinaNickname = data.getJSONObject("oauth").getString("sinaNickname");

			// cache local value
			PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
			// Writes start only after the preference name is set, because PREFERENCE_NAME is
			// shared and other code can point it at a different store.
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "name", userInfo.name);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "userid", userInfo.userid);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "phone", userInfo.phone);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "avatar", userInfo.avatar);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "sex", userInfo.sex);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "sex_ori", userInfo.sex_ori);

			try {
				// The birthday is stored reformatted from the yyyy-MM-dd pattern to the
				// yyyy年MM月dd日 pattern. If it does not parse, the raw server string is stored
				// instead, so the cached value can be in either form.
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(userInfo.birthday);
				String birthday = new SimpleDateFormat("yyyy年MM月dd日").format(date);
				PreferencesUtils.putString(App.getInstance().getApplicationContext(), "birthday", birthday);
			} catch (ParseException e) {
				e.printStackTrace();
				PreferencesUtils.putString(App.getInstance().getApplicationContext(), "birthday", userInfo.birthday);
			}
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "blood_type", userInfo.blood_type);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "city", userInfo.city);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "desc", userInfo.desc);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "state", userInfo.state);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "oauthQQ", userInfo.oauthQQ);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "oauthSina", userInfo.oauthSina);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "oauthWeiXin", userInfo.oauthWeiXin);

			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "qqNickname", userInfo.qqNickname);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "sinaNickname", userInfo.sinaNickname);
			PreferencesUtils.putString(App.getInstance().getApplicationContext(), "weixinNickname", userInfo.weixinNickname);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds a UserInfo from the cache. Keys never written come back as whatever
	 * PreferencesUtils.getString gives for a missing key, and the three nickname keys are not read
	 * here.
	 */
	public static UserInfo getUserInfo() {
		UserInfo info = new UserInfo();

		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		info.name = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "name");
		info.avatar = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "avatar");
		info.userid = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "userid");
		info.phone = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "phone");
		info.sex = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "sex");
		info.sex_ori = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "sex_ori");
		info.birthday = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "birthday");
		info.blood_type = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "blood_type");
		info.city = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "city");
		info.desc = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "desc");
		info.state = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "state");
		info.oauthQQ = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "oauthQQ");
		info.oauthSina = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "oauthSina");
		info.oauthWeiXin = PreferencesUtils.getString(App.getInstance().getApplicationContext(), "oauthWeiXin");
		return info;
	}

	/**
	 * Reads any single cached key, for example one of the nickname keys that getUserInfo does not
	 * load.
	 */
	public static String getUserValue(String key) {
		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		return PreferencesUtils.getString(App.getInstance().getApplicationContext(), key);
	}
	
	/**
	 * A user counts as online when a non-empty userid is cached; this check uses the caller's
	 * context, not the application instance.
	 */
	public static boolean checkNativeUserOnline(Context context) {
		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		String userID = PreferencesUtils.getString(context, "userid");
		return !TextUtils.isEmpty(userID);
		
	}
	
	/**
	 * Runs the same userid test as checkNativeUserOnline, but when it fails it opens the login
	 * screen from currActivity. A false result therefore means the login screen has already been
	 * launched.
	 */
	public static boolean checkAndLogin(Activity currActivity) {
		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		String userID = PreferencesUtils.getString(App.getInstance(), "userid");
		if (TextUtils.isEmpty(userID)) {
			PageSwitchUtil.startLoginActivity(currActivity);
		}
		return !TextUtils.isEmpty(userID);
	}
}
