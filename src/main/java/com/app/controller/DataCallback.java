/*
 * Each overload drops rawData, then requestCode, ending in dataCallback(data), which does nothing.
 */
package com.app.controller;

public class DataCallback<T> {
    public void dataCallback(int requestCode, T data) {
        dataCallback(data);
    }

    public void dataCallback(int requestCode, T data, byte[] rawData) {
        dataCallback(requestCode, data);
    }

    public void dataCallback(T data){
    }
}
