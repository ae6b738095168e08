/*
 * Binds an account to a user. The constructors fix the request name, type and all fields,
 * getContent turns those fields into parameters, and the reply is decoded with LoginResultParser,
 * the same parser used for login replies. Both constructors also turn off the backup host.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.login.LoginResultParser;

public final class BindAccountProtocol extends RequestProtocol
{
    private String userId;
    private String token;
    private String accountType;
    private String account;
    private String nickname;
    private String picUrl;
    private String bindType;
    private String freeTrial;
    private String uncheckCode;

    /**
     * Short form for binding by account alone; token, nickname, picture, free-trial and uncheck
     * code stay null.
     */
    public BindAccountProtocol(String userId, String accountType, String account, String bindType)
    {
        this.name = "bindaccount";
        this.requestType = 138;
        this.userId = userId;
        this.token = null;
        this.accountType = accountType;
        this.account = account;
        this.nickname = null;
        this.picUrl = null;
        this.bindType = bindType;
        this.freeTrial = null;
        useBackupHost = false;
    }

    /**
     * Full form; the uncheck flag becomes the string "1" for true and "0" for false.
     */
    public BindAccountProtocol(String userId, String token, String accountType,
                               String account, String nickname, String picUrl,
                               String bindType, String freeTrial, boolean uncheckCode)
    {
        this.name = "bindaccount";
        this.requestType = 138;
        this.userId = userId;
        this.token = token;
        this.accountType = accountType;
        this.account = account;
        this.nickname = nickname;
        this.picUrl = picUrl;
        this.bindType = bindType;
        this.freeTrial = freeTrial;
        this.uncheckCode = uncheckCode ? "1" : "0";
        useBackupHost = false;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new LoginResultParser());
    }

    @Override
    public final String getContent()
    {
        // Fields are added in a fixed order on every call, including any that the short
        // constructor left null.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("token", token);
        params.addStringParam("acctype", accountType);
        params.addStringParam("account", account);
        String nickName = nickname;
        // The nickname is wrapped in a CDATA section so characters such as & or < pass through the
        // XML body unescaped; for example, "A&B" becomes "<![CDATA[A&B]]>". A null nickname stays
        // null.
        if (nickName != null)
            nickName = "<![CDATA[" + nickname + "]]>";
        params.addStringParam("nickname", nickName);
        params.addStringParam("picurl", picUrl);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("freetrial", freeTrial);
        params.addStringParam("unchkcode", uncheckCode);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new LoginResultParser();
    }
}
