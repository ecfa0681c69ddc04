/*
 * Shows the app's modal dialogs, nearly all on the activity that RuntimeData reports as current: a
 * course start-time chooser, a scrolling wheel picker, one- and two-button prompts, a QR code and
 * copy prompt, an invitation-card share or save sheet, and a base64 QR code viewer. Callers take
 * the shared instance from getInstance, register a DialogCallback with setListener, and then call
 * a show method. Every button handler reports through that single listener field, so whichever
 * listener was set last receives the result of whichever dialog is clicked. Each show method
 * inflates a layout, shows the dialog, and only then stretches its window to the screen size.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.presenter.ImageLoader;
import com.app.model.RuntimeData;
import com.app.transform.RoundCornerTransform;
import com.app.ui.ToastManager;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.utils.BaseUtils;
import com.app.util.DateUtils;
import com.app.views.TimePickerLauncher;
import com.app.views.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Kept as one process-wide instance, so its fields carry state from one dialog call to the next.
 */
public class AppDialogManager {
    /**
     * Zero-padded two-digit parts of the default start time, which showOpeningTimeDialog rebuilds
     * on each call.
     */
    String minute = "", month = "", hour = "", day = "";
    /**
     * Epoch seconds captured when the start-time dialog opens. OK clicks measure against this
     * value, not against the time of the click.
     */
    long nowSeconds = 0;
    public boolean enabled = true;
    /**
     * The start-time selection being edited. On OK they are joined as date + " " + time and
     * parsed, so they must stay in a form that DateUtils.parseDateTime accepts.
     */
    public String date = "", time = "";
    private static AppDialogManager instance;
    /**
     * Static and created lazily in getInstance; of the shown methods, only showWithdrawalsDialog
     * uses it to load the QR image.
     */
    private static ImageLoader imageLoader;
    /**
     * The one callback that all dialogs here share. Replacing it redirects the results of dialogs
     * that are already open.
     */
    public DialogCallback listener;
    /**
     * Wheel position reported to the listener; showWheelPicker resets it and the wheel callback
     * updates it while the user scrolls.
     */
    private int selectedIndex;

