/*
 * Holds one day's sign-in record: a day number, a sign_in_status code and a date string, each with
 * a plain getter and setter and no checks.
 */
package com.app.model.protocol.bean;

public class SignDayInfoB {
    /**
     * day and the date String are stored separately, and nothing keeps them consistent.
     */
    private int day;
    private int sign_in_status;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;
}
