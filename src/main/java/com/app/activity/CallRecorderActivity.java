/*
 * Lists the device call log in a RecyclerView. After READ_CALL_LOG and READ_SMS are requested and
 * granted, it reads SMS rows into the data field through query, then reads the call log newest
 * first through getDataList. getDataList turns each call into a map of strings, and CallAdapter
 * binds those maps to rows. Each map holds the name (or a fallback label), the number, a formatted
 * date, the duration in whole minutes, type text, a day label, and a relative time from DateUtils.
 * If permission is denied, no adapter is attached.
 */
package com.app.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.util.DateUtils;
import com.app.utils.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallRecorderActivity extends YWBaseActivity {


    private ContentResolver resolver;
    private Uri callUri = CallLog.Calls.CONTENT_URI;
    /**
     * getDataList reads these columns by getColumnIndex, so their order here does not matter.
     */
    private String[] columns = {CallLog.Calls.CACHED_NAME// 通话记录的联系人
            , CallLog.Calls.NUMBER// 通话记录的电话号码
            , CallLog.Calls.DATE// 通话记录的日期
            , CallLog.Calls.DURATION// 通话时长
            , CallLog.Calls.TYPE};
    /**
     * Filled by query with one map per SMS, holding the body under the key names; the adapter
     * reads dataList instead.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    private RecyclerView recyclerView;

    private List<Map<String, String>> dataList;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the superclass step runs, so the view tree already exists when
        // that step executes.
        setContentView(R.layout.activity_call_recorder);
        super.onCreateContent(savedInstanceState);
        recyclerView=findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setTitle("");


        // onGranted reads SMS, then the call log, and attaches the adapter; onDenied leaves the
        // list without an adapter.
        PermissionRequest.with(this).permissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS)
                .callback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        query();
                        dataList = getDataList();
                        recyclerView.setAdapter(new CallAdapter(dataList));
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }

    private List<Map<String, String>> getDataList() {
         resolver = getContentResolver();
        ContextCompat.checkSelfPermission(CallRecorderActivity.this, Manifest.permission.READ_CALL_LOG);
        // The projection is limited to the five columns listed in the columns field.
        Cursor cursor = resolver.query(callUri, // 查询通话记录的URI
                columns
                , null, null, CallLog.Calls.DEFAULT_SORT_ORDER// 按照时间逆序排列，最近打的最先显示
        );
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        //查询通话类型数据
        while(cursor.moveToNext())
        {
            //姓名
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            //号码
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            //通话时间
            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            // A new formatter is made per row; the date string is used both for display and as
            // DateUtils input.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sfd.format(new Date(dateLong));
            SimpleDateFormat timeFormat = new SimpleDateFormat("");
            String time = timeFormat.format(new Date(dateLong));
            //通话时长
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            //通话类型
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            //当天
            SimpleDateFormat sfdd = new SimpleDateFormat("yyyy-MM-dd");
            // Today and yesterday are recomputed for every row in the default time zone, so calls
            // are grouped by calendar day, not by a 24-hour window.
            String date_day = sfdd.format(new Date());
            //昨天
            Calendar yesterday = Calendar.getInstance();
            // Calendar.add carries across month and year ends, so on the first of a month this
            // gives the last day of the previous month.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            String date_yesterday = sfdd.format(yesterday.getTime());
            //通话记录的日
            String date_day_record = sfdd.format(new Date(dateLong));

            String typeText = "";
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    typeText = "";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    typeText = "";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    typeText = "";
                    break;
            }

            //区分今天、昨天与更早
            String strcall = "";
            // Three cases: a call from today, a call from yesterday, and anything older, which
            // gets the full yyyy-MM-dd HH:mm stamp.
            if (date_day.equals(date_day_record)) {
                strcall = "";
            } else if (date_yesterday.equals(date_day_record)) {
                strcall = "";
            } else {
                SimpleDateFormat sfdall = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                strcall = sfdall.format(new Date(dateLong));
            }

            DateUtils.formatTime(date);
            Map<String, String> hashMap = new HashMap<>();

            // A missing cached name is replaced with a fixed label, which the adapter checks to
            // show the number alone.
            if (name==null)
            {
                name="未备注联系人";
            }
            hashMap.put("name", name);
            hashMap.put("number", number);
            hashMap.put("date", date);
            // Integer division drops the remainder: 59 seconds gives 0, and 125 seconds gives 2.
            hashMap.put("duration", duration/60+"");

            hashMap.put("type", typeText);
            hashMap.put("time", time);
            hashMap.put("day", strcall);
            // The relative time comes from DateUtils, using the yyyy-MM-dd HH:mm:ss string built
            // above.
            hashMap.put("time_lead", DateUtils.getTimeLead(date));
            result.add(hashMap);

        }
        // Rows were added in cursor order, so the list stays newest first.
        cursor.close();
        return result;
    }

    private void query() {
        Uri uriSms = Uri.parse("content://sms/");
        // Columns are read below by position, in this projection's order: 0 id, 1 address, 2 body,
        // 3 date, 4 type, 5 creator.
        Cursor cursorSms = getContentResolver().query(uriSms, new String[]{"_id", "address", "body", "date","type","creator"}, null, null,null);
        // A null or empty cursor skips the loop, but a non-null cursor is still closed below.
        if (null != cursorSms && cursorSms.getCount() > 0) {
            while (cursorSms.moveToNext()) {
                Map<String,Object> map=new HashMap<>();
                int iId = cursorSms.getInt(0);
                String iAddress = cursorSms.getString(1);
                String iBody = cursorSms.getString(2);
                String iDate = cursorSms.getString(3);
                int iType = cursorSms.getInt(4);
                String iMcreator = cursorSms.getString(5);
                map.put("names",iBody);
                // Only the id, date, type and creator are logged; the body goes into the map.
                Log.i("test", "" + iId + " date=" + iDate + " type=" + iType + " person=" + iMcreator );
                data.add(map);
            }
        }
        if (null != cursorSms) {
            cursorSms.close();
        }
    }


    class MyHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private TextView tvTimeLead;
        private TextView tvDuration;
        public MyHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tv_name);
            tvTimeLead=itemView.findViewById(R.id.tv_call_time);
            tvDuration=itemView.findViewById(R.id.tv_call_duration);
        }
    }

    class CallAdapter extends RecyclerView.Adapter<CallRecorderActivity.MyHolder>{
        private List<Map<String, String>> list = new ArrayList<>();
        public CallAdapter(List<Map<String, String>> data) {
            // The constructor replaces the default empty list with the one passed in, which may be
            // null; getItemCount handles that case.
            this.list = data;
        }

        @Override
        public CallRecorderActivity.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CallRecorderActivity.MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_recorder,parent,false));
        }

        @Override
        public void onBindViewHolder(CallRecorderActivity.MyHolder holder, int position) {
            // Concatenating with an empty string turns a missing value into the text null instead
            // of throwing.
            String type = ""+list.get(position).get("type");
            if (TextUtils.equals(type,""))
            {
                holder.tvDuration.setTextColor(Color.GRAY);
                holder.tvDuration.setText(""+list.get(position).get("duration"));
            }else if(TextUtils.equals(type,""))
            {
                holder.tvDuration.setTextColor(Color.GRAY);
                holder.tvDuration.setText(""+list.get(position).get("duration"));
            }else if(TextUtils.equals(type,""))
            {
                holder.tvDuration.setText("");
                holder.tvDuration.setTextColor(Color.RED);
            }else {
                holder.tvDuration.setText("");
                holder.tvDuration.setTextColor(Color.RED);
            }


            // Rows with the fallback label show only the number; named rows show name(number).
            if (TextUtils.equals(""+list.get(position).get("name"),"未备注联系人"))
            {
                holder.tvName.setText(list.get(position).get("number"));
            }else {
                holder.tvName.setText(list.get(position).get("name")+"("+list.get(position).get("number")+")");
            }
            // The day label and the time value are joined by two spaces.
            holder.tvTimeLead.setText("" + list.get(position).get("day")+"  "+list.get(position).get("time"));

        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a NullPointerException.
            if (list==null)
            {
                return 0;
            }
            return list.size();
        }


    }
}
