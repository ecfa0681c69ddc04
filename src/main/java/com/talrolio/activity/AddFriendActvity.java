/*
 * Screen for adding a person to care about by phone number, driven by AddFriendPresenter. The
 * number is typed or filled from the contacts picker, which strips spaces and a leading +86. Once
 * the input is exactly 11 characters, it shows progress and asks the presenter to check the
 * number. The presenter answers through onUserStatusLoaded, which switches between the add button,
 * the invite layout and the check-now layout. Invite and WeChat clicks go to
 * presenter.inviteFriend, which calls back shareToWechat, and each share outcome is reported back
 * through presenter.reportShare. requestDataFinish hides the progress that startRequestData began.
 */
package com.talrolio.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.presenter.BasePresenter;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.ui.ToastManager;
import com.talrolio.iview.AddFriendView;
import com.talrolio.presenter.AddFriendPresenter;
import com.talrolio.main.R;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AddFriendActvity extends YWBaseActivity implements View.OnClickListener, AddFriendView {

    private EditText phoneInput;//输入的手机号

    private TextView addErrorHintText;
    private TextView addressBookButton;
    private TextView addFriendButton; //添加好友按钮
    /**
     * Shows the typed number inside the check-now layout; it is filled only for status 5.
     */
    private TextView phoneNumberText;
    private View inviteErrorLayout; //邀请布局
    private View addFromWxLayout;
    private View checkNowLayout; //立即检查布局

    private ImageView backImage; //返回按钮

    private AddFriendPresenter presenter;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        setContentView(R.layout.activity_addfriend);
        super.onCreateContent(savedInstanceState);

        initViews();
    }

    /**
     * Creates the presenter once; the click handlers and text watcher use the same instance
     * through the field.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AddFriendPresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        setTitle("添加关心的人");
        setLeftFinishIcon();

        inviteErrorLayout = findViewById(R.id.layout_error_invite_user);
        addFromWxLayout = findViewById(R.id.layout_add_from_wx);

        // 立即检查按钮
        checkNowLayout = findViewById(R.id.layout_check_now);

        phoneInput = (EditText) findViewById(R.id.edt_number);
        addressBookButton = (TextView) findViewById(R.id.tv_address_book);
        addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
        addErrorHintText = (TextView) findViewById(R.id.tv_add_error_hint);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);

        addressBookButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        addFromWxLayout.setOnClickListener(this);
        inviteErrorLayout.setOnClickListener(this);
        checkNowLayout.setOnClickListener(this);

        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters starts a check. Any other length hides the add button, so
                // a button shown for an earlier number can't be used after the text changes.
                if (s.toString().length() == 11) {
                    // Shows progress; requestDataFinish hides it again when the check completes.
                    startRequestData();
                    // 校验手机号
                    presenter.checkPhone(s.toString());
                } else {
                    addFriendButton.setVisibility(View.GONE);
                }
            }
        });

      // Asks the main controller to refresh user details with no callback, so nothing here waits
      // on the result.
      AppControllers.getMainController().fetchUserDetail(null);
        // The other-ways hint and the WeChat entry are shown only when RuntimeData reports
        // isCheckVersion as false.
        if (!RuntimeData.getInstance().isCheckVersion()) {
            findViewById(R.id.tv_other_hint).setVisibility(View.VISIBLE);
            addFromWxLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_other_hint).setVisibility(View.GONE);
            addFromWxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
      // Every click, whatever the target, first requests a user-detail refresh.
      AppControllers.getMainController().fetchUserDetail(null);
        switch (view.getId()) {
            case R.id.img_back: //返回
                finish();
                break;
            // The WeChat entry and the invite layout share one action, so both end in
            // shareToWechat.
            case R.id.layout_add_from_wx: //分享
            case R.id.layout_error_invite_user: //邀请好友
                presenter.inviteFriend();
                break;
            // Only reachable after status 5 has made this layout visible.
            case R.id.layout_check_now: //立即检查
                AppControllers.getCoreController().checkUpdate();
                break;
            case R.id.tv_address_book:  //从手机通讯录中添加
                // Same permission flow as the emergency-contacts screen: open the picker directly
                // when allowed, otherwise request both permissions and open it from the accept
                // callback.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 0);
                    } else {
                        setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                            @Override
                            public void storageAccepted() {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 0);
                            }

                            @Override
                            public void storageRefuse() {
                                showToast("请先开启权限");
                            }
                        });
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, 200);
                    }


                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                }
                break;

            // Takes no argument here; the number comes from the presenter's own state.
            case R.id.tv_add_friend://添加
                presenter.addFriend();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the picker launches above. Setting the text fires the watcher, so
        // a number that ends up 11 characters long is checked at once.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            String[] contacts = getContactPhone(data.getData());
            if (contacts == null || contacts[1] == null) {
                return;
            }
            String phoneStr = contacts[1].replaceAll(" ", "");
            // Example: "+86 123 4567 8901" loses its spaces to become "+8612345678901" (14
            // characters), and dropping the first three leaves "12345678901", which triggers a
            // check.
            if (phoneStr.startsWith("+86") && phoneStr.length() > 11) {
                phoneStr = phoneStr.substring(3, phoneStr.length());
                phoneInput.setText(phoneStr);
            } else {
                phoneInput.setText(phoneStr);
            }
        }
    }

    /**
     * Returns {display name, first phone number} for the picked contact, or null when the contact
     * query gives no cursor; the number is null when the contact has no phone rows.
     */
    private String[] getContactPhone(Uri contactData) {
        String[] result = new String[2];
        String phoneNum = null;
        String contactName = null;
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(contactData, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        result[0] = contactName;
        result[1] = phoneNum;
        return result;
    }


    /**
     * The check-now layout is hidden first, so it shows only for status 5. Status values other
     * than 1, 2, 3 and 5 leave the invite layout and add button as they were.
     */
    @Override
    public void onUserStatusLoaded(final UserP userP) {
        //隐藏立即检查按钮
        checkNowLayout.setVisibility(View.GONE);

        if (userP.getStatus() == 3) {
            //您已经是对方的朋友了~
            showToast("对方已经是您的好友");
            inviteErrorLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        } else if (userP.getStatus() == 2) {
            //显示添加按钮
            inviteErrorLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
        } else if (userP.getStatus() == 1) {
            //显示邀请好友按钮
            inviteErrorLayout.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
        } else if (userP.getStatus() == 5) {
            //显示立即检查布局
            phoneNumberText.setText(phoneInput.getText().toString());
            checkNowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs with startRequestData in the text watcher by hiding its progress.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    /**
     * If WeChat isn't installed, a toast is shown and nothing is shared.
     */
    @Override
    public void shareToWechat(ShareDetailsP shareDetailsP) {
        //微信分享使用友盟第三组件
        if (!ThirdManager.getInstance().installApp(getActivity(),
                SHARE_MEDIA.WEIXIN)) {
            ToastManager.getInstance().showCenteredToastText(
                    getActivity(), "请先安装此app!");
            return;
        }
        // Each share outcome is handed back to the presenter with its history id, platform type
        // and status.
        ThirdManager.getInstance().shareInfo(
                getActivity(),
                SHARE_MEDIA.WEIXIN,
                shareDetailsP,
                new ShareListener() {
                    @Override
                    public void shareReport(int shareHistoryId, int platformType, int status) {
                        presenter.reportShare(shareHistoryId, platformType, status);
                    }
                });
    }

    /**
     * Lets the presenter hide the add button, for example after an add request.
     */
    @Override
    public void hideAddButton() {
        addFriendButton.setVisibility(View.GONE);
    }
}
