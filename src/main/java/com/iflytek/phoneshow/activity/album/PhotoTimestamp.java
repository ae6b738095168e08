/*
 * Holds one formatted date string, shown as the title row above that day's photos.
 */
package com.iflytek.phoneshow.activity.album;

/**
 * 照片列表中按日期分组的标题行
 */
public class PhotoTimestamp {

    private final String timestamp;

    public PhotoTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
