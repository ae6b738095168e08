/*
 * Performs the sound-list request and parses the XML reply with QuerySoundListParser. The URL
 * comes from the shared protocol client in UserInfoManager, built from the fixed name
 * "querysoundlist" together with the given api name and flags.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QuerySoundListRequest extends BaseRequest
{

    public QuerySoundListRequest()
    {
    }

    @Override
    protected final String buildUrl(String apiname, boolean compress, boolean secure)
    {
        return UserInfoManager.getInstance().getProtocolClient().buildUrl("querysoundlist", apiname, compress, secure);
    }

    @Override
    protected final BaseResult parse(ByteArrayOutputStream bytearrayoutputstream)
    {
        try
        {
            return new QuerySoundListParser().parse(bytearrayoutputstream);
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            xmlpullparserexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Reached only after a parse exception was printed, so the caller receives null rather
        // than a partial result.
        return null;
    }
}
