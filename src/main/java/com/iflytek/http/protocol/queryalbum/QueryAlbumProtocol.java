/*
 * Chooses how an album page is fetched at construction time. When useLocal is set, localAlbumId is
 * non-blank and free flow is not available, it uses QueryAlbumLocalFetcher with requestType 219.
 * Otherwise it uses an XmlRequest with QueryAlbumParser and requestType 177. createRequest returns
 * that single fetcher each time, and getContent builds the "albumparam" body only on the 177 path.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryAlbumProtocol extends PagedProtocol {
    private String albumNo;
    private boolean useLocal ;
    private String localAlbumId;
    /**
     * Created once in the constructor and returned by every createRequest call.
     */
    private BaseRequest fetcher;
    public QueryAlbumProtocol(String albumNo, boolean useLocal, String localAlbumId) {
        super();
        name = "queryalbum";
        this.albumNo = albumNo;
        this.useLocal = useLocal;
        this.localAlbumId = localAlbumId;
        // Free-flow availability is checked only here, so a later change does not switch the path
        // of an existing instance.
        if (this.useLocal && StringUtils.isNotBlank(this.localAlbumId) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())) {
            fetcher = new QueryAlbumLocalFetcher(this.localAlbumId);
            requestType = 219;
        }else {
            fetcher = new XmlRequest(name, new QueryAlbumParser(), true);
            requestType = 177;
        }
    }
    @Override
    public BaseRequest createRequest() {
        return fetcher;
    }

    @Override
    public XmlResultParser createResultParser() {
        return new QueryAlbumParser();
    }

    @Override
    public String getContent() {
        String content = null;
        // the local fetcher needs no request content
        if (requestType != 219) {
            ProtocolParams params = new ProtocolParams();
            params.addStringParam("albumno", albumNo);
            // A page value that does not parse is sent as 0, and no page size is passed.
            content = BusinessLogicalProtocol.buildContent(params, "albumparam", getPageId(), NumberUtils.parseInt(getPage(), 0), null);
        }
        return content;
    }

}
