package com.talrolio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.talrolio.iview.RemindDayView;
import com.talrolio.presenter.RemindDayPresenter;
import com.talrolio.main.R;

public class RemindMemorialDayActivity extends YWBaseActivity implements View.OnClickListener,RemindDayView {

    private TextView nameView,dayView,dateView;
    private ImageView bgImage;
    private RemindDayPresenter presenter=null;
    private RemindFrienderB remindBean;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remindmemorialday);
        super.onCreateContent(savedInstanceState);
        nameView=(TextView)findViewById(R.id.txt_name);
        dayView=(TextView)findViewById(R.id.txt_day);
        dateView=(TextView)findViewById(R.id.txt_date);
        bgImage=(ImageView)findViewById(R.id.imgView_bg);


    }

    /**
     * Requires a RemindFrienderB as the launch parameter. Without one the screen closes straight
     * away.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        remindBean=(RemindFrienderB)getParam();
        if(remindBean==null){
            finish();
            return;
        }
        nameView.setText(remindBean.getNickname());
        dayView.setText(remindBean.getDistance_remind_time_day());
        dateView.setText(remindBean.getRemind_time_at_text());

        ImageLoader imgageLoader=new ImageLoader(-1);
        // Only the presence of the timed_reminder_image field is checked, but the image that gets
        // loaded comes from the timed_reminder_base_image field.
        if(!TextUtils.isEmpty(remindBean.getTimed_reminder_image())){
            imgageLoader.displayImage(remindBean.getTimed_reminder_base_image(),bgImage);
        }
        showLeftBack(this);
        // The presenter is not null here, because getPresenter has already created it during the
        // base setup.
        presenter.loadDetail();
        setTitle(remindBean.getName());
        setRightPic(R.drawable.activity_remindsy_icon_add_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Request code 1000 is sent, but onActivityResult does not check it. Any result of
               // RESULT_OK closes this screen.
               goToForResult(RemindMemorialSettingActivity.class,remindBean,1000);
            }
        });
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter==null){
            presenter=new RemindDayPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id== com.example.wxpay.R.id.view_top_left){
            finish();
        }
    }

    @Override
    public void onReminderUpdated() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the OK result on to the caller, so the screen that opened this one can refresh
        // after a setting change.
        if(resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
