/*
 * Turns an album reply into a QueryAlbumResult. Status and paging fields are copied one by one
 * from the "result" object. The top-level "album" object becomes an AlbumItem, and each object in
 * the "comment" array becomes a CommentItem. Numeric fields go through NumberUtils.parseInt with a
 * default of 0.
 */
package com.iflytek.http.protocol.queryalbum;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryAlbumParser extends JsonResultParser {

    @Override
    protected BaseResult parseJson(String json) {
        JSONObject obj = JSONObject.parseObject(json);
        // The "result" object is used without a null check, so every reply must include it.
        JSONObject objResult = obj.getJSONObject("result");
        QueryAlbumResult result = new QueryAlbumResult();
        // Each field is set only when its key is present and otherwise keeps the result's own
        // default. String fields are copied as given.
        if (objResult.containsKey("status")) {
            result.setStatus(objResult.getString("status"));
       }
       if (objResult.containsKey("returndesc")) {
           
           result.setReturnDesc(objResult.getString("returndesc"));
       }
       if (objResult.containsKey("returncode")) {
           
           result.setReturnCode(objResult.getString("returncode"));
       }
       if (objResult.containsKey("pgid")) {
           
           result.setPageId(objResult.getString("pgid"));
       }
       // pcount, total, pgsize and page are read as strings and then parsed. "12" gives 12, while
       // "" or "x" gives 0.
       if (objResult.containsKey("pcount")) {
           result.setPageCount(NumberUtils.parseInt(objResult.getString("pcount"), 0));
       }
       if (objResult.containsKey("total")) {
           result.setTotal(NumberUtils.parseInt(objResult.getString("total"), 0));
       }
       if (objResult.containsKey("pgsize")) {
           result.setPageSize(NumberUtils.parseInt(objResult.getString("pgsize"), 0));
      }
      if (objResult.containsKey("page")) {

          result.setPageIndex(NumberUtils.parseInt(objResult.getString("page"), 0));
     }
      // hasmore stays a string, and its meaning is left to setHasMore.
      if (objResult.containsKey("hasmore")) {
          result.setHasMore(objResult.getString("hasmore"));
    }
        if (obj.containsKey("album")) {
            JSONObject a = obj.getJSONObject("album");
            // A present but null "album" value leaves mAlbumItem unset.
            if (a != null) {
                result.mAlbumItem = new AlbumItem(a);
            }
        }
        if (obj.containsKey("comment")) {
            JSONArray array = obj.getJSONArray("comment");
            if (array != null) {
                Iterator<Object> iterator = array.iterator();
                // A new list is created only when "comment" holds an array, and an empty array
                // gives an empty list. Null entries are skipped, and a missing key leaves
                // mCommentList as the result class set it.
                result.mCommentList = new ArrayList<CommentItem>();
                while (iterator.hasNext()) {
                    JSONObject itemObj = (JSONObject) iterator.next();
                    if (itemObj != null) {
                        CommentItem item = new CommentItem(itemObj);
                        result.mCommentList.add(item);
                    }
                }
            }
        }
    
        return result;
    }

}
