/*
 * Holds one media-store image folder, filled from a cursor row by SelectPhotoActivity.readAlbums.
 */
package com.iflytek.crop;

/**
 * 相册（媒体库中的一个图片目录）：目录 id、名称、封面图路径和图片数
 */
public final class Album {
    String bucketId;
    String name;
    String cover;
    int count;
}
