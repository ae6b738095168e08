/*
 * BaseResult holding the audio URL and duration as strings behind getters and setters; the
 * duration stays unparsed, so callers must convert it themselves.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

/**
 * 文字合成铃声 结果：合成音频地址与时长
 */
public class DiyRingTTSResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mAudioUrl;

    private String mDuration;

    public final String getAudioUrl() {
        return mAudioUrl;
    }

    public final void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public final String getDuration() {
        return mDuration;
    }

    public final void setDuration(String duration) {
        mDuration = duration;
    }
}
