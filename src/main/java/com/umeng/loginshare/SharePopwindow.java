/*
 * Builds a share popup where the user picks a social platform and hands that choice to
 * ThirdManager. ThirdManager first checks that the platform's app is installed and then shares
 * either a bitmap or a ShareDetailsP. Each of the four constructors inflates its own layout, turns
 * a tap into a SHARE_MEDIA value and applies the same window settings. Three of them show the
 * window at once, anchored to the passed view at the bottom or the center. The grid variants fill
 * a ShareViewAdapter from parallel label and icon arrays, so a tapped position indexes both. Share
 * results from the ShareDetailsP variants go back through the abstract thirdShareReport, which
 * subclasses implement.
 */
package com.umeng.loginshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.ui.ToastManager;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import main.emojidemo.com.umengloginshare.R;

/**
 * 分享POP
 */
public abstract class SharePopwindow extends PopupWindow {

    /**
     * Anchor that showSharePop and showSharePopCenter pass to showAtLocation; it is set only by
     * the constructors that show the window themselves.
     */
    private View view;

    /**
     * Grid labels read from a string array resource; the same index selects the icon in iconList
     * and, in the click handlers, the platform or action.
     */
    private String[] strList = null;

    /**
     * Icon resource ids parallel to strList. It must have at least as many entries as strList,
     * since getView indexes both arrays with the same position.
     */
    private int[] iconList = null;

    private HashMap<String, SHARE_MEDIA> map = new HashMap<String, SHARE_MEDIA>();

    /**
     * Cancel view of the grid layouts; tapping it only dismisses the popup.
     */
    private View txt_cancle;

