/*
 * Builds and shows the app's dialogs: a report form whose five check boxes act as one choice, a
 * success alert, a camera-or-gallery chooser, wheel pickers for date-time and birthday, a location
 * picker, and thin wrappers for gender, tag, validation, recommendation and prefix dialogs. Each
 * method creates a new dialog, wires its buttons and shows it at once. Results go back by writing
 * into a caller's TextView, calling a caller's listener, starting a picture request with a fixed
 * request code, or sending a report through PublicApiUtil.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.net.PublicApiUtil;
import com.dorvevio.hysd.view.CityPicker;
import com.dorvevio.hysd.view.GenderDialog;
import com.dorvevio.hysd.view.PickerPrefixDialog;
import com.dorvevio.hysd.view.RecommendSuccessDialog;
import com.dorvevio.hysd.view.TagsDialog;
import com.dorvevio.hysd.view.ValidateSuccessDialog;
import com.dorvevio.hysd.view.timepicker.MyAlertDialog;
import com.dorvevio.hysd.view.timepicker.ScreenInfo;
import com.dorvevio.hysd.view.timepicker.WheelMain;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogUtils {

    /**
     * topic_id, report_type and remark go to the report call unchanged; only the reason number is
     * chosen in this dialog, which touches outside it cannot close.
     */
    public static void showReportDialog(final Context context, final String topic_id,
                                        final String report_type, final String remark) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle_success);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_report, null);

        // 取消用户举报
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // List order matters, because position i becomes report reason i + 1 on commit.
        final List<CheckBox> checkBoxes = new ArrayList<>();

        CheckBox checkBox1 = (CheckBox) dialogView.findViewById(R.id.cb_item1);
        CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.cb_item2);
        CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.cb_item3);
        CheckBox checkBox4 = (CheckBox) dialogView.findViewById(R.id.cb_item4);
        CheckBox checkBox5 = (CheckBox) dialogView.findViewById(R.id.cb_item5);

        checkBoxes.add(checkBox1);
        checkBoxes.add(checkBox2);
        checkBoxes.add(checkBox3);
        checkBoxes.add(checkBox4);
        checkBoxes.add(checkBox5);

        for (final CheckBox checkBox : checkBoxes) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clearing every box and then restoring this box's new state leaves at most
                    // one box checked, so the five boxes act like a radio group; unchecking the
                    // current box leaves none checked.
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(false);
                    }
                    checkBox.setChecked(isChecked);
                }
            });
        }

        // 请求举报网络接口
        dialogView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type stays 0 when no box is checked; otherwise it is the 1-based position of the
                // checked box, so the third box sends "3".
                int type = 0;

                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        type = i + 1;
                    }
                }

                // With no reason chosen a toast asks for one and the dialog stays open; only a
                // sent report closes it.
                if (type == 0) {
                    ToastUtil.show(context.getString(R.string.have_not_choose_item));
                } else {
                    PublicApiUtil.report(topic_id, String.valueOf(type), report_type, remark);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public static void showCommitSuccessDialog(Context context) {
        // Title, subtitle and confirm text all come from string resources.
        String title = context.getResources().getString(R.string.commit_success_title);
        String subTitle = context.getResources().getString(R.string.commit_success_subtitle);
        String confirm = context.getResources().getString(R.string.confirm);

        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(subTitle)
                .setConfirmText(confirm)
                .show();
    }

    /**
     * GetPictureUtil gets request code 60004 for the camera and 60003 for the gallery, and the
     * activity must match these codes when it reads the picture result.
     */
    public static void showGetPicDialog(final Activity context,final File fileDestination){
        new AlertDialog.Builder(context).setTitle("选择图片").setItems(new String []{"相机","相册"},new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera capture is given fileDestination as a file Uri.
                        Uri picUrl =  Uri.fromFile(fileDestination);
                        GetPictureUtil.getPicFromCamera(context, picUrl, 60004);
                        break;
                    case 1:
                        GetPictureUtil.getPicFromLocal(context, 60003);
                        break;
                    default:
                        break;
                }
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    // 设置日期并使其取值在 TextView 中显示
    public static void showDatePickerDialogAndUpdate(Activity act, final TextView tvDeadLine) {
        // Seeds the wheel picker from tvDeadLine's text when it matches yyyy-MM-dd HH:mm,
        // otherwise from the current time, and on confirm writes the picked time back into
        // tvDeadLine.
        final WheelMain mWheelMain;

        //时间选择器中对activity可用的布局
        LayoutInflater inflater = LayoutInflater.from(act);
        View timepickerview = inflater.inflate(R.layout.timepicker, null);

        ScreenInfo screenInfo = new ScreenInfo(act);

        //时间选择器
        mWheelMain = new WheelMain(timepickerview, true);
        // The screen height is set on the picker before initDateTimePicker runs.
        mWheelMain.screenheight = screenInfo.getHeight();//获取屏幕高度

        //判断已有时间格式及是否存在
        Calendar calendar = Calendar.getInstance();
        String time = tvDeadLine.getText().toString();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            if (JudgeDateUtil.isDate(time, "yyyy-MM-dd HH:mm")) {
                calendar.setTime(dateFormat.parse(time));
            } else {
                // The fallback string has no zero padding, so minute 7 gives ":7"; parsing still
                // accepts single digits, and the round trip drops the seconds and milliseconds of
                // the current time.
                time = calendar.get(Calendar.YEAR) + "-" +
                        (calendar.get(Calendar.MONTH) + 1) + "-" +
                        calendar.get(Calendar.DAY_OF_MONTH) + " " +
                        calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                        calendar.get(Calendar.MINUTE);
                calendar.setTime(dateFormat.parse(time));
            }
        } catch (ParseException e) {
            // On a parse failure calendar keeps the current time, so the picker still gets valid
            // fields.
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based and goes to the picker that way, with no + 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        mWheelMain.initDateTimePicker(year, month, day, hour, min);

        final MyAlertDialog dialog = new MyAlertDialog(act).builder().setTitle("请设置行程时间")
                .setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时间自动加上秒
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // ":00" is added so the shown value carries seconds, turning "HH:mm" into
                // "HH:mm:00".
                tvDeadLine.setText(mWheelMain.getTime(false) + ":00");
                try {
                    Calendar updateCal = Calendar.getInstance();
                    updateCal.setTime(dateFormat.parse(mWheelMain.getTime(false)));
                    long timeStamp = updateCal.getTimeInMillis() / 1000;
                    String timeReturn = String.valueOf(timeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    // 设置日期并使其取值在 TextView 中显示
    public static void showBirthDayPickerDialogAndUpdate(Activity act, final TextView textView, final View.OnClickListener listener) {
        // Same flow as the date-time picker but for a date only: it seeds from textView when it
        // matches yyyy-MM-dd, else from today, and on confirm writes getTime(true) into textView
        // and then calls listener, which must be non-null because it is called without a check.
        final WheelMain mWheelMain;

        //时间选择器中对activity可用的布局
        LayoutInflater inflater = LayoutInflater.from(act);
        View birthpickerview = inflater.inflate(R.layout.layout_birth_picker, null);

        ScreenInfo screenInfo = new ScreenInfo(act);

        //时间选择器
        mWheelMain = new WheelMain(birthpickerview, false);
        mWheelMain.screenheight = screenInfo.getHeight();//获取屏幕高度

        //判断已有时间格式及是否存在
        Calendar calendar = Calendar.getInstance();
        String time = textView.getText().toString();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (JudgeDateUtil.isDate(time, "yyyy-MM-dd")) {
                calendar.setTime(dateFormat.parse(time));
            } else {
                time = calendar.get(Calendar.YEAR) + "-" +
                        (calendar.get(Calendar.MONTH) + 1) + "-" +
                        calendar.get(Calendar.DAY_OF_MONTH);
                // Built without zero padding, as in the date-time fallback; the lenient parse
                // still reads single-digit month and day.
                calendar.setTime(dateFormat.parse(time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only year, month and day are passed here, unlike the five-field call in the date-time
        // picker.
        mWheelMain.initDateTimePicker(year, month, day);

        final MyAlertDialog dialog = new MyAlertDialog(act).builder().setTitle("修改生日")
                .setView(birthpickerview).setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(mWheelMain.getTime(true));
                //通知监听者生日已更新
                listener.onClick(textView);
            }
        });
        dialog.show();
    }

    //设置所在地
    public static void showSeatPickerDialog(Activity activity, final TextView textView, final View.OnClickListener listener) {
        // On confirm, the CityPicker's getDetailArea() text goes into textView and textView is
        // passed to listener, which must be non-null.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View seatPickerView = inflater.inflate(R.layout.dialog_seat, null);
        //选择所在地的自定义控件
        final CityPicker cityPicker = (CityPicker) seatPickerView.findViewById(R.id.city_picker);

        final MyAlertDialog dialog = new MyAlertDialog(activity).builder().setTitle("所在地").setView(seatPickerView).setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(cityPicker.getDetailArea());
                //通知监听者所在地已更新
                listener.onClick(textView);
            }
        });
        dialog.show();

    }

    public static void showGenderPickerDialog(Activity activity, final GenderDialog.GenderPickerListener listener) {
        // Delegates with a null title.
        showGenderPickerDialog(activity, listener, null);
    }

    public static void showGenderPickerDialog(Activity activity, final GenderDialog.GenderPickerListener listener, String title) {
        // title is passed to setTitle as given, including null.
        new GenderDialog(activity).builder().setPickerListener(listener).setTitle(title).show();
    }

    //修改标签
    public static void showModifyTagsDialog(Activity activity, List<String> tags, TagsDialog.OnCompletedListener onCompletedListener) {
        // tags must be non-null because isEmpty is called on it; an empty list leaves the dialog's
        // own tags in place, and a null listener is simply not set.
        TagsDialog tagsDialog = new TagsDialog(activity).builder();
        if (!tags.isEmpty()) {
            tagsDialog.setTagList(tags);
        }
        if (onCompletedListener != null) {
            tagsDialog.setOnCompletedListener(onCompletedListener);
        }
        tagsDialog.show();
    }

    //修改资料验证通过后
    public static void showValidateSuccessDialog(Activity activity,final ValidateSuccessDialog.OnButtonClickListener listener){
        new ValidateSuccessDialog(activity).builder().setOnButtonClickListener(listener).show();
    }

    public static void showRecommendSuccessDialog(Context context){
        new RecommendSuccessDialog(context).builder().show();
    }

    //修改联系方式
    public static void showPickerPrefix(Activity activity, PickerPrefixDialog.OnCompletedListener listener, List<String> items) {
        PickerPrefixDialog dialog = new PickerPrefixDialog(activity);
        // Only the completion listener is attached before showing.
        dialog.builder().setCompletedListener(listener);
        dialog.show();
    }

}
