/*
 * Builds the GET address for a service path from three parts: the shared protocol client's base
 * URL, then "v5/", then the path, then a query string made from the non-blank parameters in list
 * order. buildUrl ignores all three of its arguments and looks up the client from UserInfoManager
 * on each call. parse returns null, so no result object comes from this class itself.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class DuibaUrlBuilder extends BaseRequest
{
    private String servicePath;
    private ProtocolParams params;

    public DuibaUrlBuilder(String path, ProtocolParams params)
    {
        servicePath = path;
        this.params = params;
    }

    @Override
    protected final String buildUrl(String baseUrl, boolean needFilterPre, boolean alternative)
    {
        UrlBuilder urlBuilder = UserInfoManager.getInstance().getProtocolClient();
        String text = this.servicePath;
        ProtocolParams params = this.params;
        StringBuilder url = new StringBuilder();

        // The baseUrl argument is not used here. The prefix comes from the shared protocol client,
        // so the output follows whatever base URL that client holds at call time.
        url.append(urlBuilder.getBaseUrl()).append("v5/").append(text);

        if (params != null)
        {
            ArrayList<ProtocolParams.ProtocolParam> paramList = params.getParams();
            // The first kept parameter is preceded by "?" and each later one by "&". For example,
            // userid=7 with a blank redirect gives "…/v5/c_duiba_gurl?userid=7".
            boolean needQuestionMark = true;//是否需要问号
            for (int i = 0; i < paramList.size(); i++)
            {
                String value = paramList.get(i).Value;
                // A blank value drops the whole pair, name included, so no "name=" with an empty
                // value ever appears.
                if (StringUtils.isNotBlank(value))
                {
                    if (needQuestionMark)
                    {
                        url.append("?");
                        needQuestionMark = false;
                    }
                    else
                    {
                        url.append("&");
                    }
                    // Names and values are appended as given, with no encoding here. Values that
                    // may contain reserved characters must be encoded by the caller, as
                    // DuibaUrlRequest does for redirect.
                    url.append(paramList.get(i).Name + "=");
                    url.append(value);
                }
            }
        }
        return url.toString();
    }

    @Override
    protected final BaseResult parse(ByteArrayOutputStream byteOutputStream)
    {
        return null;
    }
}
