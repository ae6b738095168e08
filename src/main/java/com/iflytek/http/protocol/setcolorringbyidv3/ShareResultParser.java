/*
 * Pull-parses an XML share reply into a ShareResult. The text of each recognised tag is copied
 * into the matching field, and the freetips element is handed to FreeTips.parse. Parsing stops at
 * the closing result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ShareResultParser extends XmlResultParser{
	
	/**
	 * This field is never reassigned in this class, so every shareformat value is cached as a
	 * dynamic share format.
	 */
	private int shareType = ShareResult.SHARE_TYPE_DYNAMIC;
	
	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException{
		ShareResult result = new ShareResult();
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			// getName is read for every event, including ones without a name; the comparisons put
			// the literal on the left, so a null name matches nothing.
			String name = parser.getName();
			
			switch (eventType){
			case XmlPullParser.START_TAG:{
				// status and returndesc are matched case-sensitively, while every later tag is
				// matched ignoring case.
				if ("status".equals(name)){
					String status = XmlElementUtil.readText(parser, name);
					result.setStatus(status);
				}else if ("returndesc".equals(name)){
					String returnDesc = XmlElementUtil.readText(parser, name);
					result.setReturnDesc(returnDesc);
				}else if ("returncode".equalsIgnoreCase(name)){
					String returnCode = XmlElementUtil.readText(parser, name);
					result.setReturnCode(returnCode);
				}else if("shareurl".equalsIgnoreCase(name)){
					result.mShareUrl = XmlElementUtil.readText(parser, name);
				} else if("shareformat".equalsIgnoreCase(name)){
					String format = XmlElementUtil.readText(parser, name);
					// Instead of setting a field, this writes the format into the cache, so
					// parsing a reply has that side effect.
					result.setShareFormat(shareType,format);
				} else if("dymid".equalsIgnoreCase(name)){
					result.mDymId = XmlElementUtil.readText(parser, name);
				} else if("workid".equalsIgnoreCase(name)){
					result.mWorkId = XmlElementUtil.readText(parser, name);
				} else if("worktype".equalsIgnoreCase(name)){
					result.mWorkType = XmlElementUtil.readText(parser, name);
				} else if("audiourl".equalsIgnoreCase(name)){
					result.mAudioUrl = XmlElementUtil.readText(parser, name);
				} else if("freetips".equalsIgnoreCase(name)){
					result.mFreeTips = FreeTips.parse(parser, name);
				} else if("addmoney".equalsIgnoreCase(name)){
					// The addmoney text is converted to an int, with 0 as the fallback argument.
					result.mAddMoney = NumberUtils.parseInt(XmlElementUtil.readText(parser, name) , 0) ;
				}else if("effecttimetips".equalsIgnoreCase(name)){
					result.mEffecttimetips = XmlElementUtil.readText(parser, name);
				}else if("effecttime".equalsIgnoreCase(name)){
					result.mEffecttime = XmlElementUtil.readText(parser, name);
				}
			}break;
			case XmlPullParser.END_TAG:{
				// Returning at the closing result tag leaves the parser positioned there, so
				// anything after that tag in the stream is not read.
				if ("result".equalsIgnoreCase(name)){
					//当到达标签末尾时,说明已经将整个xml解析完成,退出循环
					return result;
				}
			}break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
