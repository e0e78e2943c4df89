package com.valnetix.gukedayisheng.yuntongxun.modle;

import com.google.gson.Gson;

/**
 * The sender's card carried in an IM message's user data as JSON (name, head picture URL, description).
 */
public class ChatUserData {
    private String name;
    private String head;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
