/*
 * Holds the decoded ask list: one AskRingItem per ask, each optionally carrying the AnswerInfo for
 * its answer, which may in turn carry a RingResItem. The constructors copy a JSON field only when
 * its key exists, so absent keys leave null, false or 0. The classes are Serializable, so the
 * objects can be passed whole through Java serialization.
 */
package com.iflytek.http.protocol.askringres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryAskRingListResult extends BasePageResult
{
    /**
     * One answer to an ask, built from the "answerinfo" object. The no-argument constructor leaves
     * every field empty for code that fills it by hand.
     */
    public static class AnswerInfo implements Serializable
    {
        /**
         * Java serialization compares this id when reading objects back, so it must stay fixed for
         * as long as the fields stay compatible.
         */
        private static final long serialVersionUID = -7938010291894075043L;
        public boolean mIsTaked;
        public String mAnswerTime;
        public String mAskId;
        public String mContent;
        public String mId;
        public RingResItem mRingItem;
        public String mUpTimes;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;

        public AnswerInfo(JSONObject jsonobject)
        {
            if (jsonobject.containsKey("answerid"))
                mId = jsonobject.getString("answerid");
            if (jsonobject.containsKey("askno"))
                mAskId = jsonobject.getString("askno");
            if (jsonobject.containsKey("userid"))
                mUserId = jsonobject.getString("userid");
            if (jsonobject.containsKey("username"))
                mUserName = jsonobject.getString("username");
            if (jsonobject.containsKey("userhead"))
                mUserPicUrl = jsonobject.getString("userhead");
            if (jsonobject.containsKey("content"))
                mContent = jsonobject.getString("content");
            if (jsonobject.containsKey("ringitem"))
            {
                JSONObject ringObject = jsonobject.getJSONObject("ringitem");
                mRingItem = new RingResItem(ringObject);
            }
            if (jsonobject.containsKey("uptimes"))
                mUpTimes = jsonobject.getString("uptimes");
            // Only the exact string "1" marks the answer as taken; "0", "true" or a missing key
            // all leave mIsTaked false.
            if (jsonobject.containsKey("istaked"))
            {
                String taked = jsonobject.getString("istaked");
                if (taked != null && taked.equalsIgnoreCase("1"))
                    mIsTaked = true;
            }
            if (jsonobject.containsKey("time"))
                mAnswerTime = jsonobject.getString("time");
        }

        public AnswerInfo()
        {
        }

        /**
         * An answer counts as usable only when its ask number, answer id and user id are all
         * non-blank; the display and text fields are not checked.
         */
        public boolean isValid()
        {
            return StringUtils.isNotBlank(mAskId) && StringUtils.isNotBlank(mId) && StringUtils.isNotBlank(mUserId);
        }
    }

    /**
     * One ask as listed by the server, keyed by "askno". Counts, rewards and status stay as raw
     * strings.
     */
    public static class AskRingItem implements Serializable
    {
        private static final long serialVersionUID = -300961266016206979L;
        public AnswerInfo mAnswerInfo;
        public String mAnswerCount;
        public String mAppendDesc;
        public String mAskStatus;
        public String mAskTime;
        public String mDesc;
        /**
         * Defaults to 0, so an ask without "returnmoney" reports no gain.
         */
        public int mGain = 0;
        public String mId;
        public String mRewards;
        public String mUpdateTime;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;

        public AskRingItem(JSONObject jsonobject)
        {
            if (jsonobject.containsKey("askno"))
                mId = jsonobject.getString("askno");
            if (jsonobject.containsKey("userid"))
                mUserId = jsonobject.getString("userid");
            if (jsonobject.containsKey("username"))
                mUserName = jsonobject.getString("username");
            if (jsonobject.containsKey("userhead"))
                mUserPicUrl = jsonobject.getString("userhead");
            if (jsonobject.containsKey("askdesc"))
                mDesc = jsonobject.getString("askdesc");
            if (jsonobject.containsKey("askappend"))
                mAppendDesc = jsonobject.getString("askappend");
            if (jsonobject.containsKey("rewards"))
                mRewards = jsonobject.getString("rewards");
            if (jsonobject.containsKey("status"))
                mAskStatus = jsonobject.getString("status");
            if (jsonobject.containsKey("answercount"))
                mAnswerCount = jsonobject.getString("answercount");
            if (jsonobject.containsKey("updatetime"))
                mUpdateTime = jsonobject.getString("updatetime");
            if (jsonobject.containsKey("returnmoney"))
                mGain = NumberUtils.parseInt(jsonobject.getString("returnmoney"), 0);
            // getJSONObject yields null when the key holds JSON null, so mAnswerInfo stays null in
            // that case as well as when the key is missing.
            if (jsonobject.containsKey("answerinfo"))
            {
                JSONObject answerObject = jsonobject.getJSONObject("answerinfo");
                if (answerObject != null)
                    mAnswerInfo = new AnswerInfo(answerObject);
            }
        }
    }


    private static final long serialVersionUID = -3007993495522741835L;
    /**
     * Filled by QueryAskRingListParser in the order of the reply's array.
     */
    public ArrayList<AskRingItem> mAskRingItems;

}
