package com.app.model.net;

import lombok.Getter;

/**
 * Timeouts of an HTTPCaller, in seconds.
 */
@Getter
public class HttpConfig {
    private int connectTimeout = 15;
    private int writeTimeout = 30;
    private int readTimeout = 30;

    /**
     * All three values are in seconds. They take effect only when passed to setHttpConfig, which
     * builds a new client.
     */
    public void setTime(int connectTimeout, int writeTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }
}
