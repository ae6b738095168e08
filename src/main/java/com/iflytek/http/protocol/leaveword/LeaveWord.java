/*
 * Holds one message and its replies, built field by field from a JSON object whose keys match the
 * field names; a key missing from the JSON leaves its field null. The reply count is kept twice,
 * as the raw rewordcnt string and as rewordcntInt, and the reply list is filled from the rewords
 * array. addReLeaveWord and deleteReword move rewordcntInt along with local list edits, and the is
 * and get methods interpret the raw flag strings.
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.helper.ViewHelper.Gender;
import com.iflytek.utility.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveWord implements Serializable {

    /**
     * Both flags use "1" as their true value, and isVisible and isVip compare against them so a
     * null field reads as false.
     */
    public static final String VISIBLE = "1";
    public static final String VIP = "1";

    public String wordid;
    public String msid;
    public String usid;
    public String uspic;
    public String usnm;
    public String usex;
    public String cnt;
    public String usvip;
    public String visible;
    public String ctime;

    private String rewordcnt;
    /**
     * Starts at 0 and stays 0 when rewordcnt is absent. It comes from the server's count and can
     * differ from reWordsSize, which counts only the replies held in mReList.
     */
    public int rewordcntInt;

    public ArrayList<ReLeaveWord> mReList;

    public LeaveWord()
    {

    }

    public LeaveWord(JSONObject obj)
    {
        if (obj.containsKey("wordid")) {
            wordid = obj.getString("wordid");
        }

        if (obj.containsKey("msid")) {
            msid = obj.getString("msid");
        }

        if (obj.containsKey("usid")) {
            usid = obj.getString("usid");
        }

        if (obj.containsKey("uspic")) {
            uspic = obj.getString("uspic");
        }

        if (obj.containsKey("usnm")) {
            usnm = obj.getString("usnm");
        }

        if (obj.containsKey("usex")) {
            usex = obj.getString("usex");
        }

        if (obj.containsKey("cnt")) {
            cnt = obj.getString("cnt");
        }

        if (obj.containsKey("usvip")) {
            usvip = obj.getString("usvip");
        }

        if (obj.containsKey("visible")) {
            visible = obj.getString("visible");
        }

        if (obj.containsKey("ctime")) {
            ctime = obj.getString("ctime");
        }

        if (obj.containsKey("rewordcnt")) {
            rewordcnt = obj.getString("rewordcnt");
            rewordcntInt = NumberUtils.parseInt(rewordcnt, 0);
        }

        if (obj.containsKey("rewords")) {
            final JSONArray attrArr = obj.getJSONArray("rewords");
            if (null != attrArr) {
                mReList = new ArrayList<ReLeaveWord>();
                // The raw Iterable cast lets the loop treat every element as a JSONObject, and an
                // element of another type throws ClassCastException here.
                for (final JSONObject attrObj : (Iterable<JSONObject>) (Iterable) attrArr) {
                    final ReLeaveWord reWord = new ReLeaveWord(attrObj);
                    mReList.add(reWord);
                }
            }
        }
    }

    public int reWordsSize()
    {
        return (mReList != null) ? mReList.size() : 0;
    }

    public boolean isVip()
    {
        return VIP.equals(this.usvip);
    }

    public boolean isVisible()
    {
        return VISIBLE.equals(this.visible);
    }

    public Gender getGender()
    {
        if (Gender.Male.value.equals(this.usex)) {
            return Gender.Male;
        }
        else if (Gender.Female.value.equals(this.usex)) {
            return Gender.Female;
        }

        return Gender.None;
    }

    /**
     * Creates the list on first use, so a message parsed without rewords can still take a reply. A
     * null item changes neither the list nor the count.
     */
    public void addReLeaveWord(ReLeaveWord item)
    {
        if (item != null) {
            if (mReList == null) {
                mReList = new ArrayList<ReLeaveWord>();
            }
            mReList.add(item);
            rewordcntInt++;
        }
    }

    public void deleteReword(ReLeaveWord mAttr)
    {
        if (mReList != null && mAttr != null) {
            mReList.remove(mAttr);
            rewordcntInt--;
        }
    }

    /**
     * Appends a batch only when mReList already exists, and leaves rewordcntInt unchanged.
     */
    public void addRewords(ArrayList<ReLeaveWord> mAttrList)
    {
        if (mReList != null && mAttrList != null && !mAttrList.isEmpty()) {
            mReList.addAll(mAttrList);
        }
    }
}
