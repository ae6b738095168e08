/*
 * Holds one search suggestion and works out its display text, mFmtedName, at construction. The
 * keyword-only constructor shows the keyword as given. The other two constructors build the name
 * from keyword, singer and song, falling back to a localized template that joins singer and song.
 * isSame compares two keys by that display name alone.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 关键字对象
 * 
 */
public class SearchKey implements Serializable
{
    private static final long serialVersionUID = 1l;
    
    public String keyword;
    public String singer;
    public String song;
    
    public String mFmtedName;
    /**
     * The word the user typed. Only the JSON constructor sets it, and it decides which of singer
     * or song goes first in the template.
     */
    private String mKeyWord;
    
    public SearchKey(String keyword)
    {
        this.keyword = keyword;
        this.mFmtedName = keyword;
        this.singer = "";
        this.song = "";
    }
    
    public SearchKey(String keyword, String singer, String song)
    {
        this.keyword = keyword;
        this.singer = singer;
        this.song = song;
        this.mFmtedName = initShowName(this);
    }
    
    /**
     * JSON Key对象解析构造函数
     * 
     * @param keyword
     *            搜索关键字
     * @param obj
     *            JSON对象
     */
    public SearchKey(String keyword, JSONObject obj)
    {
        // Must be assigned before initShowName runs, since the ordering reads it. A missing JSON
        // key leaves keyword, singer or song null.
        mKeyWord = keyword;
        if (obj.containsKey("keyword"))
        {
            this.keyword = obj.getString("keyword");
        }
        if (obj.containsKey("singer"))
        {
            this.singer = obj.getString("singer");
        }
        if (obj.containsKey("song"))
        {
            this.song = obj.getString("song");
        }
        this.mFmtedName = initShowName(this);
    }
    
    /**
     * Priority order: a non-blank keyword wins; then singer alone or song alone; otherwise both go
     * through the template. Example: singer "A", song "B", typed "B" gives format(B, A).
     */
    private String initShowName(SearchKey key)
    {
        String fmtedName = null;
        if (StringUtils.isNotBlank(key.keyword))
        {
            fmtedName = key.keyword;
        }
        else if (StringUtils.isNotBlank(key.singer) && StringUtils.isBlank(key.song))
        {
            fmtedName = key.singer;
        }
        else if (StringUtils.isNotBlank(key.song) && StringUtils.isBlank(key.singer))
        {
            fmtedName = key.song;
        }
        else
        {
            String format = MyApplication.getInstance().getApplicationContext().getString(R.string.search_associate_tip);
            // The song comes first only when the typed word appears in the song and not in the
            // singer. Every other case, including no typed word, puts the singer first.
            if (StringUtils.isNotBlank(mKeyWord) && key.singer != null && key.song != null)
            {
                if (key.singer.contains(mKeyWord) && !key.song.contains(mKeyWord))
                {
                    fmtedName = String.format(format, key.singer, key.song);
                }
                else if (key.song.contains(mKeyWord) && !key.singer.contains(mKeyWord))
                {
                    fmtedName = String.format(format, key.song, key.singer);
                }
                else
                {
                    fmtedName = String.format(format, key.singer, key.song);
                }
            }
            else
            {
                fmtedName = String.format(format, key.singer, key.song);
            }
        }
        return fmtedName;
    }
    
    public boolean isSame(SearchKey key)
    {
        // Two keys match when both display names are null or their contents are equal.
        return key != null && (key.mFmtedName == this.mFmtedName || (key.mFmtedName != null && key.mFmtedName.equals(this.mFmtedName)));
    }
}
