/*
 * Serializable task record that pairs an original image path with its derived destination path and
 * a replaceable crop config.
 */
package com.iflytek.crop;

import java.io.Serializable;

/**
 * 一张照片的处理任务：原图路径、处理结果写到的文件和所用的裁剪参数。
 * 目标文件名由原图路径生成（PhotoProcessConfig.getDestPath），参数默认 1:1。
 */
public final class PhotoProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String originalPath;
    private final String destinationPath;
    private PhotoProcessConfig config;

    public PhotoProcessInfo(String originalPath) {
        this.originalPath = originalPath;
        // A null original path leaves the destination null instead of deriving one.
        this.destinationPath = originalPath != null ? PhotoProcessConfig.getDestPath(originalPath) : null;
        // Every new record starts with the default config until setConfig replaces it.
        this.config = PhotoProcessConfig.getDefaultConfig();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public PhotoProcessConfig getConfig() {
        return config;
    }

    public void setConfig(PhotoProcessConfig config) {
        this.config = config;
    }
}
