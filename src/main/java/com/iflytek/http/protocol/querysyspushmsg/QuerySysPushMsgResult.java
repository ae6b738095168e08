/*
 * Carries one page of system push messages. The list is created in the constructor and grows
 * through addMessage, which the parser calls once for each valid message. Each wrapper keeps a
 * message's id, type, system type and time window from the JSON, along with the BaiduPushMessage
 * body. getFormatStartDate cuts the start time down to its first field and caches it, while
 * validity, title and description are taken from the body.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统推送消息查询结果。
 *
 */
public class QuerySysPushMsgResult extends BasePageResult {


    private static final long serialVersionUID = 1L;

    /**
     * 消息列表
     */
    public List<BaiduSystemPushMessageWrapper> mMessageList;

    public QuerySysPushMsgResult() {
        // size and isEmpty rely on this list being non-null. Because the field is public, a caller
        // that sets it to null breaks them.
        mMessageList = new ArrayList<BaiduSystemPushMessageWrapper>();
    }

    public void addMessage(BaiduSystemPushMessageWrapper messageWarpper) {
        // Null or repeated wrappers are accepted as given.
        mMessageList.add(messageWarpper);
    }

    public int size() {
        return mMessageList.size();
    }

    public boolean isEmpty() {
        return (mMessageList.isEmpty());
    }

    public static class BaiduSystemPushMessageWrapper implements Serializable {


        /**
         * Fixed so that wrappers serialized earlier stay readable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 默认构造器
         */
        public BaiduSystemPushMessageWrapper() {

        }

        /**
         * 消息ID
         */
        public String mPushMessageID;

        /**
         * 消息类型
         */
        public String mMessageType;

        /**
         * 系统类型
         */
        public String mSystemType;

        /**
         * 消息的有效开始时间
         */
        public String mPushStartTime;

        /**
         * 消息的有效结束时间
         */
        public String mPushEndTime;

        /**
         * 缓存的格式化后的开始时间。
         */
        public String mFormatPushStartTime;

        /**
         * 消息本体
         */
        public BaiduPushMessage mMessage;


        /**
         * 增加对开始时间的格式化。
         * @return the formatStartTime
         */
        public String getFormatStartDate() {
            // The trimmed value is computed once and cached. When mPushStartTime is null the
            // result is null, so the work is repeated on each call. A later change to
            // mPushStartTime is not reflected once a value is cached.
            if (mFormatPushStartTime == null) {
                mFormatPushStartTime = formatStartDate();
            }
            return mFormatPushStartTime;
        }

        /**
         * 处理时间，去除细分到秒的时间。
         * @return 处理后的开始时间。
         */
        private String formatStartDate() {
            if (mPushStartTime == null) {
                return null;
            }
            // Only text before the first space is kept, so "A B" becomes "A". A value with no
            // space, or with a space at index 0, is returned unchanged.
            int p = mPushStartTime.indexOf(" ");
            if (p > 0) {
                return mPushStartTime.substring(0, p);
            }

            return mPushStartTime;
        }

        /**
         * 从一个JSONObject中构造消息
         * @param jsonWrapperObj wrapper结构的JSONObject
         */
        public BaiduSystemPushMessageWrapper(JSONObject jsonWrapperObj) {

            // Keys missing from the object leave the matching fields null.
            if (jsonWrapperObj.containsKey("pushmsgid")) {
                this.mPushMessageID = jsonWrapperObj.getString("pushmsgid");
            }

            if (jsonWrapperObj.containsKey("systemtype")) {
                this.mSystemType = jsonWrapperObj.getString("systemtype");
            }

            if (jsonWrapperObj.containsKey("pushstarttime")) {
                this.mPushStartTime = jsonWrapperObj.getString("pushstarttime");
            }

            if (jsonWrapperObj.containsKey("pushendtime")) {
                this.mPushEndTime = jsonWrapperObj.getString("pushendtime");
            }

            if (jsonWrapperObj.containsKey("msgtype")) {
                this.mMessageType = jsonWrapperObj.getString("msgtype");
            }

            // 解析内容
            if (jsonWrapperObj.containsKey("content")) {
                try {
                    // 先以JsonObject的方式尝试读取
                    JSONObject contentObject = jsonWrapperObj.getJSONObject("content");
                    if (contentObject != null) {
                        this.mMessage = new BaiduPushMessage(contentObject);
                    }
                } catch (Exception e) {
                    // 使用JSONObject方式读取失败，说明content有一部分被转义了
                    String content = jsonWrapperObj.getString("content");
                    // An exception from this second parse is not caught, so it leaves the
                    // constructor and the calling parser. Blank content leaves mMessage null.
                    if (StringUtils.isNotBlank(content)) {
                        // 以字符串方式解析
                        JSONObject contentObject = JSONObject.parseObject(content);
                        if (contentObject != null) {
                            this.mMessage = new BaiduPushMessage(contentObject);
                        }
                    }
                }
            }
        }

        public String getTitle() {
            // Returns null when there is no message body.
            return (mMessage != null) ? mMessage.getTitle() : null;
        }

        public String getDescription() {
            return (mMessage != null) ? mMessage.getDescription() : null;
        }

        /**
         * 判断结果接口中的通知是否合法。
         */
        public boolean isMsgValid() {
            // A wrapper without a body is invalid, which is how the parser drops entries whose
            // content was missing or blank.
            return (mMessage != null) && mMessage.isNotificationValid();
        }
    }
}
