/*
 * Receives pushed payloads through message, and client ids with their source through cid.
 */
package com.app.msg;

public interface PushListener<T> {
    void message(T message);
    void cid(String source, String clientId);

}
