/*
 * Builds the m_usr request, type 269, which sends the user's sex and signature or the phone model.
 * Only non-null fields are added, and the two constructors fill separate fields, so one request
 * carries either sex and sign or pmodel. The content is built with "qpm" as an extra argument to
 * buildContent, and replies are read by JsonResultParser.
 */
package com.iflytek.http.protocol.m_usr;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ParserProtocol;

public final class UserProfileRequest extends ParserProtocol
{
    /**
     * Set only by the single-argument constructor.
     */
    private String phoneModel;
    public String sex;
    private String sign;
    
    public UserProfileRequest(String sex, String sign)
    {
        name = "m_usr";
        requestType = 269;
        this.sex = sex;
        this.sign = sign;
    }
    
    public UserProfileRequest(String model)
    {
        name = "m_usr";
        requestType = 269;
        this.phoneModel=model;
    }

    @Override
    protected JsonResultParser getResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        // A null field is left out entirely rather than sent as an empty parameter.
        if (sex!=null)
        {
            params.addStringParam("sex", sex);
        }
        if (sign != null)
        {
            params.addStringParam("sign", sign);
        }
        if(phoneModel!=null)
        {
            params.addStringParam("pmodel", phoneModel);
        }
        
        return BusinessLogicalProtocol.buildContent(params, "qpm", null);
    }

    @Override
    public XmlResultParser createResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public BaseRequest createRequest()
    {
        return null;
    }
}
