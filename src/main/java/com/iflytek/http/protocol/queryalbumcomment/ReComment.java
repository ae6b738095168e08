/*
 * Holds one reply under an album comment, filled from a JSON object, and renders it as a styled,
 * clickable line of text. A plain reply reads "user : content", and a reply to another user reads
 * "user 回复 other : content". format lays colour spans over the speaker, the addressee and the
 * text. Unless Sysnote.isSysNodeBugModel() is true, it also adds clickable spans that pass taps to
 * the listeners it is given.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.content.codec.ContentDecoder;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ColorClickableSpan;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class ReComment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCommentId;
    public String mRootId;
    public String mUserId;
    public String mUserHead;
    public String mUserName;
    public String mUserType;
    public String mCommentedUserId;
    public String mCommentedUserName;
    public String mCommentedUserType;
    public String mContent;
    public String mImgUrl;
    public String mSImgUrl;
    public String mCreatedTime;
    public RingResItem mRingItem;
    
    public ReComment() {
    }

    /**
     * Each field is set only when its key is present and otherwise stays null.
     */
    public ReComment(JSONObject obj) {
        if (obj.containsKey("commentid")) {
            mCommentId = obj.getString("commentid");
        }
        if (obj.containsKey("rootid")) {
            mRootId = obj.getString("rootid");
        }
        if (obj.containsKey("userid")) {
            mUserId = obj.getString("userid");
        }
        if (obj.containsKey("userhead")) {
            mUserHead = obj.getString("userhead");
        }
        if (obj.containsKey("username")) {
            mUserName = obj.getString("username");
        }
        if (obj.containsKey("usertype")) {
            mUserType = obj.getString("usertype");
        }
        if (obj.containsKey("commenteduserid")) {
            mCommentedUserId = obj.getString("commenteduserid");
        }
        if (obj.containsKey("commentedusername")) {
            mCommentedUserName = obj.getString("commentedusername");
        }
        // The addressee's type is read from the "commentusertype" key.
        if (obj.containsKey("commentusertype")) {
            mCommentedUserType = obj.getString("commentusertype");
        }

        // Blank content leaves mContent null, which makes format return null. When decoding fails,
        // the raw text is kept.
        if (obj.containsKey("content")) {
            String c = obj.getString("content");
            if (StringUtils.isNotBlank(c)) {
                try {
                    mContent = ContentDecoder.decode(c);
                } catch (Exception e) {
                    mContent = c;
                }
            }
        }

        if (obj.containsKey("imageurl")) {
            mImgUrl = obj.getString("imageurl");
        }
        if (obj.containsKey("simgurl")) {
            mSImgUrl = obj.getString("simgurl");
        }
        if (obj.containsKey("createdtime")) {
            mCreatedTime = obj.getString("createdtime");
        }
        if (obj.containsKey("ringitem")) {
            JSONObject ringObj = obj.getJSONObject("ringitem");
            if (ringObj != null) {
                mRingItem = new RingResItem(ringObj);
            }
        }
    }
    
    /**
     * 格式化文本
     */
    public CharSequence format(Context context, View.OnClickListener userClick, View.OnClickListener commentedClick,
            View.OnClickListener contentClick, View tv) {
        // Uses the default comment colour resources and the fixed nickStart and nickEnd colour
        // strings.
        return format(context, userClick, commentedClick, contentClick, tv, R.color.comment_text_color, R.color.comment_user_color,
                "#f1f1f1", "#dddddd");
    }

    /**
     * 格式化文本
     */
    public CharSequence format(Context context, View.OnClickListener userClick, View.OnClickListener commentedClick,
            View.OnClickListener contentClick, View tv, int contentColor, int nickColor, String nickStart, String nickEnd) {
        // Returns null when the content is blank. When the speaker name, or either name in the
        // reply form, is blank, the text is still built but carries no spans.
        SpannableString span = null;
        if (StringUtils.isBlank(mContent)) {
        } else if (StringUtils.isBlank(mCommentedUserName)) {
            // The " : " separator is three characters, so the content starts at the name length +
            // 3. For the name "Ann", the text "Ann : hi" has its content at index 6.
            String content = String.format("%1$s : %2$s", mUserName, mContent);
            span = new SpannableString(content);
            if (StringUtils.isNotBlank(mUserName)) {
                if (!Sysnote.isSysNodeBugModel()) {
                    // ColorClickableSpan takes nickEnd for the name span and nickStart for the
                    // content span as its second colour argument.
                    ColorClickableSpan usercs = new ColorClickableSpan(userClick, tv, "#00000000", nickEnd);
                    span.setSpan(usercs, 0, mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ColorClickableSpan contentcs = new ColorClickableSpan(contentClick, tv, "#00000000", nickStart);
                    span.setSpan(contentcs, mUserName.length() + 3, content.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ForegroundColorSpan usercfcs = new ForegroundColorSpan(context.getResources().getColor(nickColor));
                span.setSpan(usercfcs, 0, mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The content colour starts right after the name, so the " : " separator shares
                // the content colour.
                ForegroundColorSpan wordcfcs = new ForegroundColorSpan(context.getResources().getColor(contentColor));
                span.setSpan(wordcfcs, mUserName.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Offsets follow this fixed layout: " 回复 " is four characters, so the addressee starts
            // at the name length + 4 and the content begins 3 characters after the addressee ends.
            // For "Ann" replying to "Bo" with "hi", the text "Ann 回复 Bo : hi" puts Bo at 7..9 and
            // hi at 12.
            String content = String.format("%1$s 回复 %2$s : %3$s", mUserName, mCommentedUserName, mContent);
            span = new SpannableString(content);
            if (StringUtils.isNotBlank(mUserName) && StringUtils.isNotBlank(mCommentedUserName)) {
                if (!Sysnote.isSysNodeBugModel()) {
                    ColorClickableSpan usercs = new ColorClickableSpan(userClick, tv, "#00000000", nickEnd);

                    span.setSpan(usercs, 0, mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The addressee span calls commentedClick and uses the same colour arguments
                    // as the speaker span.
                    ColorClickableSpan commentcs = new ColorClickableSpan(commentedClick, tv, "#00000000", nickEnd);
                    span.setSpan(commentcs, mUserName.length() + 4, mUserName.length() + 4 + mCommentedUserName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ColorClickableSpan contentcs = new ColorClickableSpan(contentClick, tv, "#00000000", nickStart);
                    span.setSpan(contentcs, mUserName.length() + 4 + mCommentedUserName.length() + 3, content.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan usercfcs = new ForegroundColorSpan(context.getResources().getColor(nickColor));
                span.setSpan(usercfcs, 0, mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan wordcfcs = new ForegroundColorSpan(context.getResources().getColor(contentColor));
                // The content colour covers "回复 " from the name length + 1 to + 4, which is 4..7
                // in the example, leaving the space right after the name unstyled.
                span.setSpan(wordcfcs, mUserName.length() + 1, mUserName.length() + 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan commentcfcs = new ForegroundColorSpan(context.getResources().getColor(nickColor));
                span.setSpan(commentcfcs, mUserName.length() + 4, mUserName.length() + 4 + mCommentedUserName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan encomcfcs = new ForegroundColorSpan(context.getResources().getColor(contentColor));
                // The tail from the end of the addressee onward, including " : ", takes the
                // content colour.
                span.setSpan(encomcfcs, mUserName.length() + 4 + mCommentedUserName.length(), content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
