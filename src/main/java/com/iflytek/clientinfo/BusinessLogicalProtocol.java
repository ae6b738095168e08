/*
 * Builds the XML request body for business protocol calls by string concatenation. Each builder
 * assembles a body of elements and hands it to wrap. wrap adds the XML header and opens request.
 * It then writes the client block of shared parameters from ClientInfo and the ConfigInfo user
 * fields, appends the body and closes request. Business parameters come from a ProtocolParams list
 * in insertion order. appendElement skips any element whose name is null or whose value is null or
 * empty, so absent values leave no tag at all.
 */
package com.iflytek.clientinfo;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装业务协议的请求内容（XML）：
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;request&gt;
 *   &lt;client&gt;公共参数（appcode、version、caller、userid、uid、sid、imei、imsi、os、device、channel、nettype）&lt;/client&gt;
 *   &lt;qpm&gt;业务参数 … &lt;pgid&gt;…&lt;/pgid&gt;&lt;page&gt;…&lt;/page&gt;&lt;pagesize&gt;…&lt;/pagesize&gt;&lt;/qpm&gt;
 * &lt;/request&gt;
 * </pre>
 * 未给参数标签时业务参数直接放在 request 下。参数值原样写入（需要转义的值由调用方包成 CDATA），空值不写。
 */
public final class BusinessLogicalProtocol {

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * 只有公共参数的请求内容
     */
    public static String buildContent() {
        // With null params, no tag and page -1 the body is empty, so only the header, request and
        // client elements are produced.
        return buildContent(null, null, null, -1, null);
    }

    /**
     * 业务参数直接放在 request 下
     */
    public static String buildContent(ProtocolParams params) {
        return buildContent(params, null, null, -1, null);
    }

    /**
     * 业务参数之外另加一组参数，两组都放在 request 下
     */
    public static String buildContent(ProtocolParams params, ProtocolParams extraParams) {
        // Both lists go straight under request with no wrapping element; a name present in both
        // lists is written twice, in order.
        StringBuilder body = new StringBuilder();
        appendParams(body, params);
        appendParams(body, extraParams);
        return wrap(UserInfoManager.getInstance().getConfigInfo(), body);
    }

    /**
     * 业务参数放在 tag 元素下，pageId 非空时一并带上
     */
    public static String buildContent(ProtocolParams params, String tag, String pageId) {
        return buildContent(params, tag, pageId, -1, null);
    }

    /**
     * 分页请求，参数标签默认为 qpm
     */
    public static String buildContent(ProtocolParams params, String pageId, int page, Integer pageSize) {
        // Example: pageId "p1", page 2 and pageSize 20 give <qpm>, then the params, then
        // <pgid>p1</pgid><page>2</page><pagesize>20</pagesize></qpm>.
        return buildContent(params, "qpm", pageId, page, pageSize);
    }

    /**
     * 分页请求：业务参数与 pgid、page、pagesize 放在 tag 元素下；page 小于 0 或 pageSize 为 null 时不写
     */
    public static String buildContent(ProtocolParams params, String tag, String pageId, int page, Integer pageSize) {
        return buildContent(UserInfoManager.getInstance().getConfigInfo(), params, tag, pageId, page, pageSize);
    }

    /**
     * 以给定的配置信息作公共参数
     */
    public String buildContent(Context context, ProtocolParams params, ConfigInfo configInfo) {
        // Unlike the static overloads, the caller's configInfo supplies caller, userid and uid; a
        // null configInfo leaves those three elements out.
        return buildContent(configInfo, params, null, null, -1, null);
    }

    /**
     * 好友列表请求内容：fdslist 下每个好友一个 friend 元素
     */
    public String buildFriendsContent(WeiboFriends friends) {
        StringBuilder body = new StringBuilder();
        if (friends != null) {
            // acctype is always written, as an empty element when the type is null, while empty
            // friend fields are dropped by appendElement.
            body.append("<acctype>").append(nonNull(friends.getAccType())).append("</acctype>");
            body.append("<fdslist>");
            List<WeiboFriends.WeiboFriend> list = friends.getFriendsList();
            // A null friend list still yields an empty fdslist element.
            if (list != null) {
                for (WeiboFriends.WeiboFriend friend : list) {
                    body.append("<friend>");
                    appendElement(body, "nickname", friend.getNickName());
                    appendElement(body, "id", friend.getUserId());
                    appendElement(body, "account", friend.getAccount());
                    body.append("</friend>");
                }
            }
            body.append("</fdslist>");
        }
        return wrap(UserInfoManager.getInstance().getConfigInfo(), body);
    }

    /**
     * 语音搜索的云端语法参数：客户端公共参数
     */
    public static String getCloudGrammar() {
        // Returns only the client element, with no XML header and no request wrapper.
        StringBuilder client = new StringBuilder();
        appendClient(client, UserInfoManager.getInstance().getConfigInfo());
        return client.toString();
    }

    private static String buildContent(ConfigInfo configInfo, ProtocolParams params, String tag, String pageId,
                                       int page, Integer pageSize) {
        StringBuilder body = new StringBuilder();
        // An empty tag is treated like null, so the parameters go straight under request.
        boolean hasTag = tag != null && tag.length() > 0;
        if (hasTag) {
            body.append('<').append(tag).append('>');
        }
        appendParams(body, params);
        appendElement(body, "pgid", pageId);
        // Only a negative page means "no paging", so page 0 is still written.
        if (page >= 0) {
            appendElement(body, "page", String.valueOf(page));
        }
        if (pageSize != null) {
            appendElement(body, "pagesize", String.valueOf(pageSize));
        }
        if (hasTag) {
            body.append("</").append(tag).append('>');
        }
        return wrap(configInfo, body);
    }

    private static String wrap(ConfigInfo configInfo, StringBuilder body) {
        // The element order is fixed: header, request, client, then the body.
        StringBuilder content = new StringBuilder(XML_HEADER);
        content.append("<request>");
        appendClient(content, configInfo);
        content.append(body);
        content.append("</request>");
        return content.toString();
    }

    private static void appendClient(StringBuilder out, ConfigInfo configInfo) {
        ClientInfo info = ClientInfo.getInstance();
        out.append("<client>");
        appendElement(out, "appcode", info.appCode);
        appendElement(out, "version", AppVersionUtils.getVersionName(MyApplication.getInstance()));
        // Without config the three user elements are omitted rather than written empty.
        if (configInfo != null) {
            appendElement(out, "caller", configInfo.getCaller());
            appendElement(out, "userid", configInfo.getUserId());
            appendElement(out, "uid", configInfo.getUid());
        }
        appendElement(out, "sid", info.sessionId);
        appendElement(out, "imei", info.imei);
        appendElement(out, "imsi", info.getSubscriberId2());
        appendElement(out, "os", info.osName);
        appendElement(out, "device", info.deviceSignature);
        appendElement(out, "channel", info.getChannel());
        appendElement(out, "nettype", info.getNetworkType());
        out.append("</client>");
    }

    private static void appendParams(StringBuilder out, ProtocolParams params) {
        if (params != null) {
            ArrayList<ProtocolParams.ProtocolParam> list = params.getParams();
            for (int i = 0; i < list.size(); i++) {
                appendElement(out, list.get(i).Name, list.get(i).Value);
            }
        }
    }

    private static void appendElement(StringBuilder out, String name, String value) {
        // Example: name "id" with value "42" gives <id>42</id>, while value "" writes nothing.
        if (name != null && value != null && value.length() > 0) {
            out.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
        }
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
