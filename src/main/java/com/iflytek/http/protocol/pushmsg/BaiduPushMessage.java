/*
 * Holds one push message parsed from JSON and turns it into Android intents. Title, description,
 * big image and push provider come from top-level keys. Type, subtype, id, time and the per-type
 * payload come from the nested custom_content object, and its "b" object becomes
 * PushMessageMetaData. mMsgType separates notifications ("1") from system user messages ("2"), and
 * mMsgSubType picks what a click opens. The pending-intent methods first need a non-blank id and a
 * whitelisted subtype, then put the whole serialized message into a broadcast. getActivityIntent
 * maps the subtype to a screen or action.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.push.PushMessageTransitReceiver;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.Serializable;
import java.util.Random;

public class BaiduPushMessage
    implements Serializable
{
    /**
     * Per-type payload taken from custom_content.b. It must be Serializable because it is a field
     * of the message, and the message itself is put into intent extras and bundles.
     */
    public static class PushMessageMetaData
        implements Serializable
    {

        public int mCoin;
        public String mColid;
        public String mColn;
        public String mForce;
        public String mRN;
        public String mCid;
        public String mRCid;
        public String mSETT;
        public String mTxt;
        public String mID;
        public String mFID;
        public String mFN;
        public String mNewVersion;
        public String bt;
        public String mText;
        public String mRid;
        public String l;
        public String mUrl;
        public String mFlowers;
        private static final long serialVersionUID = 1L;

        public PushMessageMetaData()
        {
            // bt defaults to "0" whether the object is built empty or from JSON.
            bt = "0";
        }

        /**
         * Copies only the keys present in the JSON. A missing key leaves its field null, or 0 for
         * mCoin.
         */
        public PushMessageMetaData(JSONObject jsonobject)
        {
            bt = "0";
            if(jsonobject.containsKey("f"))
                mForce = jsonobject.getString("f");
            if(jsonobject.containsKey("v"))
                mNewVersion = jsonobject.getString("v");
            if(jsonobject.containsKey("u"))
                mUrl = jsonobject.getString("u");
            if(jsonobject.containsKey("id"))
                mID = jsonobject.getString("id");
            if(jsonobject.containsKey("rn"))
                mRN = jsonobject.getString("rn");
            if(jsonobject.containsKey("text"))
                mText = jsonobject.getString("text");
            if(jsonobject.containsKey("fn"))
                mFN = jsonobject.getString("fn");
            if(jsonobject.containsKey("fid"))
                mFID = jsonobject.getString("fid");
            if(jsonobject.containsKey("sett"))
                mSETT = jsonobject.getString("sett");
            // The coin text goes through NumberUtils.parseInt with 0 as the fallback. For example,
            // {"coin":"5"} gives 5, and a missing "coin" leaves mCoin at 0.
            if(jsonobject.containsKey("coin"))
                mCoin = NumberUtils.parseInt(jsonobject.getString("coin"), 0);
            if(jsonobject.containsKey("txt"))
                mTxt = jsonobject.getString("txt");
            if(jsonobject.containsKey("rid"))
                mRid = jsonobject.getString("rid");
            if(jsonobject.containsKey("cid"))
                mCid = jsonobject.getString("cid");
            if(jsonobject.containsKey("rcid"))
                mRCid = jsonobject.getString("rcid");
            // Replaces the "0" default only when the payload carries its own "bt".
            if(jsonobject.containsKey("bt"))
                bt = jsonobject.getString("bt");
            if(jsonobject.containsKey("l"))
                l = jsonobject.getString("l");
            if(jsonobject.containsKey("colid"))
                mColid = jsonobject.getString("colid");
            if(jsonobject.containsKey("coln"))
                mColn = jsonobject.getString("coln");
        }
    }


    /**
     * The MST_ values are compared with mMsgSubType. Several groups reuse the same strings: "10"
     * is both MST_HUODONG and MST_OPENDIY_SUCCESS, and "12" is both MST_CREATE and
     * MST_ANSWER_USERFEED. So the meaning of a subtype depends on the method that tests it.
     */
    public static final String MST_UPDATE = "1";
    public static final String MST_CREATE = "12";
    public static final String MST_HUODONG = "10";
    public static final String MST_DUJIA = "11";
    public static final String MST_GUANZHU = "5";
    public static final String MST_VIDEO_ALBUM = "6";
    public static final String MST_PIC_ALBUM = "7";
    public static final String MST_RING_SKIN = "8";
    public static final String MST_SINGLE_RING = "9";
    public static final String MST_BROWSER = "3";
    public static final String MST_INNET_WEBVIEW = "4";
    public static final String MST_H5 = "18";
    private static final long serialVersionUID = 1L;
    public static final String REQUEST_PUSH_MESSAGE = "com.iflytek.ringdiyclient.request_push_message";
    public static final String NOTIFY_PUSH_MESSAGE = "com.iflytek.ringdiyclient.notify_push_message";
    /**
     * These are compared with mMsgType. "1" is checked by isNotification and "2" by
     * isSystemUserMessage.
     */
    public static final String MT_SYSTEM_NOTIFICATION = "1";
    public static final String MT_SYSTEM_MESSAGE = "2";
    public static final String MT_USER_MESSAGE = "3";
    public static final String MST_OPENDIY_SUCCESS = "10";
    public static final String MST_OPENDIY_FAILED = "11";
    public static final String MST_SENDFLOWER = "13";
    /**
     * This has the same value, "13", as MST_SENDFLOWER, which getActivityIntent maps to
     * TextSearchActivity.
     */
    public static final String MST_TEXTSWARCH = "13";
    public static final String MST_SEARCHRESULT = "14";
    public static final String MST_RINGMV_ACT = "16";
    public static final String MST_RINGMVDETAIL = "15";

    public static final String MST_LOVEDUSER_DYN = "17";
    public static final String MST_LEAVEWORD = "23";
    public static final String MST_RELEAVEWORD = "24";

    public static final String MST_CR_NOTPASS = "1";
    public static final String MST_CR_CHECKPASS = "2";
    public static final String MST_CR_SET_OK = "3";
    public static final String MST_CR_COMMITED = "4";
    public static final String NOTIFICATION_CLICK = "com.iflytek.ringdiyclient_notificationclick";
    public static final String NOTIFICATION_UPDATE = "com.iflytek.ringdiyclient_notificationupdate";
    public static final String MST_ANSWER_USERFEED = "12";
    public static final String PUSH_CYCLE_TIME = "push_cycle_time";
    public static final String LAST_TIMING_TIME = "last_TIMING_time";
    public static final String MST_TALENT_RANK = "27";
    public static final String MST_CATEGORY_SELECTED = "25";
    public static final String MST_RING_HAS_BEEN_DELETE = "9";
    public static final String MST_SET_PHONESHOW = "26";

    public static final String MST_COMMENTED_RINGMV = "14";//评论了我的铃声
    public static final String MST_COMMENTED_RINGCOMMENT = "15";//评论了我的铃音评论

    public static final String MST_COMMENTED_RINGMVCOMMENT = "16";//铃音评论评论了我

    public static final String MST_SEEKRING = "5";
    public static final String MST_SEEKRING_ANSWERD = "7";
    public static final String MST_SEEKRING_TACKED = "8";

    public static final String MST_WORK_STORED = "6";
    public static final String MST_RINGSHOW_MAKELABEL = "19";

    /**
     * Compared with mPushSp, which is the top-level "push_sp" value. isGetuiMsg tests for "2".
     */
    public static final String PUSHSP_GETUI = "2";
    public static final String PUSHSP_BAIDU = "1";

    public static final String MST_STARTUP_CLIENT = "2"; // 启动应用
    /**
     * The bundle key under which the update intent stores this whole message.
     */
    public static final String PUSHINFO_TAG = "data";
    public static final String PUSHINFO_USERID = "userid";
    /**
     * Each of these stays null when its JSON key is absent.
     */
    public String mDescription;
    public String mBigImgUrl;
    public String mVersion;
    public String mMsgType;
    public String mID;
    public String mUserID;
    public String mMsgSubType;
    public String mMsgTime;
    public String mBurl;
    /**
     * Null unless custom_content held a "b" key that yielded an object.
     */
    public PushMessageMetaData mMetaData;
    public String mTitle;
    public String mPushSp;

    public BaiduPushMessage()
    {
    }

    public BaiduPushMessage(String json)
    {
        // The cast means a JSON text whose top level is not an object throws ClassCastException.
        this((JSONObject) JSONObject.parse(json));
    }

    /**
     * title, description, timg and push_sp are read at the top level. Everything that drives
     * routing is read from custom_content.
     */
    public BaiduPushMessage(JSONObject jsonobject)
    {
        if(jsonobject.containsKey("title"))
            mTitle = jsonobject.getString("title");
        if(jsonobject.containsKey("description"))
            mDescription = jsonobject.getString("description");
        if (jsonobject.containsKey("timg"))
        {
            mBigImgUrl = jsonobject.getString("timg");
            LogUtil.logError("jdoe8", mBigImgUrl);
        }
        if (jsonobject.containsKey("push_sp")){
        	mPushSp = jsonobject.getString("push_sp");
        }
        // Without custom_content, mMsgType and mMsgSubType stay null. Both validity checks then
        // return false, so no pending intent is made.
        if(jsonobject.containsKey("custom_content"))
        {
            JSONObject customContent = jsonobject.getJSONObject("custom_content");
            if(customContent.containsKey("v"))
                mVersion = customContent.getString("v");
            if(customContent.containsKey("mt"))
                mMsgType = customContent.getString("mt");
            if(customContent.containsKey("id"))
                mID = customContent.getString("id");
            if(customContent.containsKey("uid"))
                mUserID = customContent.getString("uid");
            if(customContent.containsKey("mst"))
                mMsgSubType = customContent.getString("mst");
            if(customContent.containsKey("met"))
                mMsgTime = customContent.getString("met");
            if(customContent.containsKey("burl"))
                mBurl = customContent.getString("burl");
            if(customContent.containsKey("b"))
            {
                JSONObject payload = customContent.getJSONObject("b");
                // This check keeps mMetaData null when "b" does not yield an object. Routing
                // branches test for that null.
                if(payload != null)
                    mMetaData = new PushMessageMetaData(payload);
            }
        }
    }

    public String getTitle() {
		return mTitle;
	}

    public String getDescription()
    {
        return mDescription;
    }

    /**
     * A non-null argument overrides the stored type. For example, with mMsgType "2",
     * isNotification("1") is true and isNotification(null) is false.
     */
    public boolean isNotification(String msgType)
    {
        if(msgType != null)
            return MT_SYSTEM_NOTIFICATION.equals(msgType);
        else
            return MT_SYSTEM_NOTIFICATION.equals(mMsgType);
    }

    public boolean isNotification()
    {
        return isNotification(null);
    }

    /**
     * True only when push_sp was "2". A missing push_sp gives false.
     */
    public boolean isGetuiMsg(){
    	return PUSHSP_GETUI.equals(mPushSp);
    }
    /**
     * Whitelist of notification subtypes. It gates both click and delete pending intents. The
     * literals "15" and "16" equal MST_RINGMVDETAIL and MST_RINGMV_ACT. "5" and "8" are absent, so
     * a notification with subtype "8" yields false here.
     */
    public boolean isNotificationValid()
    {
        return MST_UPDATE.equalsIgnoreCase(mMsgSubType) || MST_STARTUP_CLIENT.equalsIgnoreCase(mMsgSubType) || MST_BROWSER.equalsIgnoreCase(mMsgSubType) || MST_INNET_WEBVIEW.equalsIgnoreCase(mMsgSubType) || MST_VIDEO_ALBUM.equalsIgnoreCase(mMsgSubType) || MST_PIC_ALBUM.equalsIgnoreCase(mMsgSubType) || MST_RING_HAS_BEEN_DELETE.equalsIgnoreCase(mMsgSubType) || MST_OPENDIY_SUCCESS.equalsIgnoreCase(mMsgSubType) || MST_OPENDIY_FAILED.equalsIgnoreCase(mMsgSubType) || MST_CREATE.equalsIgnoreCase(mMsgSubType)
               || MST_SENDFLOWER.equalsIgnoreCase(mMsgSubType) || MST_SEARCHRESULT.equalsIgnoreCase(mMsgSubType) || "15".equals(mMsgSubType) || "16".equals(mMsgSubType);
    }

    public boolean isSystemUserMessage(String msgType)
    {
        if(msgType != null)
            return MT_SYSTEM_MESSAGE.equals(msgType);
        else
            return MT_SYSTEM_MESSAGE.equals(mMsgType);
    }

    /**
     * Unlike the one-argument form, this reads only mMsgType. "2" equals MT_SYSTEM_MESSAGE.
     */
    public boolean isSystemUserMessage()
    {
        return "2".equals(mMsgType);
    }

    /**
     * Whitelist of subtypes for system user messages, used by getPendingIntentOrReceiver. It
     * includes "5", "6", "15", "18", "23" and "24", which the notification list lacks or reads
     * differently.
     */
    public boolean isUserMessageValid()
    {
        return MST_UPDATE.equals(mMsgSubType) || MST_STARTUP_CLIENT.equals(mMsgSubType) || MST_BROWSER.equals(mMsgSubType) || MST_INNET_WEBVIEW.equals(mMsgSubType) || MST_SEEKRING.equals(mMsgSubType) || MST_WORK_STORED.equals(mMsgSubType) || MST_RING_HAS_BEEN_DELETE.equals(mMsgSubType) || MST_OPENDIY_SUCCESS.equals(mMsgSubType) || MST_OPENDIY_FAILED.equals(mMsgSubType) || MST_CREATE.equals(mMsgSubType) || MST_COMMENTED_RINGCOMMENT.equals(mMsgSubType)
               || MST_H5.equals(mMsgSubType) || MST_LEAVEWORD.equals(mMsgSubType) || MST_RELEAVEWORD.equals(mMsgSubType);
    }

    /**
     * True for subtypes "6" and "7", the two album kinds.
     */
    public boolean isAlbum()
    {
        return MST_PIC_ALBUM.equals(mMsgSubType) || MST_VIDEO_ALBUM.equals(mMsgSubType);
    }

    /**
     * Builds an intent only for notifications and returns null in every other case. Each subtype
     * branch also returns null when the metadata it needs is missing or blank. Arguments that are
     * passed in override the stored type and subtype, so callers can route a message differently
     * from what its JSON said.
     */
    public Intent getActivityIntent(Context context, String msgType, String subType, String tagLoc)
    {
        Intent intent = null;
        if(isNotification(msgType))
        {
            // A blank subtype falls back to the one parsed from custom_content.
            if(StringUtils.isBlank(subType))
                subType = mMsgSubType;
            // The update intent uses an action string and not an activity class. It carries this
            // whole message under PUSHINFO_TAG and is built only when metadata has a non-blank
            // URL.
            if(MST_UPDATE.equals(subType))
            {
                if(mMetaData != null && !StringUtils.isBlank(mMetaData.mUrl))
                {
                    intent = new Intent(NOTIFICATION_UPDATE);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PUSHINFO_TAG, this);
                    intent.putExtras(bundle);
                }
            } else
            if(!MST_STARTUP_CLIENT.equals(subType))
            {
                if(MST_BROWSER.equals(subType))
                {
                    if(mMetaData != null)
                    {
                        String url = mMetaData.mUrl;
                        // A URL that is blank or that UrlUtils2.isValidUrl rejects leaves the
                        // intent null.
                        if(!StringUtils.isBlank(url) && UrlUtils2.isValidUrl(url))
                        {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        }
                    }
                } else
                if(MST_INNET_WEBVIEW.equals(subType))
                {
                    if(mMetaData != null)
                    {
                        String url = mMetaData.mUrl;
                        if(!StringUtils.isBlank(url) && UrlUtils2.isValidUrl(url))
                        {
                            // Opens the URL in the in-app web activity. The title, description,
                            // activity id and tag location are passed along as extras.
                            intent = new Intent(context, KuRingCordovaActivity.class);
                            intent.putExtra("link_url", mMetaData.mUrl);
                            intent.putExtra("title", mTitle);
                            intent.putExtra("sub_title", mDescription);
                            intent.putExtra("actid", mMetaData.mID);
                            intent.putExtra("tag_loc", tagLoc);
                        }
                    }
                } else
                if(MST_SEEKRING.equals(subType))
                {
                    if(mMetaData != null && !StringUtils.isBlank(mMetaData.mID))
                    {
                        // The seek-ring extras go into a nested bundle under
                        // "come_from_seekringtab" and are not put on the intent directly.
                        intent = new Intent(context, SeekRingDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("askring_id", mMetaData.mID);
                        bundle1.putString("from_type", "from_type_msg");
                        bundle1.putString("tag_loc", tagLoc);
                        intent.putExtra("come_from_seekringtab", bundle1);
                    }
                } else
                if(MST_VIDEO_ALBUM.equals(subType) || MST_PIC_ALBUM.equals(subType))
                {
                    // Both album subtypes open KuRingDetailActivity with resource type "3". The
                    // skin branch below uses the same screen with type "2".
                    if(mMetaData != null && !StringUtils.isBlank(mMetaData.mID))
                    {
                        intent = new Intent(context, KuRingDetailActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("kuring_res_id", mMetaData.mID);
                        bundle2.putString("kuring_res_type", "3");
                        bundle2.putString("from_pid", "7");
                        bundle2.putString("from_pname", "\u6D88\u606F");
                        bundle2.putString("tag_loc", tagLoc);
                        intent.putExtra("key_item", bundle2);
                    }
                } else
                if(MST_RING_SKIN.equals(subType))
                {
                    if(mMetaData != null && !StringUtils.isBlank(mMetaData.mID))
                    {
                        intent = new Intent(context, KuRingDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("kuring_res_id", mMetaData.mID);
                        bundle3.putString("kuring_res_type", "2");
                        bundle3.putString("from_pid", "7");
                        bundle3.putString("from_pname", "\u6D88\u606F");
                        bundle3.putString("tag_loc", tagLoc);
                        intent.putExtra("key_item", bundle3);
                    }
                } else
                if(MST_SINGLE_RING.equals(subType))
                {
                    if(mMetaData != null && !StringUtils.isBlank(mMetaData.mID))
                    {
                        // The single-ring branch passes the work id and asks the detail screen not
                        // to open comments.
                        intent = new Intent(context, RingDetailActivity.class);
                        intent.putExtra("workid", mMetaData.mID);
                        intent.putExtra("from_type", "msg");
                        intent.putExtra("reqforcomment", false);
                    }
                } else
                if(MST_HUODONG.equals(subType))
                {
                    // Unlike the browser and web-view branches, this checks only that the URL is
                    // non-blank and does not call UrlUtils2.isValidUrl.
                    if(mMetaData != null && !StringUtils.isBlank(mMetaData.mUrl))
                    {
                        intent = new Intent(context, KuRingCordovaActivity.class);
                        intent.putExtra("link_url", mMetaData.mUrl);
                        intent.putExtra("title", mTitle);
                        intent.putExtra("actid", mMetaData.mID);
                        intent.putExtra("tag_loc", tagLoc);
                        intent.putExtra("reqforcomment", false);
                    }
                } else
                if(MST_DUJIA.equals(subType))
                {
                    if(mMetaData != null)
                    {
                        String id = mMetaData.mID;
                        if(!StringUtils.isBlank(id))
                        {
                            intent = new Intent(context, ExclusiveMainPageActivity.class);
                            intent.putExtra("excid", id);
                            intent.putExtra("tag_loc", tagLoc);
                            intent.putExtra("from_type", "fromtype_msg");
                        }
                    }
                } else
                if("12".equalsIgnoreCase(subType))
                {
                    intent = new Intent(context, CreateWorkActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("tag_loc", tagLoc);
                    intent.putExtra("tts_bundle_param", bundle4);
                } else
                if(MST_SENDFLOWER.equals(subType)) {
					intent = new Intent(context, TextSearchActivity.class);
				}
				else if (MST_SEARCHRESULT.equalsIgnoreCase(subType) && mMetaData != null) {
					intent = new Intent(context, SearchResultActivity.class);
					SearchKey key = new SearchKey(mMetaData.mTxt);
					intent.putExtra("search_key", key);
				}
				else if(MST_RINGMVDETAIL.equals(subType) && mMetaData != null)
				{
					intent = new Intent(context, RingshowDetailActivity.class);
					intent.putExtra("ringshow_id", mMetaData.mID);
					intent.putExtra("tag_loc", tagLoc);
				}
				else if(MST_RINGMV_ACT.equals(subType) && mMetaData != null)
				{
					intent = new Intent(context, RingShowActDetailActivity.class);
					// The activity receives a RingShowAct built from the payload id and the
					// message title, not the full object.
					RingShowAct act = new RingShowAct();
					act.id = mMetaData.mID;
					act.name = mTitle;
					intent.putExtra("tag_act", act);
					intent.putExtra("tag_loc", tagLoc);
				}
            }
        } else
        {
            // System user messages get a null intent with no log. Any other type is logged as
            // unsupported.
            if(!isSystemUserMessage(msgType))
                LogUtil.logError("asmith", "\u4E0D\u652F\u6301\u7684\u7C7B\u578B1");
        }
        return intent;
    }

    /**
     * Operator precedence groups this as (notification and valid notification subtype) or (system
     * message and valid user subtype). For example, mt "2" with mst "5" passes, but mt "1" with
     * mst "5" fails both sides and returns null.
     */
    public PendingIntent getPendingIntentOrReceiver(Context context)
    {
        PendingIntent pendingintent = null;
        String action = PushMessageTransitReceiver.CLICK_ACTION;
        if(StringUtils.isBlank(mID))
            LogUtil.logError("asmith", "\u6D88\u606F\u7684ID\u4E3A\u7A7A\uFF0C\u76F4\u63A5\u5FFD\u7565");
        else
        if(isNotification() && isNotificationValid() || isSystemUserMessage() && isUserMessageValid())
        {
            Intent intent = new Intent(action);
            // The receiver gets this whole message serialized under "msg", not a prebuilt activity
            // intent.
            intent.putExtra("msg", this);
            // A later message with the same request code replaces the extras of the earlier
            // pending intent.
            pendingintent = PendingIntent.getBroadcast(context, getPendingIntentId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
        {
            LogUtil.logError("asmith", "\u4E0D\u652F\u6301\u7684\u7C7B\u578B2");
        }
        return pendingintent;
    }

    /**
     * Only notifications get a delete intent. A system user message returns null even when its
     * subtype is valid.
     */
    public PendingIntent getDeletePendingIntent(Context context)
    {
        PendingIntent pendingintent = null;
        String action = PushMessageTransitReceiver.DELETE_ACTION;
        if(StringUtils.isBlank(mID))
            LogUtil.logError("asmith", "\u6D88\u606F\u7684ID\u4E3A\u7A7A\uFF0C\u76F4\u63A5\u5FFD\u7565");
        else
        if(isNotification() && isNotificationValid())
        {
            Intent intent = new Intent(action);
            intent.putExtra("msg", this);
            pendingintent = PendingIntent.getBroadcast(context, getPendingIntentId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
        {
            LogUtil.logError("asmith", "\u4E0D\u652F\u6301\u7684\u7C7B\u578B3");
        }
        return pendingintent;
    }

    /**
     * Uses the numeric message id as the request code. For example, "1024" gives 1024. A
     * non-numeric id such as "a7", one beyond int range, or a null id gives a random code from 0
     * to 9998. A random code can collide with another message's code, and the same message gets a
     * new code on each call.
     */
    public int getPendingIntentId()
    {
        int requestCode;
        if(mID != null)
            try
            {
                requestCode = Integer.parseInt(mID);
            }
            catch(Exception exception)
            {
                requestCode = (new Random()).nextInt(9999);
            }
        else
            requestCode = (new Random()).nextInt(9999);
        return requestCode;
    }
}
