/*
 * Holds the JPEG quality, maximum width and width:height ratio used to process a cropped photo. It
 * has factory methods for the 1:1 and 9:16 frames and a builder for temporary output file paths.
 * Hashing and equality go through a JSON form of the object's properties, so configs with the same
 * values compare equal.
 */
package com.iflytek.crop;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.helper.StoragePaths;

import java.io.Serializable;

public class PhotoProcessConfig implements Serializable {
    private static final long serialVersionUID = -7235381241484609695L;

    public static final int DEF_QUALITY = 70;
    public static final int DEF_MWIDTH = 1080;
    /**
     * Values returned by getScale. 9/16 in integer division is 0, and 1/1 is 1.
     */
    public static final int SCALE_9_16 = 0;
    public static final int SCALE_1_1 = 1;

    private int quality = DEF_QUALITY;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getScaleW() {
        return scaleW;
    }

    public void setScaleW(int scaleW) {
        this.scaleW = scaleW;
    }

    public int getScaleH() {
        return scaleH;
    }

    public void setScaleH(int scaleH) {
        this.scaleH = scaleH;
    }

    private int maxWidth = DEF_MWIDTH;
    private int scaleW = DEF_SCALEW;
    private int scaleH = DEF_SCALEH;
    private static final int DEF_SCALEW = 1;
    private static final int DEF_SCALEH = 1;
    private static final String destFormat;

    public PhotoProcessConfig(int scalew, int scaleh) {
        this.scaleW = scalew;
        this.scaleH = scaleh;
    }

    public PhotoProcessConfig() {
    }

    public PhotoProcessConfig(int quality, int maxWidth, int scaleW, int scaleH) {
        this.quality = quality;
        this.maxWidth = maxWidth;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }

    public static PhotoProcessConfig getDefaultConfig() {
        return new PhotoProcessConfig(1, 1);
    }

    /**
     * Names a file in the temporary crop directory as the source path's hash, an underscore and
     * the current time in milliseconds, with a .jpg ending. Crops of one photo made in different
     * milliseconds get different names.
     */
    public static String getDestPath(String orgPath) {

        return String.format(destFormat, orgPath.hashCode(), System.currentTimeMillis());
    }

    static {
        destFormat = StoragePaths.getInstance().getTmpCropDir() + "%d_%d.jpg";
    }

    @Override
    public int hashCode() {
        // Hashes the JSON built from the bean properties, so equal values give equal hashes.
        // equals compares only these hashes.
        return JSONObject.toJSON(this).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoProcessConfig) {
            return o == this || ((PhotoProcessConfig) o).hashCode() == hashCode();
        }
        return false;
    }


    public static final PhotoProcessConfig getConfig_1_1() {
        return new PhotoProcessConfig(DEF_QUALITY, DEF_MWIDTH, 1, 1);
    }

    public static final PhotoProcessConfig getConfig_9_16() {
        return new PhotoProcessConfig(DEF_QUALITY, DEF_MWIDTH, 9, 16);
    }

    public int getScale() {
        return this.scaleW / this.scaleH;
    }
}