    /**
     * 分享图片的POP
     */
    public SharePopwindow(final Activity act, View view, final Bitmap bitmap) {
        // Stored before the constructor ends because showSharePopCenter, called last, anchors on
        // it.
        this.view = view;
        View contentView = LayoutInflater.from(act).inflate(R.layout.pop_share_view_ranklist, null);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is attached only to the five platform views below, so one of these
                // branches always sets share_media.
                SHARE_MEDIA share_media = null;
                int id = v.getId();
                if (id == R.id.tv_wechat) {
                    share_media = SHARE_MEDIA.WEIXIN;
                } else if (id == R.id.tv_wxcirle) {
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if (id == R.id.tv_qq) {
                    share_media = SHARE_MEDIA.QQ;
                } else if (id == R.id.tv_qzone) {
                    share_media = SHARE_MEDIA.QZONE;
                } else if (id == R.id.tv_sina) {
                    share_media = SHARE_MEDIA.SINA;
                }
                // If the app is missing, only a toast appears. If the app is present but bitmap is
                // null, nothing is shared and the popup simply closes.
                if (!ThirdManager.getInstance().installApp(act, share_media)) {
                    ToastManager.getInstance().showCenteredToastText(act, "请先安装此app!");
                } else if (bitmap != null) {
                    ThirdManager.getInstance().shareImg(act, share_media, bitmap);
                }
                // Reached on every path, including the missing-app toast, so a platform tap always
                // closes the popup.
                dismiss();
            }
        };
        contentView.findViewById(R.id.tv_wxcirle).setOnClickListener(onClick);
        contentView.findViewById(R.id.tv_wechat).setOnClickListener(onClick);
        contentView.findViewById(R.id.tv_qq).setOnClickListener(onClick);
        contentView.findViewById(R.id.tv_qzone).setOnClickListener(onClick);
        contentView.findViewById(R.id.tv_sina).setOnClickListener(onClick);
        // v_del works purely as a close control.
        contentView.findViewById(R.id.v_del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animation_camera_pop_menu);

        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // The content fills the whole window, so a tap anywhere outside the platform views reaches
        // this listener and closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Shown centered as soon as it is built, so the caller gets a visible popup from
        // construction alone.
        showSharePopCenter();
    }

    /**
     * Variant for a ShareDetailsP share. It never assigns view and does not show itself, so the
     * caller must display it with its own anchor.
     */
    public SharePopwindow(final Activity act, final ShareDetailsP mShareDetailsP) {
        View layout = LayoutInflater.from(act).inflate(R.layout.pop_share_books, null);
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SHARE_MEDIA share_media = null;
                int id = v.getId();
                if (id == R.id.tv_wechat) {
                    share_media = SHARE_MEDIA.WEIXIN;
                } else if (id == R.id.tv_wxcirle) {
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if (id == R.id.tv_qq) {
                    share_media = SHARE_MEDIA.QQ;
                } else if (id == R.id.tv_qzone) {
                    share_media = SHARE_MEDIA.QZONE;
                } else if (id == R.id.tv_sina) {
                    share_media = SHARE_MEDIA.SINA;
                }
                if (!ThirdManager.getInstance().installApp(act, share_media)) {
                    ToastManager.getInstance().showCenteredToastText(act, "请先安装此app!");
                } else {
                    // The ShareListener passes shareHistoryId, platformType and status unchanged
                    // from ThirdManager's result on to thirdShareReport.
                    ThirdManager.getInstance().shareInfo(act, share_media, mShareDetailsP
                            , new ShareListener() {
                                @Override
                                public void shareReport(int shareHistoryId, int platformType, int status) {
                                    thirdShareReport(shareHistoryId, platformType, status);
                                }
                            });
                }
                dismiss();
            }
        };
        // btn_cancel only closes the popup.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.findViewById(R.id.tv_wxcirle).setOnClickListener(onClick);
        layout.findViewById(R.id.tv_wechat).setOnClickListener(onClick);
        layout.findViewById(R.id.tv_qq).setOnClickListener(onClick);
        layout.findViewById(R.id.tv_qzone).setOnClickListener(onClick);
        layout.findViewById(R.id.tv_sina).setOnClickListener(onClick);
        // 设置弹出窗体的View
        this.setContentView(layout);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animation_camera_pop_menu);

        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    /**
     * Hook that subclasses implement to record a completed third-party share. shareHistoryId,
     * platformType and status come unchanged from the ShareListener callback.
     */
    protected abstract void thirdShareReport(int shareHistoryId, int platformType, int status);

    /**
     * 通用分享POP
     */
    public SharePopwindow(final CoreActivity act, View view, final ShareDetailsP mShareDetailsP) {
        // Labels and icons come from the common arrays. Their order must match the position switch
        // below, where cells 0 to 4 are fixed platforms.
        strList = act.getResources().getStringArray(R.array.array_share_str_common);
        iconList = BaseUtils.getResourceIds(R.array.array_share_icon_common);
        this.view = view;
        View contentView = LayoutInflater.from(act).inflate(R.layout.pop_share_view_common, null);
        GridView shareView = (GridView) contentView.findViewById(R.id.grid_view_share);
        txt_cancle = contentView.findViewById(R.id.txt_cancle);
        // The adapter receives the same arrays that the click handler relies on, so each cell's
        // position and label stay in step.
        shareView.setAdapter(new ShareViewAdapter(act, strList, iconList));
        shareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SHARE_MEDIA share_media = null;
                // The platform is chosen by grid index; for example, tapping the third cell gives
                // position 2 and SHARE_MEDIA.QQ.
                switch (position) {
                    case 0:
                        share_media = SHARE_MEDIA.WEIXIN;
                        break;
                    case 1:
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 2:
                        share_media = SHARE_MEDIA.QQ;
                        break;
                    case 3:
                        share_media = SHARE_MEDIA.QZONE;
                        break;
                    case 4:
                        share_media = SHARE_MEDIA.SINA;
                        break;
                    // This branch runs for every position from 5 up, so share_media stays null
                    // there and positions past 5 also make this request before the link is copied
                    // below.
                    default:
                        AppControllers.getMainController().fetchShareDetails(0, "",
                                "room", 1, new DataCallback<ShareDetailsP>() {

                                    @Override
                                    public void dataCallback(ShareDetailsP object) {
                                        // On success the callback only sets the platform value on
                                        // the returned object and dismisses; the click handler has
                                        // already dismissed the popup by then.
                                        if (object != null && object.isErrorNone()) {
                                            object.setShare_platform(ShareDetailsP.Platform.ROOMSHARECONTENT
                                                    .getVelue());
                                            dismiss();
                                        } else {
                                            // Skips the toast when the activity is null or
                                            // finishing at the time the callback runs.
                                            if (act != null && !act.isFinishing()) {
                                                act.showToast("分享失败");
                                            }
                                        }
                                    }
                                });
                        break;
                }
                // Positions 0 to 4 go through the install check and a third-party share, position 5
                // only makes the request above, and the others copy the link instead.
                if (position < 5) {
                    if (!ThirdManager.getInstance().installApp(act, share_media)) {
                        ToastManager.getInstance().showCenteredToastText(act, "请先安装此app!");
                    } else {
                        ThirdManager.getInstance().shareInfo(act, share_media, mShareDetailsP
                                , new ShareListener() {
                                    @Override
                                    public void shareReport(int shareHistoryId, int platformType, int status) {
                                        thirdShareReport(shareHistoryId, platformType, status);
                                    }
                                });
                    }
                } else if (position > 5) {
                    // Uses the android.text.ClipboardManager API, which takes plain text through
                    // setText; the copied value is the share URL from mShareDetailsP.
                    ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mShareDetailsP.getUrl());
                    // The toast uses the application context rather than the activity.
                    Toast.makeText(act.getApplication(), "复制成功", Toast.LENGTH_SHORT).show();
                }
                // Every tap, whatever its branch, closes the popup.
                dismiss();
            }
        });
        txt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体外部可点击
        this.setOutsideTouchable(true);

        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animation_camera_pop_menu);

        //设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // Shown at the bottom as soon as it is built, anchored on view.
        showSharePop();
    }

    /**
     * 房间内分享
     */
    public SharePopwindow(final CoreActivity act, View view, final ShareDetailsP mShareDetailsP
            , final int roomId) {
        // The room variant chooses actions by label text rather than by position, so the handler
        // follows the array's contents, not its order.
        strList = act.getResources().getStringArray(R.array.array_share_str);
        iconList = BaseUtils.getResourceIds(R.array.array_share_icon);
        this.view = view;
        View contentView = LayoutInflater.from(act).inflate(R.layout.pop_share_view, null);
        GridView shareView = (GridView) contentView.findViewById(R.id.grid_view_share);
        txt_cancle = contentView.findViewById(R.id.txt_cancle);
        shareView.setAdapter(new ShareViewAdapter(act, strList, iconList));
        shareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The friend-group label is compared with a string resource and the copy-link
                // label with a literal. Every other label goes through getshare_media.
                if (strList[position].equals(act.getResources().getString(R.string.umeng_share_friend_group))) {
                    // Fetches share details for this room by passing roomId as the first argument.
                    // On success, the returned object is marked with the room-share platform
                    // value.
                    AppControllers.getMainController().fetchShareDetails(roomId, "", "room", 1, new DataCallback<ShareDetailsP>() {

                        @Override
                        public void dataCallback(ShareDetailsP object) {
                            if (object != null && object.isErrorNone()) {
                                object.setShare_platform(ShareDetailsP.Platform.ROOMSHARECONTENT.getVelue());
                                dismiss();
                            } else {
                                if (act != null && !act.isFinishing()) {
                                    ToastUtils.show(act, "分享失败", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                } else if (strList[position].equals("复制链接")) {
                    ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mShareDetailsP.getUrl());
                    Toast.makeText(act.getApplication(), "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    SHARE_MEDIA share_media = null;
                    // share_media is null when getshare_media does not recognise the label or the
                    // position is out of range.
                    share_media = getshare_media(strList, position);
                    if (!ThirdManager.getInstance().installApp(act, share_media)) {
                        ToastManager.getInstance().showCenteredToastText(act, "请先安装此app!");
                    } else {
                        ThirdManager.getInstance().shareInfo(act, share_media, mShareDetailsP
                                , new ShareListener() {
                                    @Override
                                    public void shareReport(int shareHistoryId, int platformType, int status) {
                                        thirdShareReport(shareHistoryId, platformType, status);
                                    }
                                });
                    }
                }
                // Closes the popup right after the tap on every branch, without waiting for the
                // fetch callback.
                dismiss();
            }
        });
        txt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animation_camera_pop_menu);
        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                dismiss();
            }
        });

        showSharePop();
    }

    public void showSharePop() {
        // Gravity.BOTTOM with zero offsets places the window at the bottom edge of the window that
        // holds view.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showSharePopCenter() {
        // Gravity.CENTER with zero offsets centers the popup in the window that holds view.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * A null platform counts as installed, so ThirdManager is asked only about known platforms.
     */
    private boolean hasApp(Activity act, SHARE_MEDIA share_media) {
        if (share_media == null) {
            return true;
        }
        return ThirdManager.getInstance().installApp(act, share_media);
    }

    /**
     * View holder that caches the icon and label views of one grid cell, so recycled cells skip
     * findViewById.
     */
    public class ShareHolder {
        TextView txt;
        ImageView img_share_icon;
    }

    /**
     * Grid adapter that shows one cell per label, pairing each label with the icon at the same
     * index.
     */
    class ShareViewAdapter extends BaseAdapter {
        Context context;
        String[] strList;
        int[] iconList;

        public ShareViewAdapter(Context context, String[] strList, int[] iconList) {
            this.context = context;
            this.strList = strList;
            this.iconList = iconList;
        }

        @Override
        public int getCount() {
            // The cell count follows strList, not iconList.
            return strList.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareHolder holder = null;
            View view = convertView;
            // A new cell is inflated and its holder stored as the tag only when there is no view
            // to recycle; recycled views return their cached holder.
            if (view == null) {
                holder = new ShareHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_room_share, null);
                holder.img_share_icon = (ImageView) view.findViewById(R.id.img_share_icon);
                holder.txt = (TextView) view.findViewById(R.id.txt_share_name);
                view.setTag(holder);
            } else {
                holder = (ShareHolder) view.getTag();
            }
            // Icon and text are set on every call, because a recycled cell still shows the values
            // of its previous position.
            holder.img_share_icon.setImageResource(iconList[position]);
            holder.txt.setText(strList[position]);
            return view;
        }
    }

    /**
     * Maps a label to its platform by exact text match. For example, with {"微信好友","朋友圈"} at
     * position 1 the label is "朋友圈" and the result is WEIXIN_CIRCLE. Labels not in the five known
     * ones return null.
     */
    private SHARE_MEDIA getshare_media(String[] strList, int position) {
        // A position at or beyond the array length returns null instead of throwing.
        if (strList.length <= position) {
            return null;
        }
        String strShareMedia = strList[position];
        if (strShareMedia.equals("微信好友")) {
            return SHARE_MEDIA.WEIXIN;
        } else if (strShareMedia.equals("朋友圈")) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (strShareMedia.equals("QQ好友")) {
            return SHARE_MEDIA.QQ;
        } else if (strShareMedia.equals("QQ空间")) {
            return SHARE_MEDIA.QZONE;
        } else if (strShareMedia.equals("微博")) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }
}
