/*
 * Walks an XML pull stream and copies the text of the status, returndesc, returncode and image
 * elements into one RandomCodeResult. It stops at the closing result tag or at the end of the
 * document, whichever comes first.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RandomCodeResultParser extends XmlResultParser {
	@Override
	public BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		RandomCodeResult randomCodeResult = new RandomCodeResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// nextText moves the parser onto the element's end tag, so the next() call at the
				// bottom of the loop continues after that element.
				if ("status".equals(parser.getName()))
					randomCodeResult.setStatus(parser.nextText());
				else if ("returndesc".equals(parser.getName()))
					randomCodeResult.setReturnDesc(parser.nextText());
				else if ("returncode".equals(parser.getName()))
					randomCodeResult.setReturnCode(parser.nextText());
				else if ("image".equals(parser.getName()))
					randomCodeResult.setImage(parser.nextText());
			case XmlPullParser.END_TAG:	
				// START_TAG events also reach this branch, so the eventType test keeps them from
				// ending the parse; a closing result tag in any letter case returns at once.
				if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(parser.getName())){
					return randomCodeResult ; 
				}
				break;
			}
			eventType = parser.next();
		}
		return randomCodeResult;
	}
}
