/*
 * Performs the HTTP side of the modifyuserinfo call. buildUrl asks the shared protocol client for
 * the address under the name modifyuserinfo, and parse turns the collected response bytes into a
 * result with ModifyUserInfoParser.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ModifyUserInfoTask extends BaseRequest
{

    @Override
    protected String buildUrl(String url, boolean useBackupIP, boolean hasAllUrl)
    {
    	String fullUrl = UserInfoManager.getInstance().getProtocolClient().buildUrl("modifyuserinfo", url, useBackupIP, hasAllUrl);
    	// Logs every built URL at debug level.
    	LogUtil.logDebug("******url******", fullUrl);
    	return fullUrl;
    }
    
    @Override
    protected BaseResult parse(ByteArrayOutputStream baos)
    {
        BaseResult result = null;
        try {
            ModifyUserInfoParser parser = new ModifyUserInfoParser();
            // XML and IO exceptions are printed and not rethrown, so the caller receives null for
            // a malformed reply or a read error and must check for it.
            result = parser.parse(baos);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
