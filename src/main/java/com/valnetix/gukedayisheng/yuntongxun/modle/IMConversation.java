package com.valnetix.gukedayisheng.yuntongxun.modle;

/**
 * One local IM conversation: a consult's group (id = the consult's VoIP account) and order, with its
 * latest message, that message's time ("yyyy-MM-dd HH:mm:ss") and the count of unread messages.
 */
public class IMConversation {
    private String id;
    private int orderId;
    private String recentMessage;
    private String dateCreated;
    private String unReadNum;

    public IMConversation(String id, int orderId, String recentMessage, String dateCreated, String unReadNum) {
        this.id = id;
        this.orderId = orderId;
        this.recentMessage = recentMessage;
        this.dateCreated = dateCreated;
        this.unReadNum = unReadNum;
    }

    public String getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getRecentMessage() {
        return recentMessage;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getUnReadNum() {
        return unReadNum;
    }
}
