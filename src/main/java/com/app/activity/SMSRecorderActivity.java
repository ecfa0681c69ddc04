/*
 * Lists the device's SMS messages in a vertical RecyclerView once the call-log and SMS read
 * permissions are granted. onCreate sets up the list and asks for both permissions. On grant it
 * runs query, which reads the SMS content provider into the shared data list of maps, then hands
 * that same list to a new adapter. Each map carries the body, address and creator columns under
 * the keys content, address and person, which the adapter binds into the three text views its
 * holder finds in each row.
 */
package com.app.activity;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.utils.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSRecorderActivity extends YWBaseActivity {
	private List<Map<String, Object>> data = new ArrayList<>();
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_recorder);
		super.onCreate(savedInstanceState);
		setTitle("短信记录");
		recyclerView = findViewById(R.id.recycleview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// 先获取通话记录和短信的权限
		PermissionRequest.with(this).permissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS)
				.callback(new PermissionRequest.PermissionCallback() {
					@Override
					public void onGranted() {
						// 查询数据库
						query();
						// query runs to completion on this callback before the adapter is
						// attached, so data is already full when the rows are first bound.
						recyclerView.setAdapter(new SmsRecorderAdapter(data));
					}

					// On denial nothing is queried and no adapter is set, so the list stays empty.
					@Override
					public void onDenied() {
					}
				}).request();
	}

	/**
	 * 查询短信记录
	 */
	private void query() {
		Uri uri = Uri.parse("content://sms/");
		// Null selection, arguments and sort order ask the provider for all its rows in its
		// default order.
		Cursor cursor = this.getContentResolver().query(
				uri,
				new String[] { "_id", // Request data_id
						"address", // Request Phone address
						"body", // Request Phone body
						"date", // Request Phone Date
						"type", // Request Phone Type
						"creator"
				}, null, null, null);

		// 遍历Cursor
		if (cursor != null && cursor.getCount() > 0) {
			// Columns are read by index in projection order: 0 _id, 1 address, 2 body, 3 date, 4
			// type, 5 creator.
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<>();
				int data_id = cursor.getInt(0);
				String address = cursor.getString(1);
				String body = cursor.getString(2);
				String date = cursor.getString(3);
				int type = cursor.getInt(4);
				String person = cursor.getString(5);
				// Only body, address and creator go into the map; these keys must match the ones
				// onBindViewHolder reads.
				map.put("content", body);
				map.put("address", address);
				map.put("person", person);
				data.add(map);
			}
		}
	}

	/**
	 * 短信记录的Adapter
	 */
	class SmsRecorderAdapter extends RecyclerView.Adapter<MyHolder> {
		/**
		 * The constructor replaces this with the caller's list itself, so the adapter and activity
		 * share one list.
		 */
		private List<Map<String, Object>> list = new ArrayList<>();

		public SmsRecorderAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_recorder, parent, false));
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {
			holder.tvName.setText((String) list.get(position).get("address"));
			holder.tvContent.setText((String) list.get(position).get("content"));
			holder.tv_person.setText((String) list.get(position).get("person"));
		}

		@Override
		public int getItemCount() {
			// A null list gives zero rows instead of failing on size().
			if (list == null) {
				return 0;
			} else {
				return list.size();
			}
		}
	}

	/**
	 * 自定义的viewHolder
	 */
	class MyHolder extends RecyclerView.ViewHolder {

		private TextView tvName, tvContent, tv_person;

		public MyHolder(View itemView) {
			super(itemView);
			tvName = itemView.findViewById(R.id.tv_name);
			tvContent = itemView.findViewById(R.id.tv_content);
			tv_person = itemView.findViewById(R.id.tv_person);
		}
	}

}
