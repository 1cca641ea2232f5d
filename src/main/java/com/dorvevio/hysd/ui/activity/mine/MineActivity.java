/*
 * Lets the signed-in user view and edit their profile. onCreate injects the views, wires the back
 * button and tag chips, then fills each row from the user info held by UserInfoUtil. Tapping a row
 * does one of three things: it opens ModifyMineActivity and re-reads the edited value from
 * preferences on return; it shows a picker that sets the row text at once and POSTs the change; or
 * it runs the avatar chain of camera or gallery, then clipping, then multipart upload. Server
 * replies in normal state are written to preferences under the field's key, and network errors
 * reset the row from those same preferences, so preferences hold the last confirmed value.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.UserInfo;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.ui.activity.ClipImageActivity;
import com.dorvevio.hysd.util.BitmapUtil;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.FileUtil;
import com.dorvevio.hysd.util.GetPictureUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.BloodTypeDialog;
import com.dorvevio.hysd.view.GenderDialog;
import com.dorvevio.hysd.view.SexOriTypeDialog;
import com.dorvevio.hysd.view.TagsDialog;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.volley.MultiPartJSONRequest;
import com.dorvevio.hysd.volley.MultiPartStack;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.FlowLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 个人信息编辑页面
 */

public class MineActivity extends SwipeBackActionBarActivity {

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    // 标签
    @ViewInject(R.id.layout_flow)
    private FlowLayout mFlowLayout;

    @ViewInject(R.id.riv_avatar)
    private RoundedImageView mRivAvatar;

    @ViewInject(R.id.tv_nickname)
    private TextView mTvNickName;

    @ViewInject(R.id.tv_gender)
    private TextView mTvGender;

    @ViewInject(R.id.tv_seat)
    private TextView mTvSeat;

    @ViewInject(R.id.tv_birth)
    private TextView mTvBirth;

    @ViewInject(R.id.tv_sexual_orientation)
    private TextView mTvSexualOri;

    @ViewInject(R.id.tv_blood_type)
    private TextView mTvBloodType;

    @ViewInject(R.id.tv_brief)
    private TextView mTvBrief;

    @ViewInject(R.id.tv_qq)
    private TextView mTvQQ;

    @ViewInject(R.id.tv_email)
    private TextView mTvEmail;

    @ViewInject(R.id.loading)
    private View mLoading;

    /**
     * Seeded with defaults by the first addLabels call. The tag dialog's result replaces it
     * wholesale.
     */
    private List<String> mLabels = new ArrayList<>();

    /**
     * addLabels picks one entry at random for each chip every time it rebuilds, so chip colours
     * change on each redraw. Its nextInt bound of 5 matches this array's length.
     */
    private int[] mColorsIds = {R.color.gold_shit,R.color.red_dark,R.color.skin,R.color.green_shit,R.color.light_blue};

    /** 图片剪切Activity的回调 */
    private static final int CLIP_PICTURE_REQUEST_CODE = 60001;

    /** 修改个人信息Activity跳转的请求代码 */
    private static final int REQUEST_CODE_USERNAME = 1003;
    /**
     * onActivityResult handles this code by re-reading the "desc" preference into the brief row.
     */
    private static final int REQUEST_CODE_DESC = 1004;
    private static final int REQUEST_CODE_QQ = 1005;
    private static final int REQUEST_CODE_EMAIL = 1006;

    // 拍照时给相机指定的文件
    private Uri TAKE_PHOTO_URI = Uri.fromFile(new File(Constant.File.ABS_AVATAR_PATH));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Injection must run before initEvent and fillUserInfo, because both use the @ViewInject
        // fields and those stay null until this call.
        ViewUtils.inject(this);

