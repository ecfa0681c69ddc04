package com.app.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：PermissionRequest.with(activity).permissions(...).callback(cb).request()。
 * 结果由一个无界面的 Fragment 接收，Activity 无需转发 onRequestPermissionsResult。
 */
public class PermissionRequest {

	public interface PermissionCallback {
		void onGranted();

		void onDenied();
	}

	private static final String TAG = "PermissionRequest";

	private final Activity activity;
	/**
	 * Empty by default, so request() with no permissions reports granted at once.
	 */
	private String[] permissions = new String[0];
	private PermissionCallback callback;

	private PermissionRequest(Activity activity) {
		this.activity = activity;
	}

	public static PermissionRequest with(Activity activity) {
		return new PermissionRequest(activity);
	}

	public PermissionRequest permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public PermissionRequest callback(PermissionCallback callback) {
		this.callback = callback;
		return this;
	}

	public void request() {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Everything already granted: the callback runs synchronously and no fragment is added.
		if (missing.isEmpty()) {
			if (callback != null) {
				callback.onGranted();
			}
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.request = this;
		fragment.missing = missing.toArray(new String[0]);
		// commitAllowingStateLoss lets the request start even after the state is saved; the
		// fragment delivers the result.
		activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	public static class RequestFragment extends Fragment {
		PermissionRequest request;
		String[] missing;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (request == null) {
				// 重建后的残留实例，回调已丢失
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			// Fixed request code; each fragment serves exactly one request.
			requestPermissions(missing, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// An empty result, as when the request is interrupted, counts as denied; otherwise
			// every permission must be granted.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			// The fragment removes itself once the result arrives, before the callback runs.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (request != null && request.callback != null) {
				if (granted) {
					request.callback.onGranted();
				} else {
					request.callback.onDenied();
				}
			}
		}
	}
}
