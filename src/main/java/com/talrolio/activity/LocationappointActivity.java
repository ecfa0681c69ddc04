/*
 * Edits one location reminder: a friend, an address, arrive and leave flags, and a note. Opened
 * with a RemindFrienderB, it prefills the fields and saves as an update of that entry. Opened with
 * a UserForm, it takes the timed reminder id and saves as a new entry. The friend and the address
 * are picked on other screens with request codes 100 and 101 and come back as the serializable
 * extras "user" and "location". Saving checks that both are set, builds a ReminderAddParms and
 * calls update or add on the presenter, whose success sets RESULT_OK and closes the screen.
 */
package com.talrolio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.LocationForm;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.talrolio.main.R;
import com.talrolio.presenter.LocationAppointPresenter;
import com.talrolio.view.LocationAppointView;

public class LocationappointActivity extends YWBaseActivity implements View.OnClickListener, LocationAppointView {
    /**
     * Non-null only when editing an existing entry; submitReminder uses it to choose update over
     * add.
     */
    private RemindFrienderB remindItem;

    private View friendNameView, friendAddressView;
    private TextView friendNameText, addressText;
    private EditText noteEdit;
    private ImageView arriveToggle, leaveToggle;

    private LocationAppointPresenter presenter;

    /**
     * A prefilled entry only carries the friend's id here; the shown nickname comes from
     * remindItem.
     */
    private UserSimpleB selectedFriend;
    /**
     * A prefilled location only gets its address set; a picked one replaces it whole.
     */
    private LocationForm location;
    private String timedReminderId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_locationappoint);
        super.onCreateContent(savedInstanceState);

        initViews();
        setTitle("位置约定");
        setLeftFinishIcon();
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows before validation, so it also appears when the save is then
                // stopped.
                showToast("保存");
                submitReminder();
            }
        });

        // Fill the data if the there has relative data; a new one comes with its list's UserForm
        Object param = getParam();
        // The instanceof checks mean a null or other parameter leaves both timedReminderId and
        // remindItem null, so the screen starts blank and saves as an add.
        if (param instanceof UserForm) {
            timedReminderId = ((UserForm) param).timed_reminder_id;
        }
        remindItem = param instanceof RemindFrienderB ? (RemindFrienderB) param : null;
        if (remindItem != null) {
            selectedFriend = new UserSimpleB();
            selectedFriend.setId(remindItem.getRemind_user_id());

            friendNameText.setText(remindItem.getNickname());

            location = new LocationForm();
            location.adress = remindItem.getAddress();
            // A flag equal to 1 selects its toggle, and any other value clears it, overriding the
            // selected default set in initViews.
            leaveToggle.setSelected(remindItem.getIs_off_destination() == 1);
            arriveToggle.setSelected(remindItem.getIs_arrive_destination() == 1);
            noteEdit.setText(remindItem.getName());
            addressText.setText(remindItem.getAddress());
        }
    }

    private void initViews() {
        friendNameView = findViewById(R.id.view_friend_name);
        friendAddressView = findViewById(R.id.view_friend_adress);

        friendNameText = (TextView) findViewById(R.id.tv_friend_name);
        addressText = (TextView) findViewById(R.id.tv_friend_adress);

        noteEdit = (EditText) findViewById(R.id.edt_note);
        arriveToggle = (ImageView) findViewById(R.id.img_arrive);
        leaveToggle = (ImageView) findViewById(R.id.img_leavel);

        friendNameView.setOnClickListener(this);
        friendAddressView.setOnClickListener(this);

        // New entries start with both flags on.
        arriveToggle.setSelected(true);
        leaveToggle.setSelected(true);
        arriveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arriveToggle.setSelected(!arriveToggle.isSelected());
            }
        });

        leaveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveToggle.setSelected(!leaveToggle.isSelected());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_friend_name:
                UserForm form = new UserForm();
                form.REQUEST_CODE = 100;
                goToForResult(AttentionActivity.class, form, 100);
                break;

            case R.id.view_friend_adress:
                goToForResult(SelectAddressActivity.class, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. A null Intent returns early, and a missing "user" extra
        // keeps the previously chosen friend.
        if (requestCode == 100) {
            if (data == null) return;
            UserSimpleB friend = (UserSimpleB) data.getSerializableExtra("user");
            if (friend != null) {
                friendNameText.setText(friend.getNickname());
                selectedFriend = friend;

            }
        } else if (requestCode == 101) {
            if (data == null) return;
            location = (LocationForm) data.getSerializableExtra("location");
            addressText.setText(location.adress);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) presenter = new LocationAppointPresenter(this);
        return presenter;
    }

    private void submitReminder() {
        if (selectedFriend == null) {
            showToast("您还未选择好友");
            return;
        }

        if (location == null) {
            showToast("您还未选择位置");
            return;
        }

        ReminderAddParms parms = new ReminderAddParms();
        parms.setAdress(location.adress);
        // Coordinates are sent only when lat is nonzero, as strings built by concatenation (a lat
        // of 31.2 becomes "31.2"); otherwise only the address goes out.
        if (location.lat != 0) {
            parms.setLat("" + location.lat);
            parms.setLon("" + location.lon);
        }
        parms.setReminder_user_id(selectedFriend.getId());
        // A selected toggle becomes 1 and an unselected one 0, the same encoding the prefill
        // reads.
        parms.setIs_arrive_destination(arriveToggle.isSelected() ? 1 : 0);
        parms.setIs_off_destination(leaveToggle.isSelected() ? 1 : 0);
        parms.setName(noteEdit.getText().toString());
        // Editing sends the friend entry's own id as an update, while a new entry sends the parent
        // timed reminder id as an add.
        if (remindItem != null) {
            parms.setTimed_reminder_friend_id(remindItem.getId());
            presenter.updateReminder(parms);
        } else {
            parms.setTimed_reminder_id(timedReminderId);
            presenter.addReminder(parms);
        }
    }

    @Override
    public void onSaveSuccess() {
        showToast("保存更改");
        // RESULT_OK goes back to the list screen, which refreshes on any return.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
