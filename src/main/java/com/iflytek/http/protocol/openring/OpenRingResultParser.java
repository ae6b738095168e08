package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an OpenRing reply into an OpenRingResult. Elements it does not know are skipped, and
 * fields missing from the reply stay unset.
 */
public final class OpenRingResultParser extends XmlResultParser
{

    public OpenRingResultParser()
    {
    }

    @Override
    public final BaseResult parseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        OpenRingResult openringresult = new OpenRingResult();
        // A reply that never closes its result element still ends the loop at END_DOCUMENT.
        for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            String name = parser.getName();
            // The name is read before the branch because the END_TAG check below needs it too.
            if(eventType == XmlPullParser.START_TAG)
            {
                if("status".equalsIgnoreCase(name))
                    openringresult.setStatus(XmlElementUtil.readText(parser, name));
                else
                if("returncode".equalsIgnoreCase(name))
                    openringresult.setReturnCode(XmlElementUtil.readText(parser, name));
                else
                if("returndesc".equalsIgnoreCase(name))
                    openringresult.setReturnDesc(XmlElementUtil.readText(parser, name));
                else
                if("userinfo".equalsIgnoreCase(name))
                    openringresult.setUserBussnessInfo(UserBussnessInfo.parse(parser));
            }
            // the event type read at the top of this pass is checked, not the parser's current one
            if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
                break;
        }

        return openringresult;
    }
}
