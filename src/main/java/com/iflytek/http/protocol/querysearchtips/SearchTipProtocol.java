/*
 * Requests search tips with a body that has no parameters and has stats enabled. Each
 * createRequest call builds a fresh request backed by SearchTipParser.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 搜索提示词请求协议类
 * 
 */
public final class SearchTipProtocol extends PagedProtocol
{
    /**
     * 构造函数
     */
    public SearchTipProtocol()
    {
        this.name = "q_sh_tip";
        requestType = 228;
    }
    
    @Override
    public boolean isStatEnabled()
    {
        return true;
    }
    
    @Override
    public String getContent()
    {
        // No parameters or paging values are passed, even though the class extends PagedProtocol.
        return BusinessLogicalProtocol.buildContent();
    }
    
    /**
     * 构造请求
     */
    @Override
    public BaseRequest createRequest()
    {
        return new XmlRequest(name, new SearchTipParser(), true);
    }
}
