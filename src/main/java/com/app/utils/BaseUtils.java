/*
 * Static helpers for the app, which extends AppUtils: hashing and text formatting, date and
 * duration strings, keyboard and view adjustments, file, zip and media I/O, device and SIM
 * identifier lookup, and audio playback control. The class holds no mutable fields. The state it
 * shares lives in singletons: RuntimeData supplies the Context for several methods, so that
 * singleton must hold a context before they run; RuntimeDataBase records the current track around
 * AudioPlayManager calls; FRuntimeData gives the current room; loadScreenSize writes
 * ActivityProvider's screen fields. getImei and getImsi run a chain of fallback lookups, and each
 * chain ends in sortNumericIds.
 */
package com.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.dialog.ExitRoomDialog;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.app.ui.DialogClickListener;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public class BaseUtils extends AppUtils {
	/**
	 * 2 * 60 * 1000 = 120000 ms; isSessionExpired compares elapsed time against this.
	 */
	public static final int SESSION_TIMEOUT_MS = 2 * 60 * 1000;

	/**
	 * Returns "" for null or empty input, and also when MD5 is unavailable. Otherwise it hashes
	 * input.getBytes(), which uses the platform default charset, into 16 bytes and emits two
	 * lowercase hex digits per byte, giving a 32-character string.
	 */
	public static String md5(String input) {
		if (TextUtils.isEmpty(input))
			return "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(input.getBytes());
			String md5api = "";
			int i = 0;
			while (true) {
				if (i >= digest.length) {
					return md5api;
				}
				// Masking with 0xFF turns the signed byte into 0..255. For example, -1 becomes 255
				// and prints as "ff" instead of "ffffffff".
				String str = Integer.toHexString(0xFF & digest[i]);
				// This is int-plus-String concatenation, so it produces "0" + str: byte 0x0A gives
				// "a", which is padded to "0a".
				if (str.length() == 1)
					str = 0 + str;
				i++;
				md5api = md5api + str;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * The same request code is used for the runtime permission request and for the settings screen
	 * started for a result in requestRecordPermission, so both callbacks arrive with 450.
	 */
	public static final int REQUEST_RECORD_AUDIO = 450;

	/**
	 * Reaches the TabLayout's private mTabStrip field by reflection and restyles every tab child:
	 * padding is cleared and left/right margins are converted from dp. This depends on the runtime
	 * TabLayout class declaring a field with exactly that name.
	 */
	public static void setTabStripMargins(TabLayout tabLayout, int leftMarginDp, int rightMarginDp) {
		Class tabLayoutClass = tabLayout.getClass();
		Field mTabStripField = null;
		try {
			mTabStripField = tabLayoutClass.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		mTabStripField.setAccessible(true);

		LinearLayout mTabStrip = null;
		try {
			mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Conversion uses the system display metrics, not the view's, and truncates. For example,
		// 8dp at density 2.0 becomes 16px.
		int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginDp, Resources.getSystem().getDisplayMetrics());
		int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMarginDp, Resources.getSystem().getDisplayMetrics());

		// Each tab gets fresh LayoutParams with width 0 and weight 1.0, so all tabs split the
		// strip width equally whatever their text length, and invalidate forces a redraw.
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			View tabView = mTabStrip.getChildAt(i);

			//remove padding for tab title
			tabView.setPadding(0, 0, 0, 0);

			// setting custom margin between tabs
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			layoutParams.leftMargin = leftMargin;
			layoutParams.rightMargin = rightMargin;
			tabView.setLayoutParams(layoutParams);
			tabView.invalidate();
		}
	}

	/**
	 * Pattern.quote makes the keyword match literally, so "a.b" does not match "axb". Matching is
	 * case-sensitive, and each non-overlapping occurrence gets its own colour span.
	 */
	public static SpannableString highlightMatches(int color, String contentText, String keyword) {
		// 创建SpannableString对象，将内容转换为可标记的文本对象
		SpannableString spannableString = new SpannableString(contentText);
		// 创建一个正则表达式的Pattern，用于匹配关键词
		Pattern pattern = Pattern.compile(Pattern.quote(keyword));
		// 使用Pattern和Matcher进行关键词匹配
		Matcher matcher = pattern.matcher(spannableString);
		// 遍历匹配到的关键词位置
		while (matcher.find()) {
			// 获取关键词的起始位置
			int start = matcher.start();
			// 获取关键词的结束位置
			int end = matcher.end();
			// 设置关键词的高亮样式，使用传入的前景色
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of a match later is not
			// coloured.
			spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * The input is in seconds and is scaled to milliseconds. Times from today give a minute or
	 * hour string; any other time gives a day count.
	 */
	public static String formatRelativeTime(long timestamp) {
		timestamp = timestamp * 1000;

		boolean isToday = false;

		Date time = new Date(timestamp);
		Date now = new Date(System.currentTimeMillis());

		int minutes = 0, hours = 0;

		// Whole elapsed days plus one. For example, 30 hours ago gives 1 + 1 = 2, "2天前", and
		// yesterday 23:00 seen at 01:00 gives 0 + 1 = 1.
		int days = (int) ((now.getTime() - time.getTime()) / (1000 * 60 * 60 * 24) + 1);
		if (android.text.format.DateUtils.isToday(timestamp)) {
			isToday = true;
			if (time.getHours() == now.getHours()) {
				minutes = now.getMinutes() - time.getMinutes();
			} else {
				// Despite its name, hours holds a minute-of-day difference. For example, 09:10 to
				// 11:05 gives 665 - 550 = 115.
				hours = now.getHours() * 60 + now.getMinutes() - (time.getHours() * 60 + time.getMinutes());
			}
		}

		String timeInfo;
		if (isToday) {
			int totalMinutes = 0;
			if (hours != 0) {
				totalMinutes = hours;
			} else {
				totalMinutes = minutes;
			}
			// With no hour change the plain minute difference is used. A difference of 0 or 1
			// minute counts as "just now".
			if (totalMinutes <= 1) {
				timeInfo = "刚刚";
			} else if (totalMinutes > 1 && totalMinutes < 60) {
				timeInfo = totalMinutes + "分钟前";
			} else {
				// Whole hours by integer division. For example, 115 minutes gives 115 / 60 = 1,
				// "1小时前".
				timeInfo = Math.abs(totalMinutes / 60) + "小时前";
			}
		} else {
			// This day count is used for any timestamp outside today, whether past or future.
			timeInfo = days + "天前";
		}
		return timeInfo;
	}

	/**
	 * Looks up the internal dimension resource status_bar_height by reflection and converts it to
	 * pixels with the caller's resources. Any failure along the way yields 0.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> clazz;
		int statusHeight = 0;
		try {
			// Instantiating the internal R$dimen class is needed only because Field.get is called
			// with an instance; the field itself holds the resource id.
			clazz = Class.forName("com.android.internal.R$dimen");
			Object instance = clazz.newInstance();
			int resId = Integer.parseInt(clazz.getField("status_bar_height").get(instance).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * Compares the fully qualified class name exactly against the first 40 running services the
	 * system reports. A service beyond that list reports false.
	 */
	public static boolean isServiceRunning(final Context context, final String className) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager.getRunningServices(40);
		boolean isRunning = false;
		if (services.size() <= 0) {
			return false;
		}
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).service.getClassName().toString().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Checks every UTF-16 unit with isInvalidXmlChar and stops at the first invalid one. An empty
	 * string gives false.
	 */
	public static boolean containsInvalidChar(String str) {
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char chr = str.charAt(i);

			if (isInvalidXmlChar(chr))
				return true;

		}

		return false;
	}

	/**
	 * Scans UTF-16 units. It decodes surrogate pairs to a code point and checks fixed ranges and
	 * values, and it checks single units against further ranges and a keycap suffix. It returns
	 * true on the first hit.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char hs, ls;
			char codePoint = source.charAt(i);
			// A high surrogate at the very end has no partner and is skipped. The low half of a
			// pair is visited again on the next pass and falls into the single-unit branch.
			if (0xD800 <= codePoint && codePoint <= 0xDBFF) {
				if (i + 1 < len) {
					hs = codePoint;
					ls = source.charAt(i + 1);
					// Standard surrogate decoding. For example, 0xD83D 0xDE00 gives 0x3D * 0x400 +
					// 0x200 + 0x10000 = 0x1F600, which lies inside 0x1D000..0x1F77F.
					int uc = ((hs - 0xD800) * 0x400) + (ls - 0xDC00) + 0x10000;
					if (0x1d000 <= uc && uc <= 0x1f77f) {
						return true;
					}
				}
			} else {
				// non surrogate
				if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
					// The single-unit tests are listed ranges plus the individual values below;
					// 0x263B alone is excluded from the first range.
					return true;
				} else if (0x2B05 <= codePoint && codePoint <= 0x2b07) {
					return true;
				} else if (0x2934 <= codePoint && codePoint <= 0x2935) {
					return true;
				} else if (0x3297 <= codePoint && codePoint <= 0x3299) {
					return true;
				} else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d
						|| codePoint == 0x3030 || codePoint == 0x2b55 || codePoint == 0x2b1c
						|| codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
					return true;
				}
				// keycap sequence
				if (source.length() > 1) {
					// Any unit followed by U+20E3, the combining enclosing keycap, counts. For
					// example, "1" followed by U+20E3 returns true.
					if (i < source.length() - 1) {
						char nextChar = source.charAt(i + 1);
						if (nextChar == 0x20e3) {
							return true;
						}
					}
				}
			}
		}

		return false;

	}

	/**
	 * Reads an array resource of references through the RuntimeData context. Entries that are not
	 * resource references come back as 0.
	 */
	public static int[] getResourceIds(int resArrayId) {
		TypedArray typedArray = RuntimeData.getInstance().getContext().getResources().obtainTypedArray(resArrayId);
		int[] ids = new int[typedArray.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = typedArray.getResourceId(i, 0);
		}
		// A TypedArray must be recycled after use; reading from it after this call is not allowed.
		typedArray.recycle();
		return ids;
	}

	/**
	 * Returns false for a null context or empty name. Otherwise it compares the class name of the
	 * top activity in the first running task.
	 */
	public static boolean isTopActivity(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Since API 21 the system restricts getRunningTasks to the caller's own tasks, so only
		// this app's activities can match.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when no cache directory is available. For example, dir "/c", name "abc" and
	 * extension "png" give "/c/abc.png".
	 */
	public static String buildCachePath(String url) {
		String dir = FileStorage.getCacheDirectory();

		if (TextUtils.isEmpty(dir)) {
			return null;
		}
		String md5name = AppUtils.getFileName(url);
		String ext = AppUtils.getFileExtension(url);
		return dir + '/' + md5name + '.' + ext;
	}

	/**
	 * Extracts each entry to extPlace + entry name by plain concatenation, so extPlace should end
	 * with a separator. Errors are logged and not thrown, and extraction stops at the first one.
	 */
	public static void unzip(String zipFileName, String extPlace) {
		try {
			FileInputStream fin = new FileInputStream(zipFileName);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
			String basePath = new File(extPlace).getCanonicalPath();
			// The canonical path drops any trailing separator. It is put back here so the prefix
			// test below matches the directory's contents and not a sibling such as "/data/xy".
			if (extPlace.endsWith("/") || extPlace.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			ZipEntry zipEntry = null;
			while ((zipEntry = zin.getNextEntry()) != null) {
				byte[] buffer = new byte[4096];

				String fullName = zipEntry.getName();
				File file = new File(extPlace + fullName);
				// An entry that resolves outside the target is logged and skipped. For example,
				// with extPlace "/data/x/", entry "../y.txt" resolves to "/data/y.txt", which
				// lacks the prefix.
				if (!file.getCanonicalPath().startsWith(basePath)) {
					Logger.error("XX", "SVGA解压ZIP:" + fullName);
					continue;
				}
				// Missing parent directories are created so nested entries such as "a/b/c.png" can
				// be written.
				File parent = new File(file.getParent());
				if (!parent.exists()) {
					parent.mkdirs();
				}

				FileOutputStream fout = new FileOutputStream(file);

				BufferedOutputStream bout = new BufferedOutputStream(fout, 4096);
				int n = 0;
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies exactly one entry before getNextEntry moves on.
				while ((n = zin.read(buffer, 0, 4096)) != -1) {
					bout.write(buffer, 0, n);
				}
				bout.flush();
				bout.close();
			}
			zin.close();

		} catch (Exception e) {
			Logger.error("XX", "SVGA解压ZIP:" + e.toString());
		}
	}

	/**
	 * Direction matters: true only when time2 is at least 600000 ms after time1. For example,
	 * time1 = 0 and time2 = 600000 gives true, while swapped arguments give false. The Calendar
	 * round trip leaves the values unchanged.
	 */
	public static boolean isTenMinutesApart(long time1, long time2) {
		// 将时间转换为 Date 对象
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);

		// 将 Date 对象转换为 Calendar 对象
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);

		// 计算时间差（毫秒）
		long timeDifferenceMillis = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();

		// 10分钟对应的毫秒数
		long tenMinutesInMillis = 10 * 60 * 1000;

		// 判断时间差是否达到10分钟
		return timeDifferenceMillis >= tenMinutesInMillis;
	}

	/**
	 * 功能: 将base64图片数据保存为文件，并插入MediaStore <br/>
	 *
	 * @param base64
	 * @param imgPath
	 * @return
	 */
	public static boolean saveBase64Image(String base64, String imgPath) {
		// A null string returns false. Base64.DEFAULT accepts line-wrapped input, while malformed
		// input makes decode throw IllegalArgumentException.
		if (base64 == null)
			return false;
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		for (int i = 0; i < bytes.length; ++i) {
			if (bytes[i] < 0) {// 调整异常数据
				bytes[i] += 256;
			}
		}
		// 写入图片文件
		try {
			// Returns true as soon as the bytes are written. A FileNotFoundException from the
			// gallery insert is only printed and does not change the result.
			OutputStream out = new FileOutputStream(imgPath);

			out.write(bytes);
			out.flush();
			out.close();
			File file = new File(imgPath);
			try {
				// insertImage adds a copy of the written file to the shared image store, using the
				// file name as the title.
				MediaStore.Images.Media.insertImage(RuntimeData.getInstance().getContext().getContentResolver(), file.getAbsolutePath(),
						file.getName(), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * A new SimpleDateFormat is built per call with the default locale and time zone. An invalid
	 * pattern throws IllegalArgumentException.
	 */
	public static String formatDate(long milliseconds, String format) {

		Date date = new Date(milliseconds);

		SimpleDateFormat dateFormat = new SimpleDateFormat(format);

		return dateFormat.format(date);
	}

	/**
	 * @param milliseconds
	 *            单位为毫秒
	 * @return 中文时间格式
	 */
	public static String formatChineseDateTime(long milliseconds) {

		// Millisecond input. For example, 0 in a UTC+8 zone gives "1970年01月01日 08时00分00秒000毫秒".
		return formatDate(milliseconds, "yyyy年MM月dd日 HH时mm分ss秒SSS毫秒");
	}

	/**
	 * Session 是否过期（距 millis2 超过两分钟）
	 *
	 * @param millis1
	 *            未使用
	 * @param millis2
	 *            Session记录的时间
	 * @return 是否过期
	 */
	public static boolean isSessionExpired(long millis1, long millis2) {

		// Strictly greater than: a session exactly 120000 ms old is not yet expired.
		return nowMillis() - millis2 > SESSION_TIMEOUT_MS;
	}


	/**
	 * 功能: 自动滚动界面(matchKeyboardToEdittext) <br/>
	 */
	public static void attachKeyboardScroll(final View view, final View contentView) {

		// Registers a listener that runs on every layout pass of the view's tree. It is never
		// removed here, so it lives as long as the view tree observer.
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 判断窗口可见区域大小
				Rect mRect = new Rect();
				view.getWindowVisibleDisplayFrame(mRect);

				int touchY = view.getRootView().getHeight();
				// 如果根视图高度和Window可见区域底部之差大于100像素，则表示软键盘显示中，否则软键盘为隐藏状态。
				int heightDiffer = touchY - mRect.bottom;
				// The root view's height minus the visible frame's bottom approximates the
				// keyboard height.
				if (heightDiffer > 100) {

					int[] coordinates = new int[2];
					contentView.getLocationInWindow(coordinates);

					// The view scrolls just far enough to bring contentView's bottom to the
					// visible edge. For example, a content bottom at 1500 with the visible bottom
					// at 1000 scrolls 500 px.
					int scrollHeight = coordinates[1] + contentView.getHeight() - mRect.bottom;

					view.scrollTo(0, scrollHeight);

				} else {
					view.scrollTo(0, 0);
				}
			}
		};
		// Attaching does not trigger a layout; the first adjustment happens on the next layout
		// pass.
		view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}


	/**
	 * 功能: 集合是否为空 <br/>
	 *
	 * @param list
	 * @return
	 */
	public static boolean isEmptyList(List list) {

		// Null and size 0 both count as empty.
		return isNull(list) || list.size() == 0;
	}

	/**
	 * 功能: 字符串是否为空 <br/>
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString(String str) {

		// Only null or exactly "" count as empty; whitespace such as " " is not empty.
		return isNull(str) || str.equals("");
	}

	/**
	 * 功能: 是否相等 <br/>
	 *
	 * @return
	 */

	public static boolean isEqual(Object str1, Object str2) {

		// str1 must be non-null because its equals is called. A null str2 just gives false.
		return str1.equals(str2);
	}


	/**
	 * The allowed set is 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; everything else, such as
	 * 0x1 or 0xFFFE, is invalid. Surrogate units 0xD800–0xDFFF fall outside it, so any character
	 * beyond U+FFFF makes containsInvalidChar return true.
	 */
	private static boolean isInvalidXmlChar(char chr) {
		return !(chr == 0x0 || chr == 0x9 || chr == 0xA
				|| chr == 0xD || (chr >= 0x20 && chr <= 0xD7FF)
				|| (chr >= 0xE000 && chr <= 0xFFFD)
				|| (chr >= 0x10000 && chr <= 0x10FFFF));
	}

	public static boolean isNull(Object obj) {

		return obj == null;
	}

	/**
	 * Uses the currently focused view's window token. With no focused view, no token or no input
	 * service it does nothing. HIDE_NOT_ALWAYS leaves a keyboard that was force-shown in place.
	 */
	public static void hideKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = context.getCurrentFocus();
		if (isNull(view) || isNull(view.getWindowToken()) || isNull(imm)) {
			return;
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Returns {width, height}. The decoder fills these with -1 when the file cannot be decoded.
	 */
	public static int[] getImageSize(String filePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the image header and allocates no pixels, so this stays cheap
		// even for large images.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		return new int[]{options.outWidth, options.outHeight};
	}


	/**
	 * When the permission is granted it only logs. Otherwise it either asks the system or shows a
	 * dialog that leads to settings or closes the activity.
	 */
	public static void requestRecordPermission(final YWBaseActivity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			Logger.debug("XX", "录音已经授权");
		} else {
			// On API 23 and above the outcome comes back through the activity's
			// onRequestPermissionsResult with REQUEST_RECORD_AUDIO.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//申请录音权限
				activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
						REQUEST_RECORD_AUDIO);
			} else {
				String tip = "请前往应用权限设置打开权限";
				activity.showMessageDialog("录音权限未开启", tip, "去打开", "不录了", activity, new DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A which value of 0 opens settings for a result; any other value
								// finishes the activity.
								if (which == 0) {
									if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
										Intent intent = new Intent();
										intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
										Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
										intent.setData(uri);
										activity.startActivityForResult(intent, REQUEST_RECORD_AUDIO);
									} else {
										Intent intent = new Intent("android.settings.SETTINGS");
										activity.startActivityForResult(intent, REQUEST_RECORD_AUDIO);
									}
								} else {
									activity.finish();
								}
							}
						}
				);
			}

		}
	}

	public static void setCollectionState(String ids, boolean value) {
		RuntimeDataBase.getInstance().setCollection(value);
	}

	/**
	 * Scales by densityDpi / 160 and truncates. For example, 10dp at 480 dpi gives 30 px.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Both bounds are inclusive. For example, start 3 and end 5 gives Math.random() * 3 in [0, 3),
	 * truncated to 0, 1 or 2, then shifted to 3..5.
	 */
	public static int randomInt(int start, int end) {
		return (int) (Math.random() * (end - start + 1)) + start;
	}

	/**
	 * A null activity, or one already finishing, counts as destroyed. isDestroyed needs API 17,
	 * hence the annotation.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isActivityDestroyed(Activity activity) {

		return activity == null || activity.isDestroyed() || activity.isFinishing();
	}


	/**
	 * Each time is formatted and reparsed in the default zone at second precision, then year,
	 * month and day are compared. For example, 23:59:59 and 00:00:00 the next day give false. A
	 * parse failure leaves false.
	 */
	public static boolean isSameDay(long time1, long time2) {

		boolean isSameYear = false;
		boolean isSameMonth = false;
		boolean isSameDay = false;
		try {
			// The pattern has no zone field, so formatting and parsing both use the default time
			// zone and the round trip keeps the same local date.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

			Date dt1 = format.parse(format.format(time1));
			Calendar d1 = Calendar.getInstance();
			d1.setTime(dt1);

			Date dt2 = format.parse(format.format(time2));
			Calendar d2 = Calendar.getInstance();
			d2.setTime(dt2);


			isSameYear = d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR);
			isSameMonth = isSameYear && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH);
			isSameDay = isSameMonth && d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH);

		} catch (ParseException e) {
			e.printStackTrace();
		}


		return isSameDay;
	}

	/**
	 * With no time argument, getFrameAtTime returns a representative frame the retriever picks,
	 * and may return null.
	 */
	public static Bitmap getVideoFrame(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		return retriever.getFrameAtTime();
	}


	/**
	 * Duration in milliseconds. An IOException gives 0, and MediaPlayer itself reports -1 when no
	 * duration is known. The player is released on every path.
	 */
	public static long getMediaDuration(String url) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(url);
			// prepare blocks until the source is ready, which for a network URL means waiting on
			// the network, so this belongs off the main thread.
			player.prepare();
			return player.getDuration();
		} catch (IOException e) {
			e.printStackTrace();
			return 0L;
		} finally {
			player.release();
		}
	}

	/**
	 * x86 环境下延迟 250 毫秒再结束 Activity。
	 *
	 * @param activity
	 */
	public static void finishActivity(final Activity activity) {
		// The X86 flag only chooses between a delayed and an immediate finish.
		if (BaseAppContext.X86) {
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. The activity stays referenced until the task runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, 250);
		} else {
			activity.finish();
		}
	}

	/**
	 * Input is in seconds and the result is truncated to one unit. For example, 59 gives "59秒", 61
	 * gives "1分钟", 3599 gives "59分钟" and 7300 gives "2小时".
	 */
	public static String formatDuration(int duration) {
		if (duration < 60) {
			return duration + "秒";
		} else if (duration < 60 * 60) {
			return duration / 60 + "分钟";
		} else {
			return duration / 3600 + "小时";
		}
	}

	public static boolean isKeyguardLocked(Context context) {
		// 获取锁屏管理器对象
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// 查询锁屏状态，结果未被使用，始终返回 false
		keyguardManager.inKeyguardRestrictedInputMode();
		return false;
	}


	/**
	 * PowerManager.isScreenOn is the pre-API-20 form of isInteractive and reports whether the
	 * device is in an interactive state.
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}




	/**
	 * When the user is in a room, the listener goes to ExitRoomDialog's helper; setPrompt is
	 * applied only when content is non-empty, so otherwise the helper's default prompt shows.
	 */
	public static void showPromptDialog(Context context, String content, final ExitRoomDialog.ExitRoomListener exitRoomListener) {
		// 不在房间中时直接回调
		if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
			exitRoomListener.onConfirm();
			return;
		}
		if (isEmptyString(content)) {
			new ExitRoomDialog.ExitRoomDialogHelper(context, exitRoomListener).show();
		} else {
			new ExitRoomDialog.ExitRoomDialogHelper(context, exitRoomListener).setPrompt(content).show();
		}
	}


	/**
	 * Opens the "yp" preferences with MODE_MULTI_PROCESS and discards the object. It returns true
	 * in every case.
	 */
	public static boolean initSharedPreferences() {
		RuntimeData.getInstance().getContext().getSharedPreferences("yp", Context.MODE_MULTI_PROCESS);
		return true;
	}

	/**
	 * Focus must be requested first, because the input method only attaches to the focused view.
	 */
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isNull(imm)) {
			return;
		}
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}



	/**
	 * Returns {width, height} in pixels for the current rotation, so the values swap between
	 * portrait and landscape.
	 */
	public static int[] getScreenSize(Activity context) {
		int[] result = new int[2];
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();


		Point outPoint = new Point();
		display.getSize(outPoint);
		result[0] = outPoint.x;
		result[1] = outPoint.y;
		return result;
	}

	/**
	 * On API 19 and above it asks NotificationManagerCompat. The other branch calls checkOpNoThrow
	 * by reflection with the OP_POST_NOTIFICATION op, the app uid and package, and any reflection
	 * failure gives false.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public static boolean areNotificationsEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		} else {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			Class appOpsClass = null;
			try {
				appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

				// OP_POST_NOTIFICATION is static, so the object passed to Field.get is ignored.
				int value = (int) opPostNotificationValue.get(Integer.class);
				return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Picks the settings action by API level: the official app-notification screen with
	 * EXTRA_APP_PACKAGE from API 26, the string action with app_package and app_uid extras from
	 * API 21, and the app details page below that.
	 */
	private static void openNotificationSettings(Context context) {
		Intent intent = new Intent();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", context.getPackageName());
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		} else {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", context.getPackageName(), null);
			intent.setData(uri);
		}
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}



	/**
	 * 视图是否为空
	 *
	 * @param view
	 * @return
	 */
	public static boolean isViewEmpty(View view) {

		// A null view reports false, meaning not empty.
		if (BaseUtils.isNull(view)) {
			return false;
		}

		boolean isEmpty = false;

		// An EditText is also a TextView, so both branches read getText the same way. Views that
		// are not text views report false.
		if (view instanceof EditText) {
			isEmpty = isEmptyString(((EditText) view).getText().toString());
		} else if (view instanceof TextView) {
			isEmpty = isEmptyString(((TextView) view).getText().toString());
		}
		return isEmpty;
	}




	/**
	 * Passes the URL and true straight to the data controller's openUrl.
	 */
	public static void handleRequest(String url) {
		AppControllers.getDataController().openUrl(url, true);
	}

	/**
	 * scaledDensity includes the user's font scale, and adding 0.5 rounds to nearest. For example,
	 * 14 at 2.25 gives 31.5 + 0.5 = 32.
	 */
	public static int dpToPxSp(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String rewriteUrlScheme(String url) {
		if (url.startsWith("http://")) {
			url = url.replace("http://", "url://");
		} else if (url.startsWith("https://")) {
			url = url.replace("https://", "urls://");
		} else {
			if (!url.contains("://")) {
				url = "url://" + url;
			}
		}
		return url;
	}




	public static boolean isLoggedIn() {
		return AppControllers.getMainController().isLogin();
	}



	/**
	 * Replaces any existing file or directory tree at the target, writes the list, and returns the
	 * full path. An IOException propagates to the caller.
	 */
	public static String writeLinesToFile(List<String> list,String filename) throws IOException {
		deleteRecursively(new File(FileStorage.getFileDirectory() + "/" + filename));
		FileWriter fileWriter = new FileWriter(FileStorage.getFileDirectory() + "/" + filename);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		// Elements are written back to back with no separator, so callers must include their own
		// line breaks.
		for (int i = 0; i < list.size(); i++){
			bufferedWriter.write(list.get(i));
		}
		bufferedWriter.close();
		fileWriter.close();
		return FileStorage.getFileDirectory() + "/" + filename;
	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory. A missing path is only logged.
	 */
	private static void deleteRecursively(File file) {
		if(file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				file.delete();
			}
		}else{
			Logger.debug("XX","所删除的文件不存在");
		}
	}

	/**
	 * Input is in seconds and output uses the default time zone. For example, 0 in UTC+8 gives
	 * "1970-01-01 08:00:00".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time * 1000 /* *1000 是精确到毫秒，不乘就是精确到秒 */);
		return format.format(date);
	}

	/**
	 * Same seconds input, date only. For example, 86400 in UTC+8 gives "1970/01/02".
	 */
	public static String formatDateSlash(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(time * 1000 /* *1000 是精确到毫秒，不乘就是精确到秒 */);
		return format.format(date);
	}

	/**
	 * Both arguments are milliseconds, and a non-positive start is replaced by the current time.
	 */
	public static int daysBetween(long smdate, long bdate) {
		if (smdate <= 0) {
			smdate = System.currentTimeMillis();
		}
		// Float division truncated toward zero. For example, 36 hours gives 1.5, which becomes 1,
		// and an end before the start gives a negative count.
		return (int) ((bdate - smdate) / (1000f * 60 * 60 * 24));
	}

	/**
	 * Fills ActivityProvider's static screenWidth and screenHeight, which other code reads.
	 */
	public static void loadScreenSize(Activity mActivity) {
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		ActivityProvider.screenWidth = metric.widthPixels;
		ActivityProvider.screenHeight = metric.heightPixels;
	}

	public static String getUrl(String key) {
		return RuntimeData.getInstance().getURL(key);
	}

	/**
	 * Reads versionName from the app's own PackageInfo with flags 0.
	 */
	public static String getVersionName() {
		String versionName = "";
		Context context = RuntimeData.getInstance().getContext();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		versionName = packageInfo.versionName;
		return versionName;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static void onNotificationClicked(NotificationForm form) {
		Logger.warn("XX", "BaseUtils:推送的消息被点击后的处理");
	}

	public static void onMessageClicked(MsgP form) {
		Logger.warn("XX", "BaseUtils:推送的消息被点击后的处理");
	}

	public static void onNewMessage(MsgP form) {
		Logger.warn("XX", "BaseUtils:向各处发送有新推送的消息");
	}

	/**
	 * Applies a BlurMaskFilter to the text paint, with radius = text size / degree. For example,
	 * 40 px text and degree 4 gives radius 10, so a larger degree means less blur.
	 */
	public static void setBlur(TextView textView, BlurMaskFilter.Blur blur, float degree) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A software layer is needed because mask filters are not drawn under hardware
			// acceleration.
			textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		float size = textView.getTextSize();// 字体大小
		float radius = size / degree;
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, blur);
		textView.getPaint().setMaskFilter(blurMaskFilter);
	}

	public static String formatFloat(float num) {
		// new BigDecimal(float) takes the exact binary value before rounding to two places
		// half-up. For example, 1.005f is stored as about 1.00499999, so it rounds to 1.00.
		BigDecimal bigDecimal = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP);
		int int_num = bigDecimal.intValue();
		// Whole results drop the decimals. For example, 2.0f gives "2", 1.005f gives "1" and
		// 3.14159f gives "3.14".
		if (bigDecimal.floatValue() == int_num) {
			return "" + int_num;
		} else {
			return "" + bigDecimal.floatValue();
		}
	}

	/**
	 * A null context falls back to the current activity from RuntimeData; if that is also null,
	 * nothing starts.
	 */
	public static void startLocation(Context context){
		if(context == null){
			context = RuntimeData.getInstance().getCurrentActivity();
		}
		if(context == null) return;
		LocationManager lm = new LocationManager(context);
		// Each coordinate array from LocationManager is handed to the callback's own onLocation
		// method, whose body is empty.
		lm.start(new DataCallback<double[]>() {
			@Override
			public void dataCallback(double[] object) {
				onLocation(object);
			}

			public void onLocation(double[] doubles) {}
		});
	}


	/**
	 * Calls a public method with the given name and an int parameter on the runtime
	 * TelephonyManager class, passing simId.
	 */
	private static String getTelephonyProperty(Context context,String property,int simId){
		String result = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method=Class.forName(telephonyManager.getClass().getName()).getMethod(property,int.class);
			Object object=method.invoke(telephonyManager,simId);
			if(object != null){
				result = object.toString();
			}
		} catch (Exception e) {
			Logger.error("XX", "getIMEI:"+property+":"+e.toString());
			// Failure gives "" and a null return gives null, so callers can tell the two apart;
			// callers here test both with TextUtils.isEmpty.
			result = "";
		}
		return result;
	}

	/**
	 * A null id becomes "". Exceptions, such as a SecurityException without the phone-state
	 * permission, leave "".
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {
		String imei = "";
		try {
			//获取TelephonyManager对象。
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			//获取设备标识
			imei = tm.getDeviceId();
			// The null check keeps the method's contract of never returning null.
			if(imei == null){
				imei = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}


	/**
	 * Tries successive lookups, each only while the result is still empty: hidden getImei(int) for
	 * slots 0–2, two reflective getter chains, per-SIM managers from Phone constants, a second
	 * service from PhoneFactory, then getDeviceId. The joined result is sorted numerically.
	 */
	@SuppressLint("MissingPermission")
	public static String getImei(Context context){
		String result = "";
		try {
			 TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeclaredMethod looks only at the runtime class itself, not its superclasses.
			Method method = telephony.getClass().getDeclaredMethod("getImei", int.class);

			for (int i=0;i<3;i++){
				String imei = (String) method.invoke(telephony,i);
				if(!TextUtils.isEmpty(imei)){
					if(TextUtils.isEmpty(result)){
						result = imei;
					}else{
						// Duplicates are found by substring search on the joined string, so a
						// value already contained in it is not appended again.
						if(!result.contains(imei)){
							result = result +","+imei;
						}
					}
				}
			}
		} catch (Exception e) {
			result = "";
			Logger.error("XX", "getIMEI:"+e.toString());
		}
		if(TextUtils.isEmpty(result)){
			for (int i=0;i<3;i++){
				String imei = getTelephonyProperty(context,"getDeviceIdGemini",i);
				if(TextUtils.isEmpty(imei)){
					break;
				}
				if( TextUtils.isEmpty(result) ){
					break;
				}else{
					if(!result.contains(imei)){
						result = result +","+imei;
					}
				}
			}
		}
		if(TextUtils.isEmpty(result)){
			for (int i=0;i<3;i++){
				String imei = getTelephonyProperty(context,"getDeviceId",i);
				if(TextUtils.isEmpty(imei)){
					break;
				}
				if( TextUtils.isEmpty(result) ){
					break;
				}else{
					if(!result.contains(imei)){
						result = result +","+imei;
					}
				}
			}
		}
		// Reads the two SIM slot constants from the Phone class and gets a manager per slot
		// through TelephonyManager.getDefault(int). Any reflection failure resets the result to
		// "".
		if(TextUtils.isEmpty(result)){
			try {
				TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
				Field fields1 = phoneClass.getField("GEMINI_SIM_1");
				fields1.setAccessible(true);
				int simId1 = (Integer)fields1.get(null);
				Field fields2 = phoneClass.getField("GEMINI_SIM_2");
				fields2.setAccessible(true);
				int simId2 = (Integer)fields2.get(null);
				Method getDefault = TelephonyManager.class.getMethod("getDefault",int.class);
				TelephonyManager tm1 = (TelephonyManager)getDefault.invoke(telephony,simId1);
				TelephonyManager tm2 = (TelephonyManager)getDefault.invoke(telephony,simId2);
				//通过反射获取双卡手机的两个IMEI
				result = tm1.getDeviceId();
				String imei2 = tm2.getDeviceId();
				if(!TextUtils.isEmpty(imei2)){
					result = result +","+imei2;
				}
			} catch (Exception e) {
				Logger.error("XX", "getIMEI:方法2:"+e.toString());
				result = "";
			}
		}
		// PhoneFactory.getServiceName("phone", 1) names a second telephony service. Its manager
		// supplies a second id, which is appended after the default manager's id.
		if(TextUtils.isEmpty(result)){
			try {
				 Class phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
				Method getServiceName = phoneFactory.getMethod("getServiceName", String.class, int.class);
				String serviceName = (String) getServiceName.invoke(phoneFactory, "phone", 1);
				TelephonyManager tm1 = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				result = tm1.getDeviceId();
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(serviceName);
				String imei2 = telephonyManager.getDeviceId();
				if(!TextUtils.isEmpty(imei2)){
					result = result +","+imei2;
				}
			} catch (Exception e) {
				Logger.error("XX", "getIMEI:方法4:"+e.toString());
				result = "";
			}
		}
		// On API 23 and above getDeviceId(slot) is read for slots 0–2 with the same dedup rule;
		// older devices get the single getDeviceId. A null result becomes "".
		if(TextUtils.isEmpty(result)) {
			try {
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					for (int i = 0; i < 3; i++) {
						String imei = telephony.getDeviceId(i);
						if (!TextUtils.isEmpty(imei)) {
							if (TextUtils.isEmpty(result)) {
								result = imei;
							} else {
								if (!result.contains(imei)) {
									result = result + "," + imei;
								}
							}
						}
					}
				}else{
					result = telephony.getDeviceId();
				}

				if(result == null) {
					result = "";
				}

			} catch (Exception e) {
				Logger.error("XX", "getIMEI:方法3:"+e.toString());
				result = "";
			}
		}

		Logger.debug("XX", "getIMEI:"+result);
		// Sorting makes the joined ids come out in the same order whichever slot reported first.
		return sortNumericIds(result);
	}

	/**
	 * Collects subscriber ids from slots 0–2 through the hidden getSubscriberId(int), falls back
	 * to AppUtils.getSubscriberId, and returns the comma-joined values sorted.
	 */
	public static String getImsi(Context context){
		String result = "";
		try {
			TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = telephony.getClass().getDeclaredMethod("getSubscriberId", int.class);
			for (int i=0;i<3;i++){
				String imsi = (String) method.invoke(telephony,i);
				if(!TextUtils.isEmpty(imsi)){
					if(TextUtils.isEmpty(result)){
						result = imsi;
					}else{
						if(!result.contains(imsi)){
							result = result +","+imsi;
						}
					}
				}
			}
			Logger.debug("XX", "getIMSI:"+result);
		} catch (Exception e) {
			result = "";
			Logger.error("XX", "getIMSI:"+e.toString());
		}
		// The fallback runs only when reflection failed or found nothing, and it uses the same
		// substring dedup.
		if(TextUtils.isEmpty(result)){
			for (int i=0;i<3;i++){
				String imsi = AppUtils.getSubscriberId(i,context);
				if(!TextUtils.isEmpty(imsi)){
					if(TextUtils.isEmpty(result)){
						result = imsi;
					}else{
						if(!result.contains(imsi)){
							result = result +","+imsi;
						}
					}
				}
			}
			Logger.debug("XX", "Corelib:getIMSI:"+result);
		}
		return sortNumericIds(result);
	}

	/**
	 * Parses each comma-separated piece as a long and rejoins them ascending. For example,
	 * "35,12,200" gives "12,35,200". Leading zeros are lost, so "0123" becomes "123".
	 */
	public static String sortNumericIds(String commaSeparated) {
		if (!TextUtils.isEmpty(commaSeparated)) {
			// 处理IMSI:将IMSI分割后排序，再用逗号拼接返回。
			String[] imei2array = commaSeparated.split(",");
			// 解析输入字符串为long数组
			long[] imei = new long[imei2array.length];
			for (int i = 0; i < imei.length; i++) {
				try {
					imei[i] = Long.parseLong(imei2array[i]);
				} catch (NumberFormatException e) {
					Logger.debug("XX", "sortIMSIWithComma:" + e.toString());
					// Any piece that is not a long, such as the empty middle of "1,,2" or a value
					// beyond the long range, returns the input unchanged.
					return commaSeparated;
				}
			}
			// 排序
			if (imei.length <= 0) {
				return commaSeparated;
			}
			Arrays.sort(imei);
			// 重组为字符串
			commaSeparated = ""+imei[0];
			for (int i = 1; i < imei.length; i++) {
				commaSeparated += "," + imei[i];
			}
			return commaSeparated;
		}
		return commaSeparated;
	}

	/**
	 * A null or file scheme gives the URI's path. A content URI is resolved through the DATA
	 * column of the first row. Other schemes, or providers without that column, give null.
	 */
	public static String getFilePathFromUri(Context mContext, Uri contentUri) {
		if (null == contentUri) {
			return null;
		}
		String filePath = null;
		String uriScheme = contentUri.getScheme();
		if (null == uriScheme) {
			filePath = contentUri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
			filePath = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
			// The projection asks only for the DATA column, and the cursor is closed once it has
			// been read.
			Cursor cursor = mContext.getContentResolver().query(contentUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						filePath = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Deletes only existing regular files; a directory or an empty path gives false.
	 */
	public static boolean deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Builds the path only; no file is created on disk. The name has second resolution, so two
	 * calls within one second give the same name.
	 */
	public static File createVideoFile() throws IOException {
		String timeStamp = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(FileStorage.getAppDirectory() + File.separator + timeStamp + ".mp4");
	}

	public static String createVideoFilePath(){
		String timeStamp = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return FileStorage.getAppDirectory() + File.separator + timeStamp + ".mp4";
	}

	/**
	 * A missing file is created empty and reported as 0.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			// For a regular file, available() reports the bytes left to read, that is the whole
			// length, but as an int.
			size = fis.available();
		} else {
			f.createNewFile();
			Logger.error("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * Records the track's id, audio URL, image, title and collection flag in RuntimeDataBase
	 * before play, so that state already describes the new track when playback starts. A missing
	 * manager leaves that state untouched.
	 */
	public static void playAudio(String ID, String title, CourseWaresB waresB, String imageUrl, boolean isCollection){
	     AudioPlayManager audioPlayManager = AudioPlayManager.instance();
		if(audioPlayManager == null){
			Logger.error("XX", "播放服务为null");
			return;
		}
		RuntimeDataBase.getInstance().setPlayAudioID(ID);
		RuntimeDataBase.getInstance().setPlayAudioUrl(waresB.getAudio_url());
		RuntimeDataBase.getInstance().setPlayImageUrl(imageUrl);
		RuntimeDataBase.getInstance().setPlayAudioTitle(title);
		RuntimeDataBase.getInstance().setCollection(isCollection);
		audioPlayManager.play(waresB);
	}

	/**
	 * index must be valid for data: it picks the recorded URL and is handed to setPosition before
	 * the whole list is played. A null or empty list returns early.
	 */
	public static void playAudioList(String ID, String title, List<CourseWaresB> data, String imageUrl, int index, boolean isCollection){
		if(data == null || data.size() <= 0){
			return;
		}
		AudioPlayManager audioPlayManager = AudioPlayManager.instance();
		if(audioPlayManager == null){
			Logger.error("XX", "播放服务为null");
			return;
		}
		RuntimeDataBase.getInstance().setPlayAudioID(ID);
		RuntimeDataBase.getInstance().setPlayAudioUrl(data.get(index).getAudio_url());
		RuntimeDataBase.getInstance().setPlayImageUrl(imageUrl);
		RuntimeDataBase.getInstance().setPlayAudioTitle(title);
		RuntimeDataBase.getInstance().setCollection(isCollection);
		audioPlayManager.setPosition(index);
		audioPlayManager.play(data);
	}
	public static void resumeAudio(){
		AudioPlayManager audioPlayManager = AudioPlayManager.instance();
		if(audioPlayManager == null){
			Logger.error("XX", "播放服务为null");
			return;
		}
		audioPlayManager.resume();
	}
	public static void pauseAudio(){
		AudioPlayManager audioPlayManager = AudioPlayManager.instance();
		if(audioPlayManager == null){
			Logger.error("XX", "播放服务为null");
			return;
		}
		audioPlayManager.pause();
	}

	/**
	 * Only the URL and id are cleared; the title, image and collection flag keep their last
	 * values.
	 */
	public static void stopAudio(){
		AudioPlayManager audioPlayManager = AudioPlayManager.instance();
		if(audioPlayManager == null){
			Logger.error("XX", "播放服务为null");
			return;
		}
		RuntimeDataBase.getInstance().setPlayAudioUrl("");
		RuntimeDataBase.getInstance().setPlayAudioID("");
		audioPlayManager.stop();
	}

	/**
	 * Negative input is clamped to 0, and each field is zero-padded to two digits. For example, 5
	 * gives "00:05", 75 gives "01:15", 3725 gives "01:02:05" and 360000 gives "100:00:00".
	 */
	public static String formatSeconds(int position){
		if(position < 0){
			position = 0;
		}
		// format the progress time
		String progressText = "00:00";
		if (position < 10) {
			progressText = "00:0" + position;
		} else if(position < 60){
			progressText = "00:" + position;
		} else if (position < 3600) {
			// Under an hour the format is minutes:seconds. For example, 75 gives minute 1 and
			// second 15.
			int minute = position / 60;
			int second = position - 60 * minute;
			if (minute < 10) {
				if (second < 10) {
					progressText = "0" + minute + ":0" + second;
				} else{
					progressText = "0" + minute + ":" + second;
				}
			}else{
				if (second < 10) {
					progressText = minute + ":0" + second;
				} else{
					progressText = minute + ":" + second;
				}
			}

		} else {
			// From an hour upward the hours are split off first. For example, 3725 gives hour 1,
			// remainder 125, minute 2 and second 5.
			int hour = position / 3600;
			int last = position - hour * 3600;
			int minute = last / 60;
			int second = last - minute*60;
			if(hour <10){
				if (minute < 10) {
					if(second<10){
						progressText = "0" + hour + ":0" + minute + ":0" + second;
					}else{
						progressText = "0" + hour + ":0" + minute + ":" + second;
					}
				} else {
					if(second<10){
						progressText = "0" + hour + ":" + minute + ":0" + second;
					}else{
						progressText = "0" + hour + ":" + minute + ":" + second;
					}
				}
			}else {
				if (minute < 10) {
					if(second<10){
						progressText = hour + ":0" + minute + ":0" + second;
					}else{
						progressText = hour + ":0" + minute + ":" + second;
					}
				} else {
					if(second<10){
						progressText =  hour + ":" + minute + ":0" + second;
					}else{
						progressText = hour + ":" + minute + ":" + second;
					}
				}
			}
		}
		return progressText;
	}

	public static void hideSoftInput(EditText et, Context context) {
		if (et != null && context != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/**
	 * 强制显示软键盘
	 *
	 * @param et
	 * @param context
	 */
	public static void showSoftInput(EditText et, Context context) {
		if (et != null && context != null) {
			// requestFocus fails on a view that is not focusable, so both focus flags are set
			// first.
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et, 0);
		}
	}

	/**
	 * The suffix check is case-sensitive, so "a.MP4" gives false, and path must be non-null.
	 */
	public static boolean isVideoFile(String path) {
		return path.endsWith(".mp4") || path.endsWith(".3gp");
	}


	/**
	 * 功能: 复制文本到剪切板 <br/>
	 *
	 * @param text
	 * @param context
	 */
	public static void copyToClipboard(String text, Context context) {
		// Empty text is ignored. The clipboard's setText stores plain text as the primary clip.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}



	@SneakyThrows
	public static String extractDuration(String url) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			Map<String, String> headers;
			if (url != null) {
				headers = new HashMap<>();

				// A fixed User-Agent header is sent with the media request.
				String userAgent = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1";
				headers.put("User-Agent", userAgent);
				mmr.setDataSource(url, headers);
			}

			// With a null url no data source is set, so this call fails and the catch yields null.
			return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception ex) {
			return null;
		} finally {
			mmr.release();
		}
	}

	/**
	 * count must parse as an int, or NumberFormatException is thrown. Values below 1000 return
	 * unchanged.
	 */
	public static String formatCount(String count) {
		String result = count;
		if (Integer.parseInt(count) >= 1000) {
			// Rounds thousands to the nearest whole number. For example, "1499" gives "1k", "1500"
			// gives "2k" and "999" stays "999".
			result = Math.round(Float.parseFloat(count) / 1000) + "k";
		}
		return result;
	}
}
