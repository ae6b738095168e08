package com.iflytek.ringdiyclient.cordova.plugin;

/**
 * 网页通过插件传来的分享内容（JSON字段名与属性名相同）。
 * shareType：空或0 弹出分享面板，1 微信朋友圈，2 微信好友，3 QQ好友，4 微博，5 QQ空间
 */
public class ShareItem {
    public String shareType;
    public String title;
    public String description;
    public String webUrl;
    public String picUrl;
    public String audioUrl;
    public String workId;
}
