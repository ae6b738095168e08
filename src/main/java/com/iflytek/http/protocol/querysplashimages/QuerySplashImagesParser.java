/*
 * Parses the splash image query response with an XML pull parser. parse first copies the raw
 * response text into xmlText and then hands the bytes to the superclass parse. parseXml attaches
 * that text to a new result, copies status, returndesc and returncode, and gives every image
 * element to SplashImageItem.parse. It stops at the closing result tag or at the end of the
 * document.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询闪屏图片返回的分析类
 * 
 */
public final class QuerySplashImagesParser extends XmlResultParser
{

    /**
     * xml 文本
     */
    private String xmlText;

    /**
     * xmlText must be filled here before parseXml reads it. If parseXml runs without this step,
     * the result gets null or the text of an earlier response held by the same parser.
     */
    @Override
    public final BaseResult parse(ByteArrayOutputStream bos)
            throws XmlPullParserException, IOException
    {
        // 复制原有Xml文本，用于后期xml文本的存储
        xmlText = bos.toString();
        return super.parse(bos);
    }

    /**
     * 复写解析类
     * 
     * @param parser
     *            解析用的对像
     * @return 解析结果
     */
    @Override
    protected final BaseResult parseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {

        QuerySplashImagesResult result = new QuerySplashImagesResult();

        // 设置Xml字段
        result.setXML(xmlText);

        int eventType = parser.getEventType();
        // The tag name is read again after every next() call below, so each check sees the current
        // event's tag. For text events the name is null, which the literal-first equals calls
        // tolerate.
        String name = parser.getName();

        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // status and returndesc must match exactly, while returncode and image match in
                // any letter case.
                if ("status".equals(name))
                {
                    result.setStatus(XmlElementUtil
                            .readText(parser, name));
                }
                else if ("returndesc".equals(name))
                {
                    result.setReturnDesc(XmlElementUtil
                            .readText(parser, name));
                }
                else if ("returncode".equalsIgnoreCase(name))
                {
                    result.setReturnCode(XmlElementUtil
                            .readText(parser, name));
                }
                else if ("image".equalsIgnoreCase(name))
                {
                    // SplashImageItem.parse consumes events up to the matching end tag, so the
                    // outer loop resumes after that image. Each image element adds one item, in
                    // document order.
                    result.addItem(SplashImageItem.parse(parser,
                            name));
                }
            }

            // Stopping at the end of result leaves any later content unread.
            if ((eventType == XmlPullParser.END_TAG)
                    && "result".equalsIgnoreCase(name))
            {
                break;
            }

            eventType = parser.next();
            name = parser.getName();
        }

        return result;
    }

}
