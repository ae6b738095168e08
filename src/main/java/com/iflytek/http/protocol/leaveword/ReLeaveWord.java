/*
 * Holds one reply to a message: the replying user's id, picture, name and VIP flag and, when the
 * reply answers another user, the same details for that user under the belvd prefix. The JSON
 * constructor copies each key that is present and leaves the others null. format builds the
 * display text, giving each name and the content a color. Unless Sysnote.isSysNodeBugModel() is
 * true, each part also gets a clickable span wired to its own listener.
 */
package com.iflytek.http.protocol.leaveword;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.utility.ColorClickableSpan;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class ReLeaveWord implements Serializable {

    public String rwordid;
    public String wordid;
    public String usid;
    public String uspic;
    public String usnm;
    public String cnt;
    public String usvip;
    public String visible;

    /**
     * These fields are set only when the reply addresses another user, and format checks belvdusnm
     * to choose between the plain layout and the reply layout.
     */
    public String belvdusid;
    public String belvduspic;
    public String belvdusnm;
    public String belvdvip;

    public String ctime;

    public ReLeaveWord()
    {

    }

    public ReLeaveWord(JSONObject obj)
    {
        if (obj.containsKey("wordid")) {
            wordid = obj.getString("wordid");
        }

        if (obj.containsKey("rwordid")) {
            rwordid = obj.getString("rwordid");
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

        if (obj.containsKey("cnt")) {
            cnt = obj.getString("cnt");
        }

        if (obj.containsKey("usvip")) {
            usvip = obj.getString("usvip");
        }

        if (obj.containsKey("visible")) {
            visible = obj.getString("visible");
        }

        if (obj.containsKey("belvdusid")) {
            belvdusid = obj.getString("belvdusid");
        }

        if (obj.containsKey("belvduspic")) {
            belvduspic = obj.getString("belvduspic");
        }

        if (obj.containsKey("belvdusnm")) {
            belvdusnm = obj.getString("belvdusnm");
        }

        if (obj.containsKey("belvdvip")) {
            belvdvip = obj.getString("belvdvip");
        }

        if (obj.containsKey("ctime")) {
            ctime = obj.getString("ctime");
        }
    }

    /**
     * Returns null when cnt is blank. nameColor and contentColor are color resource ids read
     * through Resources.getColor, while the two highlight colors are strings handed to
     * ColorClickableSpan.
     */
    public CharSequence format(Context context,
            View.OnClickListener userClickListener,
            View.OnClickListener belvduserClickListener,
            View.OnClickListener cntClickListener, View targetView,
            int contentColor, int nameColor, String contentHighlightColor,
            String nameHighlightColor)
    {
        SpannableString shareContent = null;

        if (StringUtils.isBlank((CharSequence) this.cnt)) {
            shareContent = null;
        }
        else {
            // Plain layout "usnm : cnt". With usnm "Ann" and cnt "hi" the text is "Ann : hi", 8
            // characters long. The name covers 0 to 3, and the clickable content starts at 3 + 3 =
            // 6, after the " : " separator. The content color covers 3 to 8, so the separator
            // shares it.
            if (StringUtils.isBlank((CharSequence) this.belvdusnm)) {
                String txt = String.format("%1$s : %2$s", this.usnm, this.cnt);
                shareContent = new SpannableString(txt);
                // When usnm is blank the text is still built, but it gets no spans at all.
                if (StringUtils.isNotBlank((CharSequence) this.usnm)) {

                    // Only the clickable spans depend on this check, and the color spans below are
                    // set either way.
                    if (!Sysnote.isSysNodeBugModel()) {
                        shareContent.setSpan(new ColorClickableSpan(
                                userClickListener, targetView, "#00000000",
                                nameHighlightColor), 0, this.usnm.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareContent.setSpan(new ColorClickableSpan(
                                cntClickListener, targetView, "#00000000",
                                contentHighlightColor), this.usnm.length() + 3,
                                txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    shareContent.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(nameColor)), 0, this.usnm.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    shareContent.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(contentColor)), this.usnm.length(),
                            txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
            else {
                // Reply layout "usnm 回复 belvdusnm : cnt". The offsets assume the separator " 回复 "
                // is 4 characters and " : " is 3, so changing either string means changing every
                // +4 and +3 below.
                String txt = String.format("%1$s 回复 %2$s : %3$s", this.usnm,
                        this.belvdusnm, this.cnt);
                shareContent = new SpannableString(txt);
                if (StringUtils.isNotBlank((CharSequence) this.usnm)
                        && StringUtils.isNotBlank((CharSequence) this.belvdusnm)) {

                    // With usnm "Ann", belvdusnm "Bob" and cnt "hi" the text is 15 characters
                    // long. Ann sits at 0 to 3, Bob at 7 to 10 and hi at 13 to 15, where 7 is 3 +
                    // 4 and 13 is 7 + 3 + 3.
                    if (!Sysnote.isSysNodeBugModel()) {
                        shareContent.setSpan(new ColorClickableSpan(
                                userClickListener, targetView, "#00000000",
                                nameHighlightColor), 0, this.usnm.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareContent.setSpan(new ColorClickableSpan(
                                belvduserClickListener, targetView, "#00000000",
                                nameHighlightColor), this.usnm.length() + 4,
                                this.usnm.length() + 4 + this.belvdusnm.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareContent.setSpan(
                                new ColorClickableSpan(cntClickListener,
                                        targetView, "#00000000",
                                        contentHighlightColor), this.usnm
                                        .length() + 4 + this.belvdusnm.length()
                                        + 3, txt.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    shareContent.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(nameColor)), 0, this.usnm.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Starts at usnm.length() + 1, skipping the space after the name, so in the
                    // example this content color covers 4 to 7: the word 回复 and the space after
                    // it.
                    shareContent
                            .setSpan(
                                    new ForegroundColorSpan(context
                                            .getResources().getColor(
                                                    contentColor)),
                                    this.usnm.length() + 1,
                                    this.usnm.length() + 4,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    shareContent.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(nameColor)), this.usnm.length() + 4,
                            this.usnm.length() + 4 + this.belvdusnm.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Covers " : cnt", which is 10 to 15 in the example, so the separator takes
                    // the content color while only 13 to 15 is clickable.
                    shareContent
                            .setSpan(
                                    new ForegroundColorSpan(context
                                            .getResources().getColor(
                                                    contentColor)), this.usnm
                                            .length()
                                            + 4
                                            + this.belvdusnm.length(),
                                    txt.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return shareContent;
    }
}