    /**
     * Creates the instance and the image loader on first use and returns the same instance after
     * that.
     */
    public static AppDialogManager getInstance() {
        if (instance == null) {
            instance = new AppDialogManager();
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return instance;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * The payload type depends on the dialog. The start-time dialog sends a "date time" string, or
     * an empty string when the time is too soon. The wheel picker sends an Integer index. The
     * prompt dialogs send null.
     */
    public interface DialogCallback {
        /**
         * Invoked when 'Confirm' has clicked
         */
        void onConfirm(Object obj);

        /**
         * Invoked when 'Cancel' has clicked
         */
        void onCancel(Object obj);
    }

    /**
     * 课程开始时间选择dialog
     */
    public void showOpeningTimeDialog(boolean enable, String date, final String time) {
        // Stored on every call, including when the method returns early below because the activity
        // is finishing.
        enabled = enable;
        // Returns before storing date or time when the activity is finishing, so the fields keep
        // the previous dialog's values.
        final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity.isFinishing()) {
            return;
        }
       // The passed values become the working selection, so OK uses them when the user opens
       // neither picker.
       this.date= date;
        this.time= time;
        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.loyout_dialog_opening_time, null);
        dialog.setContentView(view);
        ImageView imageDialogTimeCancel = (ImageView) view.findViewById(R.id.image_dialog_time_cancel);
        TextView textDialogTimeMakeAnAppointment = (TextView) view.findViewById(R.id.txt_dialog_time_make_an_appointment);
        TextView txt_dialog_remind = (TextView) view.findViewById(R.id.txt_dialog_remind);
        txt_dialog_remind.setText(Html.fromHtml("<font color=#FF666666>开课时间需晚于当前时间10分钟,用于上传课件<font/>" + "<font color=#FF4500>(可修改三次)<font/>"));


        final TextView textDialogTimeDate = (TextView) view.findViewById(R.id.txt_dialog_time_date);
        final TextView textDialogTimeMinute = (TextView) view.findViewById(R.id.txt_dialog_time_minute);
        TextView textDialogTimeOK = (TextView) view.findViewById(R.id.txt_dialog_time_ok);
        Calendar nowCalendar = Calendar.getInstance();
        // Captured once, here, so the OK check measures from the moment the dialog opened.
        nowSeconds = nowCalendar.getTimeInMillis() / 1000;

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so adding 11 minutes carries over into the hour and day.
        // For example, 23:55 on the 31st becomes 00:06 on the 1st of the next month, and that
        // becomes the default time.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 11);

        int year = calendar.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Pads single digits to two characters: minute 6 becomes "06", giving default text such as
        // "2025-03-01" and "00:06". The same padding is applied to month, hour and day.
        if (minute < 10) {
            this.minute = "0" + minute;
        } else {
            this.minute = minute + "";
        }
        if (month < 10) {
            this.month = "0" + month;
        } else {
            this.month = month + "";
        }
        if (hour < 10) {
            this.hour = "0" + hour;
        } else {
            this.hour = hour + "";
        }
        if (day < 10) {
            this.day = "0" + day;
        } else {
            this.day = day + "";
        }
        textDialogTimeMakeAnAppointment.setSelected(true);
        // The computed default is used if either value is empty. Both fields are overwritten
        // together, so a date passed without a time is discarded.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            textDialogTimeDate.setText(year + "-" + this.month + "-" + this.day);
            textDialogTimeMinute.setText(this.hour + ":" + this.minute);
            this.date = year + "-" + this.month + "-" + this.day;
            this.time = this.hour + ":" + this.minute;
        } else {
            // A non-empty pair is shown as given, and the fields keep the values assigned above.
            textDialogTimeDate.setText(date);
            textDialogTimeMinute.setText(time);
        }
        //关闭
        imageDialogTimeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //选择日期
        textDialogTimeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date leads straight into the time picker, so one tap on the date sets
                // both values. Cancelling the time picker keeps the new date with the old time.
                TimePickerLauncher.showDatePicker(currentActivity, new HashMap(), new DataCallback<String>() {
                    @Override
                    public void dataCallback(String data) {
                        onDateSelected(data);
                    }

                    public void onDateSelected(final String date) {
                        super.dataCallback(date);
                        // An empty picker result leaves both the label and the stored date
                        // unchanged and skips the time picker.
                        if (!TextUtils.isEmpty(date)) {
                            textDialogTimeDate.setText(date);
                            AppDialogManager.this.date = date;
                            TimePickerLauncher.showTimePicker(currentActivity, new HashMap<>(), new DataCallback<String>() {
                                @Override
                                public void dataCallback(String data) {
                                    onTimeSelected(data);
                                }

                                public void onTimeSelected(String time) {
                                    super.dataCallback(time);
                                    if (!TextUtils.isEmpty(time)) {
                                        textDialogTimeMinute.setText(time);
                                        AppDialogManager.this.time = time;
                                    }
                                }
                            });

                        }
                    }
                });


            }
        });
        //选择时间
        textDialogTimeMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only the time and keeps the current date.
                TimePickerLauncher.showTimePicker(currentActivity, new HashMap<>(), new DataCallback<String>() {
                    @Override
                    public void dataCallback(String data) {
                        onTimeSelected(data);
                    }

                    public void onTimeSelected(String time) {
                        super.dataCallback(time);
                        if (!TextUtils.isEmpty(time)) {
                            textDialogTimeMinute.setText(time);
                            AppDialogManager.this.time = time;
                        }
                    }
                });


            }
        });

        textDialogTimeOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds "date time" from the working fields and converts it to epoch seconds for
                // the comparison below.
                long selectSeconds = DateUtils.toSeconds(DateUtils.parseDateTime(AppDialogManager.this.date + " " + AppDialogManager.this.time)).intValue();
                // The selected start must be at least 600 seconds (10 minutes) after the dialog
                // opened. For example, opening at 14:00:00 and choosing 14:09 gives 540 seconds,
                // which is rejected, while 14:10 gives exactly 600 and is accepted.
                if (selectSeconds - nowSeconds < 600) {
                    if (listener != null) {
                        // On rejection the dialog stays open, and an empty string tells the
                        // listener that the time was too soon.
                        listener.onConfirm("");
                    }
                } else {
                    // On acceptance the dialog closes first, and then the listener receives the
                    // combined "date time" string.
                    dialog.cancel();
                    if (listener != null) {
                        listener.onConfirm(AppDialogManager.this.date + " " + AppDialogManager.this.time);
                    }
                }

            }
        });


        // The dialog is shown before its window attributes are changed, and the width and height
        // are then set to the full display size. The same sequence ends every show method here.
        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 循环滚动选择器
     */
    public void showIntPicker(int[] numbers, int selectNum, String title) {
        // Turns each int into its decimal text so the shared wheel picker can show it. The
        // listener then receives a position in this list, not the number itself.
        List<String> items = new ArrayList<>();
        for (int number : numbers) {
            items.add(number + "");
        }
        showWheelPicker(items,selectNum,title);
    }

    public void showWheelPicker(List<String> items, int selectNum, String title) {
        // An empty list shows nothing and leaves selectedIndex unchanged.
        if (items.size() <= 0) {
            return;
        }
        // An index outside the list falls back to 0. With 5 items, selectNum 4 is kept, but 5 or
        // -1 becomes 0.
        if (selectNum>=0&&selectNum<=items.size()-1) {
            selectedIndex = selectNum;
        } else {
            selectedIndex = 0;
        }

        // Checked after selectedIndex has already been reset, so a finishing activity still
        // changes the stored index.
        final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.weex_dialog_wxpick, null);
        dialog.setContentView(view);
        TextView textDialogCancle = (TextView) view.findViewById(R.id.txt_dialog_cancel);
        TextView textDialogOk = (TextView) view.findViewById(R.id.txt_dialog_ok);
        TextView itemText = (TextView) view.findViewById(R.id.text_title);
        WheelView wheelView = (WheelView) view.findViewById(R.id.wxpick_wheelview);

        // An empty title is shown as blank text and is not hidden.
        if (!"".equals(title)) {
            itemText.setText(title);
        } else {
            itemText.setText("");
        }

        // The offset is applied before the items are set, and the callback below subtracts one
        // from each reported position to match it.
        wheelView.setOffset(1);
        wheelView.setSeletion(selectNum);
        wheelView.setItems(items);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndexs, String item) {
                // Stores the reported position minus one. For example, a report of 3 is passed to
                // the listener as 2.
                selectedIndex = selectedIndexs-1;
            }
        });

        textDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also passes the current index, so the listener can tell the two buttons
                // apart only by which method is called.
                dialog.cancel();
                if (listener != null) {
                    listener.onCancel(selectedIndex);
                }
            }
        });
        textDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {

                    // selectedIndex is autoboxed to an Integer for the Object parameter.
                    listener.onConfirm(selectedIndex);
                }

            }
        });

        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 两个按钮的通用提示弹窗
     */
    public void showCurrencyDialog(String content, String left, String right) {
        // Returns without showing anything if the current activity is finishing. The layout is
        // shared with showCurrencyDialogFor.
        final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.layout_dialog_currency, null);
        dialog.setContentView(view);
        TextView textDialogTimeLeft = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_left);
        TextView textDialogTimeRight = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_right);
        TextView currencyContext = (TextView) view.findViewById(R.id.txt_dialog_currency_context);
        currencyContext.setText(content);
        textDialogTimeLeft.setText(left);
        textDialogTimeRight.setText(right);
        // The left button maps to onConfirm(null) and the right button to onCancel(null). Both
        // close the dialog before calling back.
        textDialogTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onConfirm(null);
                }

            }
        });
        textDialogTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onCancel(null);
                }

            }
        });


        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }
    /**
     * 单按钮提示弹窗
     */
    public void showListenHistoryDialog(String content, String right) {
        final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.layout_dialog_listen_history, null);
        dialog.setContentView(view);
        TextView textDialogTimeRight = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_right);
        TextView currencyContext = (TextView) view.findViewById(R.id.txt_dialog_currency_context);
        currencyContext.setText(content);
        textDialogTimeRight.setText(right);

        // The only button closes the dialog and reports onCancel(null). This dialog never calls
        // onConfirm.
        textDialogTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onCancel(null);
                }

            }
        });


        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 在指定Activity上显示两个按钮的提示弹窗
     */
    public void showCurrencyDialogFor(Activity activity, String content, String left, String right) {
        // Uses the caller's activity instead of the current one and does not check whether it is
        // finishing. Otherwise it behaves the same as showCurrencyDialog.
        final Activity currentActivity = activity;
        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.layout_dialog_currency, null);
        dialog.setContentView(view);
        TextView textDialogTimeLeft = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_left);
        TextView textDialogTimeRight = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_right);
        TextView currencyContext = (TextView) view.findViewById(R.id.txt_dialog_currency_context);
        currencyContext.setText(content);
        textDialogTimeLeft.setText(left);
        textDialogTimeRight.setText(right);
        textDialogTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onConfirm(null);
                }

            }
        });
        textDialogTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onCancel(null);
                }

            }
        });


        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 提现提示弹窗
     */
    public void showWithdrawalsDialog(String qrImage, final String copyText, String accountName) {
        final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(currentActivity, R.style.dialog);
        View view = View.inflate(currentActivity, R.layout.layout_dialog_withdrawals, null);
        dialog.setContentView(view);

        View textDialogTimeCancel = view.findViewById(R.id.image_withrals_wx_cancel);
        ImageView textDialogTimeQrImage = (ImageView) view.findViewById(R.id.image_withrals_wx_image);
        TextView textDialogAccountName = (TextView) view.findViewById(R.id.txt_dialog_withrals_wx_name);
        TextView textDialogCopy = (TextView) view.findViewById(R.id.txt_dialog_withrals_copy);

        // Closes the dialog without calling the listener.
        textDialogTimeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The QR image is requested only when a source is given. Otherwise the layout's own image
        // content stays in place.
        if (!TextUtils.isEmpty(qrImage)) {
            imageLoader.displayRoundImage(qrImage,
                    textDialogTimeQrImage, 4, RoundCornerTransform.CornerType.ALL, -1, null);
        }
        // With an empty account name, the label keeps the layout's text.
        if (!TextUtils.isEmpty(accountName)) {
            textDialogAccountName.setText("前往微信搜索公众号" + accountName + "并关注");
        }

        textDialogCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies copyText to the clipboard. The success toast appears only when the
                // activity is a SimpleCoreActivity, and the dialog closes either way.
                BaseUtils.copyToClipboard(copyText, currentActivity);
                if (currentActivity != null && currentActivity instanceof SimpleCoreActivity) {
                    ((SimpleCoreActivity) currentActivity).showToast("复制成功");
                }
                dialog.cancel();

            }
        });


        dialog.show();
        Display d = currentActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏

        p.height = d.getHeight(); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 邀请卡弹窗：分享或保存到手机
     */
    public void showInvitationCardDialog(final Bitmap bitmap) {
        final Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.layout_dialog_invitationcard, null);
        dialog.setContentView(view);

        TextView shareToFriend = (TextView) view.findViewById(R.id.share_to_friend);
        TextView saveToMobile = (TextView) view.findViewById(R.id.save_to_mobile);
        TextView cancel = (TextView) view.findViewById(R.id.share_cancel);

        shareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing stores the bitmap in the system image collection and shares the URI that
                // comes back, because ACTION_SEND needs a content URI rather than the in-memory
                // bitmap.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                String imgPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
                // A null result means the image could not be stored, so the dialog closes without
                // opening the chooser.
                if (imgPath == null) {
                    dialog.dismiss();
                    return;
                }
                Uri imgUri = Uri.parse(imgPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
                dialog.dismiss();
            }
        });

        saveToMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving writes a file and then asks the media scanner to index it so that gallery
                // apps can see it. Any failure in these steps is only logged.
                try {
                    // 首先保存图片
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.getDefault());
                    String str = df.format(System.currentTimeMillis());
                    // The file name is IMG_ followed by the current time in yyyyMMddHHmmss form,
                    // so two saves within the same second use the same path.
                    File file = new File(FileStorage.getCacheDirectory() + "/IMG_" + str + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    // Writes the bitmap as a JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    // 最后通知图库更新
                    Uri uri = Uri.fromFile(file);
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri));
                    ToastManager.getInstance().showCustomToastAt(activity,
                            activity.getResources().getString(R.string.save_success), R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, -1, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        // Sizes the window from AppUtils screen measurements rather than the Display used by the
        // other dialogs.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = AppUtils.getScreenWidth(activity); //宽度设置为全屏

        p.height = AppUtils.getScreenHeight(activity); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 二维码图片
     */

    public void showQrCodeDialog(String data) {
        final Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.layout_dialog_er_code, null);
        dialog.setContentView(view);

        ImageView imgErCode = (ImageView) view.findViewById(R.id.img_qrcode);

        // Keeps only the text after the "base64," marker, so "data:image/png;base64,AAAA" becomes
        // "AAAA". The string must contain that marker for this cut to work.
        String imgData = data.substring(data.indexOf("base64,") + 7, data.length());
        Bitmap qrCode = decodeBase64Bitmap(imgData);
        imgErCode.setImageBitmap(qrCode);

        // A tap anywhere on the content closes the dialog, and no listener is called.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = AppUtils.getScreenWidth(activity); //宽度设置为全屏
        p.height = AppUtils.getScreenHeight(activity); //高度设置为全屏
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Decodes base64 text into image bytes. Base64.decode throws IllegalArgumentException on
     * malformed input, and BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String str) {
        byte[] bitmapArray;
        bitmapArray = Base64.decode(str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }
}
