/*
 * Holds one chat message row as the local store keeps it: its ids, type, read and send state,
 * times, the sender card JSON and, for file messages, the remote URL, local path and extension.
 * The three groups of int constants name the values used for messageType, readStatus and imState.
 * After a send, CCPHelper.onSendInstanceMessage passes the message id and the new send state to
 * CCPSqliteManager. Plain getters and setters carry every field, and nothing is checked on the way
 * in.
 */
package com.valnetix.gukedayisheng.yuntongxun.modle;

/**
 * One IM message of a consult's group chat, as kept in the local store (CCPSqliteManager).
 */
public class IMChatMessageDetail {
    /**
     * Values for messageType; no setter checks them, so any int can be stored.
     */
    public static final int TYPE_MSG_TEXT = 1;
    public static final int TYPE_MSG_FILE = 2;
    public static final int TYPE_MSG_VOICE = 3;

    /**
     * Values for readStatus; a fresh object holds 0, which is STATE_UNREAD, until it is set.
     */
    public static final int STATE_UNREAD = 0;
    public static final int STATE_READED = 1;

    /**
     * Values for imState; a fresh object holds 0, which is STATE_IM_SENDING. CCPHelper turns a
     * send result with reason 0 into STATE_IM_SEND_SUCCESS and any other reason into
     * STATE_IM_SEND_FAILED.
     */
    public static final int STATE_IM_SENDING = 0;
    public static final int STATE_IM_SEND_SUCCESS = 1;
    public static final int STATE_IM_SEND_FAILED = 2;

    private String messageId;
    /** The group (the consult's VoIP account). */
    private String sessionId;
    /**
     * The consult order the message belongs to, the same id that IMConversation carries for the
     * conversation.
     */
    private int orderId;
    private int messageType;
    /** The sender's VoIP account. */
    private String groupSender;
    private int readStatus;
    private int imState;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String dateCreated;
    /** The time shown on the row. */
    private String curDate;
    /**
     * The sender card as JSON, in the form ChatUserData.toJson writes it.
     */
    private String userData;
    private String messageContent;
    private String fileUrl;
    private String filePath;
    private String fileExt;
    private int duration;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getGroupSender() {
        return groupSender;
    }

    public void setGroupSender(String groupSender) {
        this.groupSender = groupSender;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getImState() {
        return imState;
    }

    public void setImState(int imState) {
        this.imState = imState;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
