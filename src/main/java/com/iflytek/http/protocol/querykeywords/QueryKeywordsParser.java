/*
 * Reads the keyword query XML into a QueryKeywordsResult with a pull parser, one start tag at a
 * time. Status, return and paging fields are copied as they are found. Each keyword element is
 * appended in document order through addWord.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryKeywordsParser extends XmlResultParser {
    @Override
    protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryKeywordsResult result = new QueryKeywordsResult();
        // In XmlPullParser, event 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. The loop
        // therefore runs to the end of the document unless the result element closes first.
        for (int evtType = parser.getEventType(); evtType != 1; evtType = parser.next()) {
            String tag = parser.getName();
            // Text events have no name, so they are skipped here; tag names are matched regardless
            // of case.
            if (tag != null) {
                if (evtType == 2) {
                    if ("status".equalsIgnoreCase(tag)) {
                        result.setStatus(XmlElementUtil.readText(parser, tag));
                    } else if ("returncode".equalsIgnoreCase(tag)) {
                        result.setReturnCode(XmlElementUtil.readText(parser, tag));
                    } else if ("returndesc".equalsIgnoreCase(tag)) {
                        result.setReturnDesc(XmlElementUtil.readText(parser, tag));
                    } else if ("pgid".equalsIgnoreCase(tag)) {
                        result.setPageId(XmlElementUtil.readText(parser, tag));
                    } else if ("pgcount".equalsIgnoreCase(tag)) {
                        // The count fields go through Integer.parseInt, so non-numeric or empty
                        // text throws NumberFormatException and aborts the whole parse.
                        result.setPageCount(Integer.parseInt(XmlElementUtil.readText(parser, tag)));
                    } else if ("pgsize".equalsIgnoreCase(tag)) {
                        result.setPageSize(Integer.parseInt(XmlElementUtil.readText(parser, tag)));
                    } else if ("total".equalsIgnoreCase(tag)) {
                        result.setTotal(Integer.parseInt(XmlElementUtil.readText(parser, tag)));
                    } else if ("page".equalsIgnoreCase(tag)) {
                        result.setPageIndex(Integer.parseInt(XmlElementUtil.readText(parser, tag)));
                    } else if ("hasmore".equalsIgnoreCase(tag)) {
                        result.setHasMore(XmlElementUtil.readText(parser, tag));
                    } else if ("keyword".equalsIgnoreCase(tag)) {
                        result.addWord(XmlElementUtil.readText(parser, tag));
                    }
                } else if (evtType == 3 && "result".equalsIgnoreCase(tag)) {
                    return result;
                }
            }
        }
        return result;
    }
}
