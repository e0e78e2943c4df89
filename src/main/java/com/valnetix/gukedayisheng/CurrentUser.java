/*
 * Process-wide holder for the user's chat profile, the session id and a FragmentBean parked
 * between screens. The one instance comes from the synchronized getInstance, and each field keeps
 * its value until it is overwritten.
 */
package com.valnetix.gukedayisheng;

import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.yuntongxun.modle.ChatUserData;

public class CurrentUser {

    private static CurrentUser instance=null;
    private ChatUserData chatUserData=null;
    private FragmentBean fragmentBean=null;
    private String sessionId;

    /**
     * 获取单例
     * @return
     */
    public synchronized static CurrentUser getInstance(){
        if(instance==null)instance=new CurrentUser();
        return instance;
    }

    /**
     * Creates the profile on first use, then overwrites name, head and desc in place on each call.
     */
    public void saveChatUserData(String name,String head,String desc){
        if(chatUserData==null)chatUserData=new ChatUserData();
        chatUserData.setName(name);
        chatUserData.setHead(head);
        chatUserData.setDesc(desc);
    }

    /**
     * Lazily creates an empty profile, so this returns its JSON even before saveChatUserData has
     * run.
     */
    public String getChatUserData(){
        if(chatUserData==null)chatUserData=new ChatUserData();
        return chatUserData.toJson();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTempFragmentBean(FragmentBean fragmentBean) {
        this.fragmentBean = fragmentBean;
    }

    public FragmentBean getFragmentBean() {
        return fragmentBean;
    }
}
