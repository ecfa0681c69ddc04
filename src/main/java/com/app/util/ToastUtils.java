/*
 * Shows toasts after wrapping the handler inside each toast's internal TN object, so that
 * exceptions thrown while it dispatches messages are caught and dropped. The reflective fields are
 * looked up once in the static block. If that lookup fails, hookToast's own catch skips the
 * wrapping and the toast is shown unchanged.
 */
package com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {

	private static Field tnHandlerField;
	private static Field toastTnField;

	static {
		try {
			toastTnField = Toast.class.getDeclaredField("mTN");
			toastTnField.setAccessible(true);
			tnHandlerField = toastTnField.getType().getDeclaredField("mHandler");
			tnHandlerField.setAccessible(true);
		} catch (Exception e) {

		}
	}

	private static class HookedHandler extends Handler {

		private Handler target;

		public HookedHandler(Handler target) {
			this.target = target;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are passed to the original handler, so the toast behaves as before apart
			// from the swallowed exceptions.
			target.handleMessage(msg);
		}
	}

	private static void hookToast(Toast toast) {
		try {
			Object tn = toastTnField.get(toast);
			Handler handler = (Handler) tnHandlerField.get(tn);
			tnHandlerField.set(tn, new HookedHandler(handler));
		} catch (Exception e) {

		}
	}

	public static void show(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		hookToast(toast);
		toast.show();
	}

	public static void show(Toast toast) {
		if (toast != null) {
			hookToast(toast);
			toast.show();
		}
	}
}
