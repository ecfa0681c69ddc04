/*
 * Lets the user type or pick a phone number and submit it as an emergency contact through
 * EmergencyContactsPresenter. The contact button opens the system contacts picker. On Android 6.0
 * and later it first requires READ_CONTACTS and READ_PHONE_STATE. onActivityResult then resolves
 * the picked contact to a phone number with getContactPhone and writes it into the edit field. The
 * confirm button strips spaces from the field and sends it to the presenter, which reports back
 * through onAddSuccess to toast and close the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.EmergencyContactsView;
import com.talrolio.presenter.EmergencyContactsPresenter;
import com.talrolio.main.R;

/**
 * 添加紧急联系人
 */
public class AddEmergencyContactsActivity extends YWBaseActivity implements View.OnClickListener,
        EmergencyContactsView {
    private TextView confirmAddButton;
    private TextView selectContactsButton;
    private EditText phoneEditText;
    private EmergencyContactsPresenter presenter;


    /**
     * Delegates to getEmergencyPresenter so the base class and this screen share one lazily
     * created presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return getEmergencyPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_emergency_contacts);
        super.onCreateContent(savedInstanceState);
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("添加紧急联系人");

        // addViewAction attaches listeners to these fields, so they must be assigned before it
        // runs.
        confirmAddButton = (TextView) findViewById(R.id.tv_confirm_add_contacts);
        selectContactsButton = (TextView) findViewById(R.id.tv_select_contacts_list);
        phoneEditText = (EditText) findViewById(R.id.et_emergency_contact);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        confirmAddButton.setOnClickListener(this);
        selectContactsButton.setOnClickListener(this);
    }

    /**
     * Creates the presenter on first call and returns that same instance on every later call.
     */
    public EmergencyContactsPresenter getEmergencyPresenter() {
        if (presenter == null) {
            presenter = new EmergencyContactsPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm_add_contacts) {
            // 确认添加
            String phone = phoneEditText.getText().toString();
            // The emptiness check runs on the raw text, before any trimming.
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }

            // Removes every space, not only the ends, so "1 2 3 " becomes "123".
            phone = phone.trim().replaceAll(" ","");
            presenter.addEmergencyContact(phone);

        } else if (id == R.id.tv_select_contacts_list) {
            // 手机通讯录
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // API levels above LOLLIPOP_MR1 grant these permissions at run time, so the picker
                // opens only when both are already granted.
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                } else {
                    // The callback is registered before requestPermissions so the base class can
                    // route the answer to it. Acceptance opens the same picker with request code
                    // 0, and refusal only shows a toast.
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
                // Below API 23 the permissions come with installation, so the picker opens
                // directly.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Returns {display name, phone number} for the picked contact URI, or null when the contact
     * query yields no cursor. The number is null when the contact has no phone rows, and only the
     * first phone row is used.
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
            // A second query on the phone table matches rows whose CONTACT_ID equals the _ID read
            // above, passed as a selection argument.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                // Each cursor is closed after its values are read.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used for every contacts-picker launch above.
        if (requestCode == 0) {
            // Without a result intent there is no contact URI, so the field is left unchanged.
            if (data == null) {
                return;
            }
            String[] contacts = getContactPhone(data.getData());
            // A contact with no phone number leaves the field untouched.
            if (contacts == null || contacts[1] == null) {
                return;
            }
            String phoneStr = contacts[1].replaceAll(" ", "");
            // A leading country code is dropped only when more than 11 characters remain in total.
            // For example, "+86" followed by 11 digits (14 characters) becomes those 11 digits,
            // while a bare "+86" (3 characters) is kept as is.
            if (phoneStr.startsWith("+86") && phoneStr.length() > 11) {
                phoneStr = phoneStr.substring(3, phoneStr.length());
                phoneEditText.setText(phoneStr);
            } else {
                phoneEditText.setText(phoneStr);
            }
        }
    }

    /**
     * Called by the presenter once the contact has been added; the screen closes after the toast.
     */
    @Override
    public void onAddSuccess() {
        showToast("添加成功");
        finish();
    }
}
