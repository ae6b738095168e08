/*
 * Reads the XML reply of the enjoy-user query into a QueryEnjoyUserResult. parseXml walks
 * pull-parser events and handles each start tag it recognises: it copies the element text into the
 * matching status, paging or count field, or parses an accountinfo element into an AccountInfo
 * item. Tags it does not recognise are stepped over. The walk ends at the closing result tag or at
 * the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryEnjoyUserResultParser extends XmlResultParser {
    @Override
    protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryEnjoyUserResult result = new QueryEnjoyUserResult();
        // The loop starts from the event the parser is already on rather than rewinding, so
        // positioning is left to the caller.
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // The three status tags are matched case-sensitively, while the paging tags below
                // use equalsIgnoreCase, so a differently cased "Status" tag is skipped.
                if ("status".equals(name)) {
                    result.setStatus(XmlElementUtil.readText(parser, name));
                } else if ("returncode".equals(name)) {
                    result.setReturnCode(XmlElementUtil.readText(parser, name));
                } else if ("returndesc".equals(name)) {
                    result.setReturnDesc(XmlElementUtil.readText(parser, name));
                } else if ("pgid".equalsIgnoreCase(name)) {
                    result.setPageId(XmlElementUtil.readText(parser, name));
                } else if ("total".equalsIgnoreCase(name)) {
                    // Integer.parseInt throws NumberFormatException on empty or non-numeric text,
                    // and that exception leaves parseXml without returning a result.
                    result.setTotal(Integer.parseInt(XmlElementUtil.readText(parser, name)));
                } else if ("pgcount".equalsIgnoreCase(name)) {
                    result.setPageCount(Integer.parseInt(XmlElementUtil.readText(parser, name)));
                } else if ("pgsize".equalsIgnoreCase(name)) {
                    result.setPageSize(Integer.parseInt(XmlElementUtil.readText(parser, name)));
                } else if ("page".equalsIgnoreCase(name)) {
                    result.setPageIndex(Integer.parseInt(XmlElementUtil.readText(parser, name)));
                } else if ("hasmore".equalsIgnoreCase(name)) {
                    result.setHasMore(XmlElementUtil.readText(parser, name));
                } else if ("accountinfo".equalsIgnoreCase(name)) {
                    result.addItem(AccountInfo.parse(parser, name));
                }
            }

            // Stopping at the closing result tag leaves anything after it unread.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(parser.getName())) {
                break;
            }

            eventType = parser.next();
        }

        return result;
    }
}
