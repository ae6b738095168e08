/*
 * Describes the paged TTS template list call, request type 240, with statistics enabled.
 * getContent passes the page ID, page index and page size to buildContent. Responses are parsed by
 * TTSTemplateParser through createResultParser, and createRequest returns null.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 获取TTS模板列表协议
 */
public final class TTSTemplateRequest extends PagedProtocol {
    public TTSTemplateRequest() {
        name = "q_tts_tpl";
        requestType = 240;
    }

    @Override
    public boolean isStatEnabled() {
        return true;
    }

    @Override
    public BaseRequest createRequest() {
        return null;
    }

    @Override
    public String getContent() {
        // A blank page becomes 0 and a blank page size becomes null. A non-blank but non-numeric
        // value parses to 0, so a size of "abc" sends 0 instead of leaving the size out.
        return BusinessLogicalProtocol.buildContent(
                null,
                getPageId(),
                StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(getPage(), 0),
                StringUtils.isBlank(getPageSize()) ? null : NumberUtils.parseInt(getPageSize(), 0)
        );
    }

    @Override
    public XmlResultParser createResultParser() {
        return new TTSTemplateParser();
    }
}
