/*
 * Describes the login call as request type 105 sent to the primary host only. getContent
 * serialises the public fields into a parameter block through ProtocolParams and
 * BusinessLogicalProtocol.buildContent, and the reply is read by a LoginResultParser.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.RequestProtocol;

public final class LoginRequest extends RequestProtocol
{
    public String account;
    public String accountType;
    public String nickName;
    public String picUrl;
    public String token;
    public String freeTrial;
    private String uncheckCode;
    
    public LoginRequest()
    {
        name = "login";
        requestType = 105;
        useBackupHost = false;
    }
    
    public LoginRequest(boolean unCheck)
    {
    	name = "login";
        requestType = 105;
        useBackupHost = false;
        // unCheck true gives "1" and false gives "0"; the no-argument constructor leaves
        // uncheckCode null.
        uncheckCode = (unCheck)?"1":"0";
    }
    
    @Override
    public String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("account", account);
        params.addStringParam("acctype", accountType);
        // Wraps the nickname in CDATA so markup characters reach the server as text, and splits
        // any "]]>" across two sections; for example a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>.
        // A null nickname is passed on as null.
        params.addStringParam("nickname",(nickName==null)?nickName:"<![CDATA["+nickName.replace("]]>", "]]]]><![CDATA[>")+"]]>");
        params.addStringParam("picurl", picUrl);
        params.addStringParam("token", token);
        params.addStringParam("freetrial", freeTrial);
        params.addStringParam("unchkcode", uncheckCode);

        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public XmlResultParser createResultParser()
    {
        return new LoginResultParser();
    }

	@Override
	public BaseRequest createRequest() {
		// Creates its own fresh LoginResultParser, separate from the one createResultParser
		// returns.
		return new XmlRequest(name, new LoginResultParser(), false);
	}
}
