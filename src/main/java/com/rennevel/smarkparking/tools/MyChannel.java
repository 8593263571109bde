/*
 * A plain bean for one home-screen channel entry, with a getter and setter for each field and no
 * logic. Unset fields read as null for the strings and 0 for the ints. Nothing here checks the int
 * flags.
 */
package com.rennevel.smarkparking.tools;

/**
 * 首页频道（raw/news_list 中的一项）
 */
public class MyChannel {

    /** 频道名称 */
    private String title;
    /** 图标的 drawable 名称 */
    private String url;
    private int channelType;
    private int isFix;
    private int isSubscrible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    public int getIsSubscrible() {
        return isSubscrible;
    }

    public void setIsSubscrible(int isSubscrible) {
        this.isSubscrible = isSubscrible;
    }
}
