/*
 * Serializable record of a local audio file. It can be matched against a search keyword and is
 * sorted by the upper-case pinyin of its name, falling back to the raw name when no pinyin was
 * computed.
 */
package com.iflytek.utility;

import android.net.Uri;

import com.iflytek.ui.MyApplication;

import java.io.Serializable;

/**
 * 本地音频信息：路径、名称和歌手，按名称拼音排序
 */
public class AudioInfo implements Serializable, Comparable<AudioInfo> {

    private static final long serialVersionUID = 2385436735471395102L;

    public String mPath;
    public String mName;
    public String mSinger;

    /** 名称的拼音（大写），用于排序和搜索；未计算时为null */
    private String mPinyin;

    public AudioInfo() {
    }

    /**
     * 从媒体库（或file://地址）读取音频信息；uri为空或读不到时各项为空
     */
    public AudioInfo(Uri uri) {
        if (uri == null) {
            return;
        }
        AudioInfo info = LocalAudioScanner.getAudioInfo(MyApplication.getInstance(), uri.toString());
        if (info != null) {
            mPath = info.mPath;
            mSinger = info.mSinger;
            setName(info.mName, true);
        }
    }

    /**
     * 设置名称；withPinyin为true时同时计算拼音
     */
    public void setName(String name, boolean withPinyin) {
        mName = name;
        // Passing withPinyin false, or a null name, clears any earlier pinyin, so compareTo falls
        // back to the name.
        mPinyin = (withPinyin && name != null) ? PinyinUtils.toPinyin(name).toUpperCase() : null;
    }

    public String getTitle() {
        return mName;
    }

    /**
     * 名称、名称拼音或歌手包含关键字（关键字已转为大写）
     */
    public boolean isMatch(String keyword) {
        if (ContactInfo.matchesName(mName, keyword)) {
            return true;
        }
        // The keyword must already be upper case. The singer is upper-cased before the substring
        // test, so singer "Jay" matches keyword "JA".
        return mSinger != null && mSinger.toUpperCase().contains(keyword);
    }

    @Override
    public int compareTo(AudioInfo another) {
        // A null name compares as the empty string, which puts unnamed entries before named ones.
        String mine = mPinyin != null ? mPinyin : (mName == null ? "" : mName);
        String other = another.mPinyin != null ? another.mPinyin : (another.mName == null ? "" : another.mName);
        return mine.compareTo(other);
    }
}
