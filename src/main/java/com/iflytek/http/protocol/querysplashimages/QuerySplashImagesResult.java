/*
 * Keeps the splash image list together with the raw reply text. setXML and getXML only store and
 * return that text. The list is private and is filled through addItem, which skips nulls.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询闪屏图片的结果，连同原始应答 XML（存下后重启时再解析）
 */
public class QuerySplashImagesResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 原始应答 XML
     */
    private String mXml;

    /**
     * 闪屏图片列表
     */
    private List<SplashImageItem> mImageList = new ArrayList<SplashImageItem>();

    public void setXML(String xml)
    {
        mXml = xml;
    }

    public String getXML()
    {
        return mXml;
    }

    public void addItem(SplashImageItem item)
    {
        if (item != null)
        {
            mImageList.add(item);
        }
    }

    public List<SplashImageItem> getImageList()
    {
        return mImageList;
    }

    /**
     * The list is created with the object and never reassigned here, so no null check is needed.
     */
    public boolean isEmpty()
    {
        return mImageList.isEmpty();
    }
}
