/*
 * Builds and shows custom-styled Android dialogs: confirm/cancel prompts, text-input prompts, a
 * locked-room password prompt, insufficient-balance prompts and a one-time full-screen guide
 * image. Each show method inflates a layout, fills its views (an empty argument becomes "" or a
 * fixed default title), wires clicks that close the dialog and report to a DialogActionListener or
 * InputCallback, and then shows it. All of them write the shared dialog field, so it always points
 * to the most recently built dialog. Only some of them cancel a dialog that is still showing
 * first. The locked flag is set from outside and decides whether the room-lock and change dialogs
 * switch their input to plain text.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.AppControllers;
import com.app.controller.ControllerHub;
import com.app.model.RuntimeData;
import com.app.util.AppUtils;
import com.app.util.PrefsHelper;

import java.util.List;

/**
 * State lives in instance fields, so only callers that go through getInstance see the same dialog
 * and locked values.
 */
public class CommonDialogManager {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static CommonDialogManager instance;
    /**
     * The last dialog built by any show method. It is replaced on every show call and never
     * cleared, so it may refer to a dialog that is already closed or was never shown.
     */
    private Dialog dialog;
    /**
     * Read by showRoomLockedDialog and showChangeDialog when they build their input field. It
     * starts false, and only setLocked changes it.
     */
    private boolean locked;
    private int dialogType;

    public CommonDialogManager() {}

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static CommonDialogManager getInstance() {
        if (instance == null) {
            instance = new CommonDialogManager();
        }
        return instance;
    }

    /**
     * sureListener is called for a positive click in the confirm dialogs. cancleListener is called
     * for a negative click. customListener receives the trimmed input text from the input dialogs.
     */
    public interface DialogActionListener {
        void sureListener();

        void cancleListener();

        void customListener(Object obj);
    }

