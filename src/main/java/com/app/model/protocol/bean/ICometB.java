package com.app.model.protocol.bean;

/**
 * 长连接(icomet)收到的一行消息
 */
public class ICometB {
    public String type;
    public int seq;
    public String content;

    public boolean isData() {
        // Compared as constant.equals(type), so a null type matches none of these checks.
        return "data".equals(type);
    }

    public boolean isNoop() {
        return "noop".equals(type);
    }

    // 服务器要求从新的序号开始
    public boolean isReset() {
        return "next_seq".equals(type);
    }

    public boolean isClose() {
        return "close".equals(type);
    }
}
