/*
 * Holds one splash image entry and links it to a cached file on disk. parse fills the fields from
 * the child tags of one image element. getFilePath names the cache file after the MD5 of the image
 * URL inside the splash directory. toFileItem pairs that path with the URL for
 * SplashImageCacheTask, and isValid tests whether the file exists. isTimeout and isInTime compare
 * the stored start and end strings, read with TIME_FORMAT, against the current time.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.SplashImageCacheTask;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.Md5Util;
import com.iflytek.xml.XmlElementUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 闪屏图片信息
 *
 */
public class SplashImageItem implements Serializable {


    /**
     * Fixed so that instances serialized earlier can still be read back; changing it breaks that.
     */
    private static final long serialVersionUID = -5595330877288124272L;

    /**
     * 时间格式
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 图片ID
     */
    public String mId;

    /**
     * 图片url
     */
    public String mUrl;

    /**
     * 链接url
     */
    public String mLinkUrl;

    /**
     * 开始时间
     */
    public String mStartTime;

    /**
     * 结束时间
     */
    public String mEndTime;

    /**
     * 判断是否已经过了有效时间
     * 
     * @return 是否过期
     */
    public boolean isTimeout() {
        try {
            return DateUtils.isNowAfter(mEndTime, TIME_FORMAT);
        } catch (Exception e) {
            // An end time that is missing or does not match TIME_FORMAT counts as expired.
            return true;
        }
    }

    /**
     * 判断现在是否在起止时间内
     */
    public boolean isInTime() {
        try {
            return DateUtils.isBetween(mStartTime, mEndTime, TIME_FORMAT);
        } catch (Exception e) {
            // On any parse failure the item counts as outside its window. With a bad end time the
            // item is therefore both timed out and not in time.
            return false;
        }
    }

    /**
     * 获取文件信息
     * 
     * @return FileItem
     */
    public SplashImageCacheTask.ImageItem toFileItem() {
        // The path is recomputed, and the directory ensured, on every call.
        return new SplashImageCacheTask.ImageItem(mUrl, getFilePath());
    }

    /**
     * 判断当前的图片项是否合法
     * 
     * @return true 合法； false 不合法。
     */
    public boolean isValid() {
        // 文件不存在也是非法
        String filename = getFilePath();
        if (filename == null) {
            return false;
        }

        // Validity depends only on whether a file exists at the cached path for mUrl.
        if (!(new File(filename)).exists()) {
            return false;
        }

        return true;
    }

    /**
     * 从xml格式中获取
     */
    public static SplashImageItem parse(XmlPullParser parser, String defaultEndTag)
    throws XmlPullParserException, IOException {
        int event;
        String tag;
        // Fields whose tags never appear stay null. Parsing begins at the parser's current event,
        // normally the start tag of the element itself.
        SplashImageItem image = new SplashImageItem();
        event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            tag = parser.getName();
            // Text and document events have no name and are passed over.
            if (null != tag) {
                if (event == XmlPullParser.START_TAG) {
                    // 解析各字段内容
                    if ("id".equalsIgnoreCase(tag)) {
                        image.mId = XmlElementUtil.readText(parser, tag);
                    } else if ("picurl".equalsIgnoreCase(tag)) {
                        image.mUrl = XmlElementUtil.readText(parser, tag);
                    } else if ("linkurl".equalsIgnoreCase(tag)) {
                        image.mLinkUrl = XmlElementUtil.readText(parser, tag);
                    } else if ("start".equalsIgnoreCase(tag)) {
                        image.mStartTime = XmlElementUtil.readText(parser, tag);
                    } else if ("end".equalsIgnoreCase(tag)) {
                        image.mEndTime = XmlElementUtil.readText(parser, tag);
                    }
                } else if ((event == XmlPullParser.END_TAG)
                        && defaultEndTag.equalsIgnoreCase(tag)) {
                    break;
                }
            }
            event = parser.next();
        }
        return image;
    }

    /**
     * 获取文件路径
     *
     * @return String
     */
    public String getFilePath() {
        // 获取splash目录
        StoragePaths sp = StoragePaths.getInstance();

        // The MD5 of mUrl is appended directly to dirName, with no separator added here.
        String dirName = sp.getSplashDir();

        // 创建目录
        StoragePaths.ensureDir(dirName);

        // 返回路径，文件名为MD5
        return dirName + Md5Util.md5(mUrl);
    }
}
