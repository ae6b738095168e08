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
    public final BaseResult parseXml(XmlPullParser xmlpullparser)
        throws XmlPullParserException, IOException
    {
        OpenRingResult openringresult = new OpenRingResult();
        // Event 1 is END_DOCUMENT, so a reply that never closes its result element still ends the
        // loop here.
        for(int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
        {
            String name = xmlpullparser.getName();
            // Event 2 is START_TAG. The name is read before the branch because the END_TAG check
            // below needs it too.
            if(eventType == 2)
            {
                if("status".equalsIgnoreCase(name))
                    openringresult.setStatus(XmlElementUtil.readText(xmlpullparser, name));
                else
                if("returncode".equalsIgnoreCase(name))
                    openringresult.setReturnCode(XmlElementUtil.readText(xmlpullparser, name));
                else
                if("returndesc".equalsIgnoreCase(name))
                    openringresult.setReturnDesc(XmlElementUtil.readText(xmlpullparser, name));
                else
                if("userinfo".equalsIgnoreCase(name))
                    openringresult.setUserBussnessInfo(UserBussnessInfo.parse(xmlpullparser));
            }
            // the event type read at the top of this pass is checked, not the parser's current one
            if(eventType == 3 && "result".equalsIgnoreCase(name))
                break;
        }

        return openringresult;
    }
}
