/*
 * One message. All fields are fixed after construction except readStatus.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 消息列表中的一条消息。readStatus：0 未读，1 已读；msgType：0 系统消息，2 线路消息。
 */
public class MessageInfo {

    private int msgId;
    private String title;
    private String content;
    private String time;
    private int readStatus;
    private String msgRes;
    /**
     * Values other than the documented 0 and 2 are kept as received, with no check.
     */
    private int msgType;

    public MessageInfo(int msgId, String title, String content, String time, int readStatus, String msgRes, int msgType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.time = time;
        this.readStatus = readStatus;
        this.msgRes = msgRes;
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getReadStatus() {
        return readStatus;
    }

    /**
     * No range check is done, so the caller must pass 0 or 1.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getMsgRes() {
        return msgRes;
    }

    public int getMsgType() {
        return msgType;
    }
}
