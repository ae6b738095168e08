/*
 * Walks an XML reply from the pull parser's current event. It copies the text of the status,
 * returncode, returndesc, audiourl and duration tags into a DiyRingTTSResult. Tags are matched by
 * exact, case-sensitive name at any depth, and other tags are stepped over. The loop ends at the
 * end of the document or at the first closing result tag, matched case-insensitively, so anything
 * after that tag is not read.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * tts自定义铃声结果解析
 */
public final class DiyRingTTSParser extends XmlResultParser{
    @Override
    public final BaseResult parseXml(XmlPullParser xmlPullParserPar)
            throws XmlPullParserException, IOException {
        DiyRingTTSResult resultObject = new DiyRingTTSResult();
        int eventType = xmlPullParserPar.getEventType();
        // If a known tag appears twice, the later value overwrites the earlier one.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events. Each comparison calls equals on the
            // literal, so a null tag simply fails to match.
            String tag = xmlPullParserPar.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("status".equals(tag)){
                    String status = XmlElementUtil.readText(xmlPullParserPar,"status");
                    resultObject.setStatus(status);
                }
                else if ("returncode".equals(tag)){
                    String returncode = XmlElementUtil.readText(xmlPullParserPar,"returncode");
                    resultObject.setReturnCode(returncode);
                }
                else if ("returndesc".equals(tag)){
                    String returndesc = XmlElementUtil.readText(xmlPullParserPar,"returndesc");
                    resultObject.setReturnDesc(returndesc);
                }
                else if ("audiourl".equals(tag)){
                    String audiourl = XmlElementUtil.readText(xmlPullParserPar,"audiourl");
                    resultObject.setAudioUrl(audiourl);
                }
                else if ("duration".equals(tag)){
                    String duration = XmlElementUtil.readText(xmlPullParserPar,"duration");
                    // duration is kept as text, with no number conversion here.
                    resultObject.setDuration(duration);
                }
            }else if (eventType == XmlPullParser.END_TAG){
                if ("result".equalsIgnoreCase(tag)){
                    // break leaves the loop before next(), so the parser is left on the closing
                    // result tag.
                    break;
                }
            }
            eventType = xmlPullParserPar.next();
        }
        return resultObject;
    }
}
