/*
 * Shows a profile page built from the user info held by UserInfoUtil, with name, description,
 * region and avatar. A blurred copy of the avatar becomes the header background. Once the avatar
 * loader reports success, a background thread loads the avatar bitmap again, blurs it and posts it
 * through mHandler, which sets the background on the main thread. addLabels can fill the flow
 * layout with fixed label chips in random colours, and the click handlers show toasts or finish
 * the page.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.UserInfo;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.widget.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class PersonalHomeActivity extends SwipeBackActivity {

    @ViewInject(R.id.iv_blur_bg)
    private ImageView mAvatarBackGround;

    @ViewInject(R.id.btn_back)
    private Button mBtnBack;

    @ViewInject(R.id.btn_theme)
    private Button mBtnTheme;

    @ViewInject(R.id.tv_name)
    private TextView mTvName;

    @ViewInject(R.id.tv_qq)
    private TextView mTvQQ;

    @ViewInject(R.id.tv_email)
    private TextView mTvEmail;

    @ViewInject(R.id.layout_label)
    private FlowLayout mFlowLayout;

    @ViewInject(R.id.civ_avatar)
    private RoundedImageView mIvCivAvatar;

    @ViewInject(R.id.tv_edit_info)
    private TextView mTvEditInfo;

    @ViewInject(R.id.tv_profile)
    private TextView mTvProfile;

    @ViewInject(R.id.tv_area)
    private TextView mTvArea;

    private List<String> mLabels = new ArrayList<>();

    private int[] mColorsIds = {android.R.color.holo_blue_bright, android.R.color.holo_green_dark,
            android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_blue_dark};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        UserInfo userInfo = UserInfoUtil.getUserInfo();
        mTvName.setText(userInfo.name);
        mTvProfile.setText(userInfo.desc);
        // Joins state and city with a separator; state "A" and city "B" give "A , B".
        mTvArea.setText(userInfo.state + "" + " , " + userInfo.city);
        // The blur starts only from onLoadingComplete, so a failed or cancelled avatar load leaves
        // the header background unset.
        ImageLoaderUtil.loadAvatar(userInfo.avatar, mIvCivAvatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                LogUtil.e("onSuccess");
                startToMakeBlur(userInfo);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * The second bitmap load and the blur run off the main thread, and the result reaches the view
     * only through mHandler. If one of these calls throws IOException it is printed and no
     * background is set.
     */
    private void startToMakeBlur(final UserInfo userInfo) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap blurBitmap = BitmapUtil.blurBitmap(PersonalHomeActivity.this, ImageLoaderUtil.loadBitmap(userInfo.avatar), 1);
                    Message message = new Message();
                    message.obj = blurBitmap;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. Each message carries only the blurred bitmap in obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Bitmap blurBitmap = (Bitmap) message.obj;
            mAvatarBackGround.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
            return false;
        }
    });

    /**
     * Adds one chip per label with padding of 10 dp horizontally and 5 dp vertically, 10 dp top
     * and 6 dp right margins, and a background picked at random. Labels are appended to mLabels,
     * so a second call would add every chip again.
     */
    private void addLabels() {
        mLabels.add("演员");
        mLabels.add("歌手");
        mLabels.add("金牛座");
        mLabels.add("程序员");
        mLabels.add("2B");
        mLabels.add("时装设计师");
        mLabels.add("音乐制作人");
        Random random = new Random();
        // padding / 2 is integer division, so an odd pixel value such as 25 gives 12.
        int padding = DimenUtil.dip2px(10);
        for (String label : mLabels) {
            TextView textView = new TextView(this);
            textView.setText(label);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            lp.setMargins(0, padding, DimenUtil.dip2px(6), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.text_black));
            // nextInt(5) yields 0 to 4, so mColorsIds must keep at least five entries.
            textView.setBackgroundColor(getResources().getColor(mColorsIds[random.nextInt(5)]));
            mFlowLayout.addView(textView, lp);
        }
    }

    /**
     * Only tv_edit_info is bound here; the btn_theme case runs only if this method is called
     * directly with that view.
     */
    @OnClick(R.id.tv_edit_info)
    public void actionClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_info:
                ToastUtil.show("编辑资料");
                break;
            case R.id.btn_theme:
                ToastUtil.show("主题");
                break;
        }
    }

    @OnClick({R.id.btn_back})
    public void back(View view) {
        PageSwitchUtil.finish(this);
    }
}
