/*
 * A page of recommended ringtones with a line of recommendation text; merge folds a following page
 * into this one.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 分页的相关推荐铃声
 */
public class QueryRecomResResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    /** 推荐的铃声 */
    public ArrayList<RingResItem> pwks;

    /** 推荐语 */
    public String recm;

    /**
     * 合并下一页：分页信息，并把下一页的铃声接在后面
     */
    public void merge(QueryRecomResResult other) {
        // Paging fields merge first through BasePageResult. The ringtones are then appended to a
        // list created lazily if this page had none, while recm keeps its current value.
        super.merge(other);
        if (other != null && other.pwks != null) {
            if (pwks == null) {
                pwks = new ArrayList<RingResItem>();
            }
            pwks.addAll(other.pwks);
        }
    }
}
