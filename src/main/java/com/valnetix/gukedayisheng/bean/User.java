/*
 * Holds one user's profile as plain fields: identity and session token, contact details, location
 * ids, counters, and a group of sub-account and VoIP credentials. Unlike the Gson beans beside it,
 * no field carries @SerializedName, so any name-based mapping reads the capitalized field names as
 * they stand, such as Token or CityId. It extends BaseBean and is Serializable so the whole object
 * can be stored or passed as one.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class User extends BaseBean implements Serializable {

    /**
     * Field names start with a capital letter, and most setters assign the bare field name because
     * their lower-case parameter does not shadow it; only setEMail needs this., since its
     * parameter is also named EMail.
     */
    private int Id;
    private long Birthday;
    private String Token;
    private String NickName;
    private String Telephone;
    private String EMail;
    private String PhotoPath;
    private String InviteCode;

    private String CityName;

    /**
     * BoneNum, OrderNum, EvalNum and CollNum are int counters that stay 0 until set.
     */
    private int BoneNum;
    private int OrderNum;
    private int EvalNum;

    private int CollNum;

    private int CityId;

    private int ProvId;

    private int Sex;


    /**
     * SubAccountSid, SubToken, VoipAccount and VoipPwd are kept as plain strings with matching
     * getters and setters, and nothing here transforms them.
     */
    private String SubAccountSid;
    private String SubToken;
    private String VoipAccount;
    private String VoipPwd;

    public String getVoipAccount() {
        return VoipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        VoipAccount = voipAccount;
    }

    public String getVoipPwd() {
        return VoipPwd;
    }

    public void setVoipPwd(String voipPwd) {
        VoipPwd = voipPwd;
    }

    public String getSubAccountSid() {
        return SubAccountSid;
    }

    public void setSubAccountSid(String subAccountSid) {
        SubAccountSid = subAccountSid;
    }

    public String getSubToken() {
        return SubToken;
    }

    public void setSubToken(String subToken) {
        SubToken = subToken;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getProvId() {
        return ProvId;
    }

    public void setProvId(int provId) {
        ProvId = provId;
    }

    public int getCollNum() {
        return CollNum;
    }

    public void setCollNum(int collNum) {
        CollNum = collNum;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getBoneNum() {
        return BoneNum;
    }

    public void setBoneNum(int boneNum) {
        BoneNum = boneNum;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getEvalNum() {
        return EvalNum;
    }

    public void setEvalNum(int evalNum) {
        EvalNum = evalNum;
    }

    public long getBirthday() {
        return Birthday;
    }

    /**
     * This overload takes an int that is widened to long on assignment, so setBirthday(5) stores
     * 5L, exactly as the long overload would.
     */
    public void setBirthday(int birthday) {
        Birthday = birthday;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }



}
