/*
 * Fans out messages of type T to a lazily created set of PushListener objects; parseAndPublish
 * first turns JSON text into clazz with fastjson. connect, close and release do nothing here and
 * are overridden by subclasses, as CometConnection does for connect and close.
 */
package com.app.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.app.util.Logger;

import java.util.HashSet;
import java.util.Set;

public abstract class MessageDispatcher<T> {
    private Set<PushListener<T>> listeners = null;

    public void publish(T message) {
        notifyListeners(message);
    }

    public void parseAndPublish(String content, Class<T> clazz) {
        // A JSONException is logged and the message dropped; other exceptions reach the caller.
        try {
            T message = JSON.parseObject(content, clazz);
            notifyListeners(message);
        } catch (JSONException ex) {
            Logger.error("消息MsgBase:com.alibaba.fastjson.JSONException:"
                    + content);
        }
    }

    public void addListener(PushListener<T> listener) {
        if (listeners == null) {
            listeners = new HashSet<PushListener<T>>();
        }
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PushListener<T> listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    public void notifyListeners(T message) {
        if (listeners == null)
            return;
        // The set is iterated directly, so a listener must not add or remove listeners inside
        // message().
        for (PushListener<T> listener : listeners) {
            listener.message(message);
        }
    }

    public boolean hasListeners() {
        return listeners != null && listeners.size() != 0;
    }

    public void connect(String url, Class<T> clazz) {

    }

    public void close() {

    }

    public void release() {

    }
}