    /**
     * Any null or empty text becomes "", so a button with no label still shows and still works.
     * The dialog is not cancelable, so only its two buttons close it.
     */
    public void showCommonDialog(Context context, String title, String msg,
                                 String negativeButtonText, String positiveButtonText,
                                 final DialogActionListener listener) {
        // Closes a previous dialog that is still showing, so the two do not stack. The local
        // dialog declared below shadows this field from here on.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        // Writes the field and a final local in one step. The click handlers capture the local.
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common_layout, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);

        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);

        TextView text_top_title = (TextView) view.findViewById(R.id.txt_top_title);
        text_top_title.setText(TextUtils.isEmpty(title) ? "" : title);
        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All click handlers act on the dialog this call built, even when another show
                // method has replaced the field since.
                dialog.cancel();
                // By the time cancleListener runs, the dialog is already closed.
                listener.cancleListener();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sureListener runs while the dialog is still showing and is cancelled only after
                // the listener returns. If the listener opens another dialog through
                // showCommonDialog, that call sees this one still showing and cancels it first.
                // The next line then cancels it again with no further effect.
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        // The back key does not close it, so the listener always hears about the close through one
        // of the two buttons.
        dialog.setCancelable(false);
        // Showing a dialog on a finishing Activity can fail with a bad window token, so the method
        // returns instead. The field still holds this built but unshown dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {return;}
        dialog.show();
    }

    /**
     * Behaves like showCommonDialog but inflates layId. That layout must contain txt_top_title,
     * txt_center_message, btn_cancle_event and btn_sure_event. If one is missing, findViewById
     * returns null and the following setText or setOnClickListener throws a NullPointerException.
     */
    public void showCommonDialogWithLayout(Context context, String title, String msg,
                                 String negativeButtonText, String positiveButtonText,int layId,
                                 final DialogActionListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layId, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);

        TextView text_top_title = (TextView) view.findViewById(R.id.txt_top_title);
        text_top_title.setText(TextUtils.isEmpty(title) ? "" : title);
        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listener.cancleListener();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {return;}
        dialog.show();
    }

    /**
     * A variant with a title and two buttons but no message view. Unlike showCommonDialog it has
     * no finishing-Activity check, so it always calls show.
     */
    public void showTwoButtonDialog(Context context, String title,
                                    String negativeButtonText, String positiveButtonText,
                                 final DialogActionListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        final Dialog dialog = this.dialog = new Dialog(context,R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common_layout2, null);

        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);

        TextView text_top_title = (TextView) view.findViewById(R.id.txt_top_title);

        text_top_title.setText(TextUtils.isEmpty(title) ? "" : title);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listener.cancleListener();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * An empty title falls back to a fixed default text. The dialog is cancelable, so the back key
     * closes it without calling the listener. The sure button passes the trimmed input to
     * customListener, not sureListener.
     */
    public void showInputDialog(Context context,String title, String msg,String hintString,int canBeNull,
                                String negativeButtonText, String positiveButtonText,
                                final DialogActionListener listener) {
        // Unlike showCommonDialog, this does not cancel a dialog already showing. The field simply
        // points to the new one, and the old dialog stays open until its own buttons close it.
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_input_layout, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);
        final EditText et = (EditText) view.findViewById(R.id.edit_input_message);
        TextView text_top_title = (TextView) view.findViewById(R.id.txt_top_title);

        text_top_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);
        et.setHint(TextUtils.isEmpty(hintString)?"":hintString);

        // Replaces whatever input type the layout declares with plain text.
        et.setInputType(InputType.TYPE_CLASS_TEXT);

        // Any positive value hides the cancel button and gives the sure button a row to itself.
        // Zero or a negative value keeps both buttons.
        if(canBeNull > 0) {
            btn_cancle_event.setVisibility(View.GONE);
            //重设布局参数 使确认button单独占一行并居中
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (AppUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, not dp, so the visible gap changes with screen density.
            layoutParams.setMargins(40,0,40,0);
            btn_sure_event.setLayoutParams(layoutParams);
        }

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this dialog the listener runs before the cancel, the reverse of the cancel
                // handler in showCommonDialog.
                listener.cancleListener();
                dialog.cancel();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "  abc " is passed as "abc", and blank input is passed as "".
                listener.customListener(et.getText().toString().trim());
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Uses the current activity from RuntimeData as its context and reuses the input layout with
     * fixed texts. Cancel closes the dialog without calling call. The sure button closes it first
     * and then passes the trimmed text to onInput. The back key also closes it without a callback.
     */
    public void showRoomLockedDialog(final InputCallback call){
        final Dialog dialog = this.dialog = new Dialog(RuntimeData.getInstance().getCurrentActivity(), R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(RuntimeData.getInstance().getCurrentActivity());
        View view = inflater.inflate(R.layout.dialog_input_layout, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);
        final EditText et = (EditText) view.findViewById(R.id.edit_input_message);
        TextView text_top_title = (TextView) view.findViewById(R.id.txt_top_title);

        text_top_title.setText("房间已加锁");
        text_center_message.setText("" );
        btn_cancle_event.setText( "取消");
        btn_sure_event.setText("进入");
        et.setHint("请输入密码");

        // The input type becomes plain text only when locked is true. Otherwise the type declared
        // in the layout stays.
        if(isLocked()){
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                call.onInput(et.getText().toString().trim());
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The callback for showRoomLockedDialog. It receives the trimmed text typed into the field.
     */
    public interface InputCallback{
        void onInput(String inputContent);
    }

    public interface ListCallback{
        void onResult(List<String> data);
    }

    /**
     * Like showInputDialog, but with a close icon and a caller-supplied TextWatcher, and not
     * cancelable. The close icon, cancel and sure are the only ways out. The close icon calls no
     * listener. Here canBeNull only hides cancel and leaves the sure button's layout unchanged.
     */
    public void showChangeDialog(Context context,String title, String msg,String hintString,int canBeNull,
                                String negativeButtonText, String positiveButtonText,
                                final DialogActionListener listener,TextWatcher watcher) {
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_change_layout, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);
        View iv_close = view.findViewById(R.id.iv_close);
        final EditText et = (EditText) view.findViewById(R.id.edit_input_message);
        TextView txt_top_title = (TextView) view.findViewById(R.id.txt_top_title);

        txt_top_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);
        et.setHint(TextUtils.isEmpty(hintString)?"":hintString);

        // The same locked rule as in showRoomLockedDialog.
        if(isLocked()){
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if(canBeNull > 0) {
            btn_cancle_event.setVisibility(View.GONE);
        }

        // Closes the dialog without telling the listener, unlike the two buttons.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancleListener();
                dialog.cancel();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.customListener(et.getText().toString().trim());
                dialog.cancel();
            }
        });
        // The watcher is notified of every change to the input field for as long as the dialog
        // lives.
        et.addTextChangedListener(watcher);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Both buttons call their listener method before cancelling. The dialog is not cancelable, so
     * one of the two buttons must close it.
     */
    public void showGroupDialog(Context context,String title, String msg,
                                 String negativeButtonText, String positiveButtonText,String positiveButtonColor,
                                 final DialogActionListener listener) {
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_group_layout, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);
        TextView txt_top_title = (TextView) view.findViewById(R.id.txt_top_title);

        txt_top_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);
        // Color.parseColor accepts forms such as "#FF0000" or "red". An unparseable value throws
        // IllegalArgumentException here, before the dialog is shown.
        if(!TextUtils.isEmpty(positiveButtonColor)){
            btn_sure_event.setTextColor(Color.parseColor(positiveButtonColor));
        }

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancleListener();
                dialog.cancel();
            }
        });
        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * type picks the icon, message and button label: "diamond" or "gold". Any other value shows a
     * fixed message and hides the sure button, leaving only cancel. type must be non-null, because
     * equals is called on it directly.
     */
    public void showNoPowerUrlDialog(Context context,final String type,final String url){
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_no_power, null);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView txt_msg = (TextView) view.findViewById(R.id.txt_show_msg);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        ImageView icon = (ImageView) view.findViewById(R.id.icon_logo);

        if (type.equals("diamond")){
            icon.setImageResource(R.drawable.icon_nopower_dimond);
            txt_msg.setText("您的钻石余额不足，请充值后再赠送");
            btn_sure.setText("去充值");
        }else if (type.equals("gold")){
            icon.setImageResource(R.drawable.icon_nopower_money);
            txt_msg.setText("您的金币余额不足，请赚取金币后再赠送");
            btn_sure.setText("赚金币");
        }else {
            txt_msg.setText("你没有足够的背包礼物！");
            btn_sure.setVisibility(View.GONE);
        }

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For "diamond", a url starting with "url" goes to the one-argument openUrl, any
                // other non-empty url goes to openUrl(url, true), and an empty url only closes the
                // dialog.
                if(type.equals("diamond")){
                    if(!TextUtils.isEmpty(url)){
                        if (url.startsWith("url")){
                            ControllerHub.getCoreController().getFunctionRouter().openUrl(url);
                        } else {
                            ControllerHub.getCoreController().getFunctionRouter().openUrl(url, true);
                        }
                    }
                }else if (type.equals("gold")){
                    // "gold" ignores url and always opens this fixed route.
                    ControllerHub.getCoreController().getFunctionRouter().openUrl("url://m/users/works");
                }

                // Every click on this button ends here, so the dialog closes whichever branch ran.
                dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. No routing happens.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The same as showNoPowerUrlDialog, except that for "diamond" and "gold" the message comes
     * from title. For any other type title is ignored.
     */
    public void showNoPowerDialog(Context context, @NonNull String title,final String type, final String url){
        final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_no_power, null);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView txt_msg = (TextView) view.findViewById(R.id.txt_show_msg);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        ImageView icon = (ImageView) view.findViewById(R.id.icon_logo);

        if (type.equals("diamond")){
            icon.setImageResource(R.drawable.icon_nopower_dimond);
            txt_msg.setText(title);
            btn_sure.setText("去充值");
        }else if (type.equals("gold")){
            icon.setImageResource(R.drawable.icon_nopower_money);
            txt_msg.setText(title);
            btn_sure.setText("赚金币");
        }else {
            txt_msg.setText("你没有足够的背包礼物！");
            btn_sure.setVisibility(View.GONE);
        }

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same url handling as showNoPowerUrlDialog: a "url" prefix uses the
                // one-argument openUrl, any other non-empty value uses openUrl(url, true).
                if(type.equals("diamond")){
                    if(!TextUtils.isEmpty(url)){
                        if (url.startsWith("url")){
                            ControllerHub.getCoreController().getFunctionRouter().openUrl(url);
                        } else {
                            ControllerHub.getCoreController().getFunctionRouter().openUrl(url, true);
                        }
                    }
                }else if (type.equals("gold")){
                    // The same in-app route as showNoPowerUrlDialog.
                    ControllerHub.getCoreController().getFunctionRouter().openPage("url://m/users/works", null);
                }

                dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Returns the last dialog built by any show method, which may be closed or, after the
     * finishing-Activity early return, never shown.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Affects only dialogs built after this call. An input field already on screen keeps its input
     * type.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The guide appears only when the reported SDK version equals Android 8.0 (API 26) exactly,
     * and only while the boolean stored under key is false. A guideImg of zero or less keeps the
     * image from the layout.
     */
    public void showGuideDialog(Context context, String key, int guideImg){

        if (AppUtils.getSdkVersion(context) != Build.VERSION_CODES.O) return;

        boolean needShow = PrefsHelper.getInstance().getBoolean(key);
        if (!needShow) {
            // needShow is false here, so this stores true. The flag is written before the dialog
            // is shown, so the guide is not offered again for this key even if showing fails.
            PrefsHelper.getInstance().putBoolean(key, !needShow);
            final Dialog dialog = this.dialog = new Dialog(context, R.style.custom_dialog2);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_guide_view, null);

            ImageView img_guide = view.findViewById(R.id.img_guide);
            if (guideImg > 0) img_guide.setImageResource(guideImg);

            // Tapping the image is one way to close the guide. Because the dialog is cancelable,
            // the back key also closes it.
            img_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();
            // The window is resized after show to the full screen width and height from AppUtils
            // and centered, so the guide image covers the screen.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = AppUtils.getScreenWidth(context);
            layoutParams.height = AppUtils.getScreenHeight(context);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Has no title view. A dialog that is still showing is cancelled first, as in
     * showCommonDialog.
     */
    public void showFansCallupDialog(Context context, String msg,
                                     String negativeButtonText, String positiveButtonText,
                                     final DialogActionListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        final Dialog dialog = this.dialog = new Dialog(context,R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_fans_callup, null);

        TextView text_center_message = (TextView) view.findViewById(R.id.txt_center_message);
        Button btn_cancle_event = (Button) view.findViewById(R.id.btn_cancle_event);
        Button btn_sure_event = (Button) view.findViewById(R.id.btn_sure_event);

        text_center_message.setText(TextUtils.isEmpty(msg) ? "" : msg);
        btn_cancle_event.setText(TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        btn_sure_event.setText(TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText);

        btn_cancle_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the dialog closes before cancleListener runs, while the sure handler below
                // calls its listener first.
                dialog.cancel();
                listener.cancleListener();
            }
        });

        btn_sure_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        // A tap outside, like the back key, closes the dialog without calling either listener
        // method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
