/*
 * Bridges to the native library "util", which adds parameters to outgoing request URLs and
 * parameter lists. A non-zero nativeHandle marks the native side as ready, and both request
 * methods return early while it is 0. After each native call the "dno" value is reconciled with
 * the DEVICE_ID preference: a stored id overrides the one returned, and when none is stored a
 * returned one is saved, so the first dno seen persists. A native bitmap blur is also exposed.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;

import java.util.List;

public class NUtil {
    static {
        try {
            // Loaded once at class initialisation, before any native method can run.
            System.loadLibrary("util");
        } catch (Exception e) {
            ;
        }

    }

    /**
     * 0 means not initialised; set by ensureInitialized and reset by destroy.
     */
    private static int nativeHandle = 0;

    public static void initWithDefaults() {
        ensureInitialized(null);
    }

    /**
     * Initialises only once; later calls, even with a different sessionId, keep the existing
     * handle until destroy, and initWithDefaults passes a null sessionId.
     */
    public static void ensureInitialized(String sessionId) {
        if (nativeHandle == 0) {
            nativeHandle = init(RuntimeData.getInstance().getContext(), sessionId);
        }
    }

    /**
     * Releases only a live handle, then resets it to 0 so ensureInitialized can create a new one.
     */
    public static void destroy() {
        if (0 != nativeHandle) {
            release(nativeHandle);
        }
        nativeHandle = 0;
    }

    private static boolean hasDeviceId() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    private static String getDeviceId() {
        return PrefsHelper.getInstance().getString("DEVICE_ID");
    }

    public static String resolveUrl(String url) {
        if (nativeHandle == 0 || TextUtils.isEmpty(url)) {
            return "";
        }

        String result = "";
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        url += RuntimeData.getInstance().getCommonFieldString();

        // The native call returns the final URL, which the dno step below may still edit.
        result = getData(RuntimeData.getInstance().getContext(), nativeHandle, url);
        
        if (hasDeviceId()) {
            String deviceId = getDeviceId();
            String dno = Uri.parse(result).getQueryParameter("dno");
            if (TextUtils.isEmpty(dno)) {
                // With no dno in the result the stored id is appended as "&dno=<id>"; with a
                // different one, String.replace swaps every occurrence of the old value in the
                // URL.
                result += "&dno=" + deviceId;
            } else if (!deviceId.equals(dno)) {
                result = result.replace(dno, deviceId);
                Logger.debug("XX", "替换dno:" + dno + " 替换成:" + deviceId);
            }
        } else {
            String dno = Uri.parse(result).getQueryParameter("dno");
            if (!TextUtils.isEmpty(dno)) {
                // While nothing is stored, the first non-empty dno returned is saved and wins on
                // later calls.
                PrefsHelper.getInstance().putString("DEVICE_ID", dno);
                Logger.debug("XX", "存入dno:" + dno);
            }
        }
        
        return result;
    }

    /**
     * Returns the first pair named "dno", or null when there is none.
     */
    private static NameValuePair findDnoPair(List<NameValuePair> list) {
        NameValuePair nameValuePair = null;
        for (NameValuePair v : list) {
            if (v.getName().equals("dno")) {
                nameValuePair = v;
                break;
            }
        }
        return nameValuePair;
    }

    public static void addCommonParams(List<NameValuePair> list) {
        if (nativeHandle == 0) {
            return;
        }
        list.addAll(RuntimeData.getInstance().getCommonField());
        // The native call receives the caller's list itself, so the dno lookup below sees whatever
        // it leaves in the list.
        getData1(RuntimeData.getInstance().getContext(), nativeHandle, list);
        
        if (hasDeviceId()) {
            String deviceId = getDeviceId();
            NameValuePair nameValuePair = findDnoPair(list);
            // Only an existing dno pair is overwritten; unlike resolveUrl, a missing one is not
            // added.
            if (nameValuePair != null && !nameValuePair.getValue().equals(deviceId)) {
                Logger.debug("XX", "替换dno:" + nameValuePair.getValue() + " 替换成:" + deviceId);
                nameValuePair.setValue(deviceId);
            }
        } else {
            NameValuePair nameValuePair = findDnoPair(list);
            if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getValue())) {
                PrefsHelper.getInstance().putString("DEVICE_ID", nameValuePair.getValue());
                Logger.debug("XX", "存入dno:" + nameValuePair.getValue());
            }
        }
    }

    private static native int init(Context nativeContext, String sessionId);

    private static native void getData1(Context nativecontent, int connect, Object params);

    private static native String getData(Context nativecontent, int connect, String url);

    private static native void release(int connect);

    /**
     * Takes no handle, so it does not depend on nativeHandle being set.
     */
    public native static void blurBitMap(Bitmap bitMap, int blur);

}
