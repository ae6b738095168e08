/*
 * Holds one theme's settings and converts itself to a fastjson JSONObject. The settings are a loop
 * flag, a ThemeType, an audio file, and separate info blocks for video, single-image and
 * multi-image content. toJSON serialises through the getters with the CONFIG features, so those
 * features decide how unset values appear in the output.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.iflytek.phoneshow.type.ThemeType;

import java.util.ArrayList;
import java.util.List;

public class Theme implements BaseDomain {

    private static final long serialVersionUID = -2593973817290913912L;

    private boolean isLoop;
    private ThemeType type;
    private String audioFile;
    private ThemeVideoInfo infoVideo;
    private ThemeSingleImageInfo infoSingleImage;
    private ThemeMultiImageInfo infoMultiImage;

    /**
     * Writes to a string, closing the buffer in finally even if writing throws, then parses the
     * string back into a JSONObject. Under CONFIG an unset audioFile comes out as an empty string.
     * Unset info blocks stay in the output as null-valued keys instead of being omitted.
     */
    public JSONObject toJSON() {
        String result = null;
        SerializeWriter buf = new SerializeWriter();
        try {
            JSONSerializer jsonSerializer = new JSONSerializer(buf);
            for (SerializerFeature feature : CONFIG) {
                jsonSerializer.config(feature, true);
            }
            // Forced off after the loop, so the ThemeType is not written through its toString().
            jsonSerializer.config(SerializerFeature.WriteEnumUsingToString, false);
            jsonSerializer.write(this);
            result = buf.toString();
        } finally {

            buf.close();
        }

        return JSON.parseObject(result);
    }

    public static class ThemeVideoInfo implements BaseDomain {
        public String file;
        public boolean isEnableAudio;
    }

    public static class ThemeSingleImageInfo implements BaseDomain {
        public String file;
    }

    public static class ThemeMultiImageInfo implements BaseDomain {

        public static final int MIN_INTERVAL = 500;
        public int interval = 1000;
        public int animDuration = 1000;
        public List<String> fileList = new ArrayList<>();
    }

    public boolean getIsLoop() {
        return this.isLoop;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public ThemeType getType() {
        return this.type;
    }

    /**
     * Takes a numeric code and keeps the ThemeType that getByValue maps it to, so the type goes in
     * as an int and comes out as an enum.
     */
    public void setType(int typecode) {
        this.type = ThemeType.getByValue(typecode);
    }

    public String getAudioFile() {
        return this.audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public ThemeVideoInfo getInfoVideo() {
        return this.infoVideo;
    }

    public void setInfoVideo(ThemeVideoInfo videoDir) {
        this.infoVideo = videoDir;
    }

    public ThemeSingleImageInfo getInfoSingleImage() {
        return this.infoSingleImage;
    }

    public void setInfoSingleImage(ThemeSingleImageInfo infoSingleImage) {
        this.infoSingleImage = infoSingleImage;
    }

    public ThemeMultiImageInfo getInfoMultiImage() {
        return this.infoMultiImage;
    }

    public void setInfoMultiImage(ThemeMultiImageInfo infoMultiImage) {
        this.infoMultiImage = infoMultiImage;
    }

    private static final SerializerFeature CONFIG[] = new SerializerFeature[]{SerializerFeature.WriteNullBooleanAsFalse, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNonStringKeyAsString, SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullStringAsEmpty,};
}
