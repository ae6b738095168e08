/*
 * Parses the XML reply of the voice model query into a QueryVoiceModelResult. parse first stores
 * the whole response text in mXml and then delegates to the base parse. parseXml copies that text
 * into the result and walks the pull events, reading the status fields and handing each voicerole
 * element to VoiceModelRole.parse.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryVoiceModelParser extends XmlResultParser
{
    /**
     * Per-instance state set by parse. If parseXml runs without parse first, the result gets no
     * XML or the text of an earlier reply.
     */
    private String mXml = null;

    @Override
    public final BaseResult parse( final ByteArrayOutputStream source )
            throws XmlPullParserException, IOException
    {
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        mXml = source.toString();
        return super.parse( source );
    }

    @Override
    public final BaseResult parseXml( XmlPullParser parser )
            throws XmlPullParserException, IOException
    {
        QueryVoiceModelResult result = new QueryVoiceModelResult();

        result.setXML( mXml );

        int eventType = parser.getEventType();
        while ( eventType != XmlPullParser.END_DOCUMENT )
        {
            String tag = parser.getName();
            switch ( eventType )
            {
                case XmlPullParser.START_TAG:
                    if ( "status".equalsIgnoreCase( tag ) )
                        result.setStatus( XmlElementUtil.readText( parser, tag ) );
                    else if ( "returncode".equalsIgnoreCase( tag ) )
                        result.setReturnCode( XmlElementUtil.readText( parser, tag ) );
                    else if ( "returndesc".equalsIgnoreCase( tag ) )
                        result.setReturnDesc( XmlElementUtil.readText( parser, tag ) );
                    else if ( "voicerole".equalsIgnoreCase( tag ) )
                        result.addRole( QueryVoiceModelResult.VoiceModelRole.parse( parser, tag ) );
                    break;
            }

            // The loop stops at the closing result tag, so content after it is not read. Tag names
            // are matched case-insensitively.
            if ( eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase( tag ) )
                break;

            eventType = parser.next();
        }

        return result;
    }
}
