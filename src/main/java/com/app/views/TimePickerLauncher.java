package com.app.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.app.controller.DataCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Date and time pickers starting at now; the callback gets "yyyy-MM-dd" or "HH:mm".
 */
public class TimePickerLauncher {

    public static void showDatePicker(Activity activity, HashMap<String, Object> options, final DataCallback<String> callback) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so month 11, day 3 gives "-12-03". A fixed locale
                // keeps ASCII digits whatever the device language.
                callback.dataCallback(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showTimePicker(Activity activity, HashMap<String, Object> options, final DataCallback<String> callback) {
        Calendar c = Calendar.getInstance();
        // 24-hour clock (last argument true); 9:05 gives "09:05".
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                callback.dataCallback(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }
}