        initEvent();
        fillUserInfo();
    }

    private void initEvent() {
        // The title bar's left button closes the page through PageSwitchUtil.
        this.mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(MineActivity.this);
            }
        });

        addLabels();
    }

    /**
     * Maps the stored server codes to display text. For sex, "1" shows 男 and any other value shows
     * 女. For sex_ori, "1"/"2"/"3" show 男/女/双性. For blood_type, "1" to "4" show A/B/AB/O. Unknown
     * codes show blank, and the QQ and email rows are left unfilled. The rollback and commit
     * methods below mirror these same mappings, so changing a code means editing each place.
     */
    private void fillUserInfo() {
        UserInfo userInfo = UserInfoUtil.getUserInfo();

        ImageLoaderUtil.loadAvatar(userInfo.avatar,mRivAvatar);
        mTvNickName.setText(userInfo.name);
        mTvGender.setText(userInfo.sex.equals("1") ? "男" : "女");
        // Joins state and city with a single space. The seat click handler splits the row text on
        // that space to recover both parts.
        mTvSeat.setText(userInfo.state + " " + userInfo.city);
        mTvBirth.setText(userInfo.birthday);

        String sex_ori = userInfo.sex_ori;

        switch (sex_ori){
            case "1":
                mTvSexualOri.setText("男");
                break;
            case "2":
                mTvSexualOri.setText("女");
                break;
            case "3":
                mTvSexualOri.setText("双性");
                break;
            default:
                mTvSexualOri.setText("");
                break;
        }

        String blood_type = userInfo.blood_type;

        switch (blood_type){
            case "1":
                mTvBloodType.setText("A");
                break;
            case "2":
                mTvBloodType.setText("B");
                break;
            case "3":
                mTvBloodType.setText("AB");
                break;
            case "4":
                mTvBloodType.setText("O");
                break;
            default:
                mTvBloodType.setText("");
                break;
        }

        mTvBrief.setText(userInfo.desc);

    }

    // 添加标签
    private void addLabels() {

        // Defaults are added only when the list is empty. If the tag dialog returns an empty list,
        // the next rebuild brings the seven defaults back.
        if(mLabels.isEmpty()){
            mLabels.add("演员");
            mLabels.add("歌手");
            mLabels.add("金牛座");
            mLabels.add("程序员");
            mLabels.add("2B");
            mLabels.add("时装设计师");
            mLabels.add("音乐制作人");
        }

        // Clearing first keeps a rebuild after a tag edit from appending duplicate chips.
        mFlowLayout.removeAllViews();

        Random random = new Random();

        // Horizontal padding is 10dp converted to pixels, and vertical padding is half of that.
        final int padding = DimenUtil.dip2px(10);

        for (String label : mLabels) {
            TextView tv_label = new TextView(this);
            tv_label.setText(label);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,FlowLayout.LayoutParams.WRAP_CONTENT);
            tv_label.setPadding(padding, padding/2, padding, padding/2);
            // Only top and right margins are set, which spaces each chip from the one to its right
            // and from the row above.
            lp.setMargins(0, padding, padding, 0);// 左上右下
            tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv_label.setGravity(Gravity.CENTER);
            tv_label.setTextColor(getResources().getColor(R.color.text_black));
            tv_label.setBackgroundColor(getResources().getColor(mColorsIds[random.nextInt(5)]));
            mFlowLayout.addView(tv_label, lp);
        }
    }

    @OnClick({R.id.riv_avatar,R.id.view_nickname,R.id.view_gender,R.id.view_seat,R.id.view_birth,R.id.view_sexual_orientation,
            R.id.view_blood_type,R.id.view_brief,R.id.view_qq,R.id.view_email,R.id.view_tabs})
    public void modifyUserInfo(View view){

        // The intent is built for every click but only used by the rows that open the edit page.
        Intent intent = new Intent(this,ModifyMineActivity.class);

        switch (view.getId()){
            // 修改头像
            case R.id.riv_avatar:
                // 从相册或者相机获取图片
                showGetPicDialog();
                break;
            // 修改昵称
            case R.id.view_nickname:
                // Taps inside FastClickUtil's window are ignored, so one tap opens only one edit
                // page. The other rows have no such guard.
                if(!FastClickUtil.isFastClick()){
                    // The extras tell ModifyMineActivity which field it edits, which page title to
                    // show, and the current trimmed text.
                    intent.putExtra("type", ModifyMineActivity.FLAG_USERNAME);
                    intent.putExtra("title",getTitleById(R.string.nickname));
                    intent.putExtra("content", getContent(mTvNickName));
                    startActivityForResult(intent, REQUEST_CODE_USERNAME);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // 性别选择
            case R.id.view_gender:
                // 弹出dialog 选择性别
                DialogUtils.showGenderPickerDialog(this, new GenderDialog.GenderPickerListener() {
                    @Override
                    public void onClick(String gender) {
                        // The text must be set before the commit, because commitToUpdateSex reads
                        // the gender back from this TextView.
                        mTvGender.setText(gender);
                        commitToUpdateSex();
                    }
                });
                break;
            // 所在地区选择
            case R.id.view_seat:
                DialogUtils.showSeatPickerDialog(this, mTvSeat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker has already written the new text into mTvSeat. Splitting "X
                        // Y" on the space gives state X and city Y.
                        String seat = mTvSeat.getText().toString();
                        String[] splits = seat.split(" ");
                        commitToUpdateArea(splits[0],splits[1]);
                    }
                });
                break;
            // 生日（具体到日）（确定按钮 调用接口）
            case R.id.view_birth:
                DialogUtils.showBirthDayPickerDialogAndUpdate(this, mTvBirth, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitToUpdateBirthday();
                    }
                });
                break;
            // 性取向选择
            case R.id.view_sexual_orientation:
                final SexOriTypeDialog sexOriTypeDialog = new SexOriTypeDialog(this).builder();
                sexOriTypeDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog returns display text such as "AB" or 男, which the commit
                        // methods map back to server codes.
                        String type = sexOriTypeDialog.getSelectedItem();
                        mTvSexualOri.setText(type);
                        commitToUpdateSex_Ori(type);
                    }
                }).show();
                break;
           // 血型选择
            case R.id.view_blood_type:
                final BloodTypeDialog bloodTypeDialog = new BloodTypeDialog(this).builder();
                bloodTypeDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = bloodTypeDialog.getSelectedItem();
                        mTvBloodType.setText(type);
                        commitToUpdateBloodType(type);
                    }
                }).show();
                break;
            // 个人描述
            case R.id.view_brief:
                intent.putExtra("type",ModifyMineActivity.FLAG_DESC);
                intent.putExtra("title",getTitleById(R.string.brief));
                intent.putExtra("content",getContent(mTvBrief));
                startActivityForResult(intent, REQUEST_CODE_DESC);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // QQ号
            case R.id.view_qq:
                intent.putExtra("type",ModifyMineActivity.FLAG_QQ);
                intent.putExtra("title",getTitleById(R.string.qq));
                intent.putExtra("content", getContent(mTvQQ));
                PageSwitchUtil.startActivity(this, intent);
                break;
            // 邮箱
            case R.id.view_email:
                intent.putExtra("type",ModifyMineActivity.FLAG_EMAIL);
                intent.putExtra("title",getTitleById(R.string.email));
                intent.putExtra("content", getContent(mTvEmail));
                PageSwitchUtil.startActivity(this,intent);
                break;
            // 标签
            case R.id.view_tabs:
                // The dialog receives the current list. On completion the returned list becomes
                // mLabels and the chips are rebuilt from it.
                DialogUtils.showModifyTagsDialog(this, mLabels, new TagsDialog.OnCompletedListener() {
                    @Override
                    public void onCompleted(List<String> tagList) {
                        mLabels = tagList;
                        addLabels();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a string resource for use as the edit page's title.
     */
    private String getTitleById(int strId){
        return getResources().getString(strId);
    }

    // 获取文本框内容
    private String getContent(TextView textView) {
        // Trimmed so that stray spaces in the shown text are not passed to the edit page.
        return textView.getText().toString().trim();
    }

    private void showGetPicDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(new String[]{"相机", "相册"}
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Index 0 is the camera with request code 60004, and index 1 is
                                // the gallery with 60003. Both numbers must match the cases in
                                // onActivityResult.
                                switch (which) {
                                    case 0:
                                        // The camera saves its photo to TAKE_PHOTO_URI, so case
                                        // 60004 reads the file from that path instead of from the
                                        // returned intent.
                                        GetPictureUtil.getPicFromCamera(MineActivity.this, TAKE_PHOTO_URI, 60004);
                                        break;
                                    case 1:
                                        GetPictureUtil.getPicFromLocal(MineActivity.this, 60003);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_USERNAME:
                // resultCode is not checked. The row is refreshed from the stored "name"
                // preference, and an empty or missing value leaves the current text as is.
                String nickname = PreferencesUtils.getString(App.getInstance(),"name");
                if (!TextUtils.isEmpty(nickname)) {
                    mTvNickName.setText(nickname);
                }
                break;
            case REQUEST_CODE_DESC:
                String desc = PreferencesUtils.getString(App.getInstance(),"desc");
                if (!TextUtils.isEmpty(desc)) {
                    mTvBrief.setText(desc);
                }
                break;
            // The flag is read from the returned extras, and the clipped avatar is expected at
            // ABS_AVATAR_PATH. If that file exists it is shown as a preview downscaled with a 300
            // by 300 bound, then uploaded.
            case CLIP_PICTURE_REQUEST_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    boolean isClipAvatarSuccess = extras.getBoolean("isClipAvatarSuccess");
                    if (isClipAvatarSuccess) {
                        File avatarFile = new File(Constant.File.ABS_AVATAR_PATH);
                        LogUtil.i("avatarFile exist:" + avatarFile.exists());
                        if (avatarFile.exists()) {
                            Bitmap bitmap = BitmapUtil.getSmallBitmap(avatarFile.getAbsolutePath(), 300, 300);
                            mRivAvatar.setImageBitmap(bitmap);
                            updateAvatar(avatarFile);
                        }
                    }
                }
                break;
            case 60003:
                // 图库
                if (data != null) {
                    // The gallery Uri is turned into a file path by StorageUtil and sent to
                    // ClipImageActivity. Its result comes back under CLIP_PICTURE_REQUEST_CODE.
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        String picPath = StorageUtil.getPath(this, originalUri);
                        // 然后裁剪图片
                        Intent clipIntent = new Intent(MineActivity.this, ClipImageActivity.class);
                        clipIntent.putExtra("picturePath", picPath);
                        startActivityForResult(clipIntent, CLIP_PICTURE_REQUEST_CODE);
                    }
                }
                break;
            case 60004:
                // 相机
                if (resultCode != Activity.RESULT_CANCELED) {
                    // 裁剪图片
                    Intent clipIntent = new Intent(MineActivity.this, ClipImageActivity.class);
                    clipIntent.putExtra("picturePath", Constant.File.ABS_AVATAR_PATH);
                    startActivityForResult(clipIntent, CLIP_PICTURE_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    // 更新头像
    private void updateAvatar(final File avatarFile){

        // The loading view shows at once and is hidden in both the response and error paths.
        String urlStr = APIValue.updateAvatar();

        mLoading.setVisibility(View.VISIBLE);
        ToastUtil.show("头像上传中...");

        MultiPartJSONRequest jsonRequest = new MultiPartJSONRequest(Request.Method.POST, urlStr, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The temporary avatar file is deleted before the status check. Together with the
                // error listener, this removes it after success, a server rejection or a network
                // failure.
                new FileUtil().delFile(Constant.File.ABS_AVATAR_PATH);
                if(HttpStateUtil.isNormalStateNoToast(response)) {
                    // On success the returned avatar value is stored, and an EventObject with code
                    // 1 is posted on the default EventBus for any subscribers.
                    saveNativeSharePreference("avatar", response);
                    EventBus.getDefault().post(new EventObject(1,null));
                } else {
                    // Puts back the stored avatar in place of the unsaved preview.
                    ImageLoaderUtil.loadAvatar(UserInfoUtil.getUserInfo().avatar, mRivAvatar);
                }
                mLoading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure swaps the preview back to the stored avatar, deletes the temp
                // file and shows the bad-network toast.
                LogUtil.e("上传头像失败。。。。error:"+error.toString());
                ImageLoaderUtil.loadAvatar(UserInfoUtil.getUserInfo().avatar, mRivAvatar);
                new FileUtil().delFile(Constant.File.ABS_AVATAR_PATH);
                ToastUtil.show(R.string.bad_network);
                mLoading.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, File> getFileUploads() {
                Map<String, File> params = new HashMap<>();
                params.put("avatar",avatarFile);
                return params;
            }
        };
        // The request carries the session cookie. A new RequestQueue built on MultiPartStack is
        // created for each upload to run it.
        jsonRequest.setCookie();
        RequestQueue requestQueue = Volley.newRequestQueue(this,new MultiPartStack());
        requestQueue.add(jsonRequest);
    }

    // 提交更新血型
    private void commitToUpdateBloodType(String bloodType){

        // Maps the picked label to a server code: A→"1", B→"2", AB→"3", O→"4". Any other label,
        // such as an empty selection, falls back to "1".
        String url = APIValue.getUpdateBloodType();

        Map<String,String> map = new HashMap<>();

        switch (bloodType){
            case "A":
                map.put("blood_type","1");
                break;
            case "B":
                map.put("blood_type","2");
                break;
            case "AB":
                map.put("blood_type","3");
                break;
            case "O":
                map.put("blood_type","4");
                break;
            default:
                map.put("blood_type","1");
                break;
        }

        // Success stores data.blood_type in preferences. Rollback runs only on a network error. A
        // reply not in normal state leaves the new text showing and preferences unchanged.
        commitToNetWork(url, map, "blood_type", new OnRollBackListener() {
            @Override
            public void onRollBack() {                 // 底层数据没有更新时，中断了执行，本地数据没有更新，取回原来的血型。

                String blood_type = PreferencesUtils.getString(MineActivity.this,"blood_type");

                switch (blood_type){
                    case "1":
                        mTvBloodType.setText("A");
                        break;
                    case "2":
                        mTvBloodType.setText("B");
                        break;
                    case "3":
                        mTvBloodType.setText("AB");
                        break;
                    case "4":
                        mTvBloodType.setText("O");
                        break;
                    default:
                        mTvBloodType.setText("");
                        break;
                }
            }
        });

    }

    // 提交更新所在地区
    private void commitToUpdateArea(String state,String city){

        // This method calls Volley directly instead of commitToNetWork, because one response must
        // fill two preference keys, "state" and "city".
        String url = APIValue.getUpdateArea();
        Map<String,String> params = new HashMap<>();

        params.put("state",state);
        params.put("city",city);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                LogUtil.e(response.toString());

                if(HttpStateUtil.isNormalState(response)){
                    saveNativeSharePreference("state", response);
                    saveNativeSharePreference("city",response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(com.dorvevio.hysd.R.string.bad_network);

                // Rebuilds the "state city" text from the last confirmed values so the row matches
                // preferences again.
                String state = PreferencesUtils.getString(MineActivity.this,"state");
                String city = PreferencesUtils.getString(MineActivity.this,"city");

                mTvSeat.setText(state + " " + city);            // 底层数据没有更新时，中断了执行，本地数据没有更新，取回原来的地区。
            }
        },params);

    }

    //提交更新性取向
    private void commitToUpdateSex_Ori(String sex_ori){

        String url = APIValue.getUpdateSex_Ori();
        Map<String,String> params = new HashMap<>();

        // Maps 男/女/双性 to "1"/"2"/"3". Any other text sends "1".
        switch (sex_ori){
            case "男":
                params.put("sex_ori","1");
                break;
            case "女":
                params.put("sex_ori","2");
                break;
            case "双性":
                params.put("sex_ori","3");
                break;
            default:
                params.put("sex_ori","1");
                break;
        }

        commitToNetWork(url,params,"sex_ori", new OnRollBackListener() {
            @Override
            public void onRollBack() {             // 底层数据没有更新时，中断了执行，本地数据没有更新，取回原来的性取向。
                String sex_ori = PreferencesUtils.getString(MineActivity.this,"sex_ori");

                switch (sex_ori){
                    case "1":
                        mTvSexualOri.setText("男");
                        break;
                    case "2":
                        mTvSexualOri.setText("女");
                        break;
                    case "3":
                        mTvSexualOri.setText("双性");
                        break;

                    default:
                        mTvSexualOri.setText("");
                        break;
                }
            }
        });
    }

    // 更新用户生日
    private void commitToUpdateBirthday(){

        // The row shows dates as "yyyy年MM月dd日", while the request sends "yyyy-MM-dd". For example,
        // "1990年05月12日" becomes "1990-05-12". If parsing fails, the display text is sent
        // unchanged.
        String url = APIValue.getUpdateBirthday();
        Map<String,String> params = new HashMap<>();

        String birthday = mTvBirth.getText().toString();

        // 日期格式转换
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = formatter.parse(birthday);

            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            birthday = formatter1.format(date);
        }catch (ParseException e){
            e.printStackTrace();
        }

        params.put("birthday",birthday);

        commitToNetWork(url,params,"birthday", new OnRollBackListener() {
            @Override
            public void onRollBack() {
                // saveNativeSharePreference stores birthdays in display format, so the stored
                // value can go straight back into the TextView.
                String birthday = PreferencesUtils.getString(MineActivity.this,"birthday");
                mTvBirth.setText(birthday);
            }
        });
    }

    // 更新用户性别
    private void commitToUpdateSex(){

        String url = APIValue.getUpdateSex();
        Map<String,String> params = new HashMap<>();

        // Only the exact text 男 sends "1". Any other text sends "2".
        String gender = mTvGender.getText().toString().equals("男") ? "1" : "2";

        params.put("sex",gender);

        commitToNetWork(url,params,"sex", new OnRollBackListener() {
            @Override
            public void onRollBack() {
                String sex = PreferencesUtils.getString(MineActivity.this,"sex");
                mTvGender.setText(sex.equals("1") ? "男" : "女");
            }
        });
    }

    // 提交更新用户信息
    private void commitToNetWork(String url, Map<String, String> params, final String type, final OnRollBackListener onRollBackListener){

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                if(HttpStateUtil.isNormalState(response)){
                    saveNativeSharePreference(type, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);

                if(onRollBackListener != null){
                    onRollBackListener.onRollBack();
                }
            }
        },params);

    }

    /**
     * Reads data.<type> as a string from the response. Birthdays are converted from "yyyy-MM-dd"
     * back to "yyyy年MM月dd日" before storing. If the data object or key is missing, the
     * JSONException is only printed and nothing is stored.
     */
    private void saveNativeSharePreference(final String type, JSONObject response) {
        try {
            String content = response.getJSONObject("data").getString(type);
            if(type.equals("birthday")){
                try{
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = formatter.parse(content);

                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
                    content = formatter1.format(date);
                } catch (ParseException e){
                    e.printStackTrace();
                }
            }
            // PREFERENCE_NAME is a static field of PreferencesUtils. Setting it here selects
            // "USER_INFO_PREFS" for this write and for every later PreferencesUtils call that does
            // not change it.
            PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
            PreferencesUtils.putString(this, type, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback the commit methods use to restore a row from preferences after a network error.
     */
    private interface OnRollBackListener{
        void onRollBack();
    }
}
