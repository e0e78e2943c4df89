package com.valnetix.gukedayisheng.bean;

/**
 * One banner ad (home RoundImageList, news banners): picture, name, type code (AdvCd) with its
 * target id (AdvId), and a page address (Url). Field names as the server sends them (Gson).
 */
public class AdFirstBean {

    private int AdvId;
    private String AdvCd;
    private String AdvName;
    private String PhotoPath;
    private String Url;

    public int getAdvId() {
        return AdvId;
    }

    public String getAdvCd() {
        return AdvCd;
    }

    public String getAdvName() {
        return AdvName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getUrl() {
        return Url;
    }
}
