/* Stand-in for the Umeng social SDK (not the vendor's code): the common part of the platform share contents. */
package com.umeng.socialize.media;

public class SimpleShareContent implements UMediaObject {
    protected String title;
    protected String content;
    protected String targetUrl;
    protected UMImage image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
