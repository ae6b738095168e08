/*
 * Holds everything needed to release one ringshow: text fields, local image and audio paths, and
 * the server urls that replace those paths as uploads finish. It is Serializable, so an unfinished
 * item can be persisted and reloaded. The uuid is set once at creation and identifies the item in
 * notifications, intents and result handling.
 */
package com.iflytek.http.releaseringshow;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RingShowReleaseItem implements Serializable {

    /**
     * Source codes recognised by setWkSrc; any of these sets wksrctype to "1".
     */
    public static final String WK_SRC_FROM_ACT = "9";
    public static final String WK_SRC_FROM_ALARM = "2";
    public static final String WK_SRC_FROM_CALL = "1";
    public static final String WK_SRC_FROM_COLLECTION = "7";
    public static final String WK_SRC_FROM_DIY = "5";
    public static final String WK_SRC_FROM_LOCAL = "6";
    public static final String WK_SRC_FROM_MYCALL = "4";
    public static final String WK_SRC_FROM_SEARCH = "8";
    public static final String WK_SRC_FROM_SMS = "3";

    public final long uuid;


    public String cnt;
    public String wkurl;
    public String serverWkUrl;
    public String rsname;

    public String wksrctype;
    public String wksrc;
    public String wkno;
    public String duration;
    public String actno;
    /**
     * Local image paths. The upload task blanks each entry once its file is uploaded, and uses the
     * first entry as the notification image.
     */
    public ArrayList<String> tmpBimgs;

    /**
     * Server urls, inserted at the same index as their local image. Both constructors start it as
     * an empty list, never null.
     */
    public ArrayList<String> serverBimgs;
    public String bimgs;
    public String loc;
    public String pmodel;
    public boolean showDialog;

    public String wkname;
    public String priv;
    public String setcs;

    // 铃声任务来源位置
    public String mFromLoc;


    public final static String PRIV_PUBLIC = "1";
    public final static String PRIV_PRIVATE = "2";

    public final static String NO_PERMIT_PHONESHOW = "2";
    public final static String PERMIT_PHONESHOW = "1";

    /**
     * Joins serverBimgs with "|". For example, ["a","b","c"] gives "a|b|c", a single url gives
     * just that url, and a null or empty list gives an empty string.
     */
    public String getPics() {
        StringBuilder result = new StringBuilder();
        if (serverBimgs != null && !serverBimgs.isEmpty()) {
            int size = serverBimgs.size();
            for (int i = 0; i < size; i++) {
                if (i != size - 1)
                    result.append(serverBimgs.get(i)).append("|");
                else
                    result.append(serverBimgs.get(i));
            }
        }
        return result.toString();

    }

    public RingShowReleaseItem newCopy() {
        // Keeps the same uuid through the private constructor. Both image lists are copied into
        // new ArrayLists, so editing the copy's lists leaves this item's lists untouched.
        RingShowReleaseItem copy = new RingShowReleaseItem(this.uuid);

        copy.wkurl = wkurl;
        copy.serverWkUrl = serverWkUrl;
        copy.rsname = rsname;
        copy.wksrctype = wksrctype;
        copy.wksrc = wksrc;
        copy.wkno = wkno;
        copy.duration = duration;
        copy.actno = actno;
        if(tmpBimgs != null)
            copy.tmpBimgs = new ArrayList<String>(tmpBimgs);
        if(serverBimgs != null)
            copy.serverBimgs = new ArrayList<String>(serverBimgs);
        copy.bimgs = bimgs;
        copy.cnt = cnt;
        copy.loc = loc;
        copy.pmodel = pmodel;
        copy.showDialog = showDialog;
        copy.wkname = wkname;
        copy.priv = priv;
        copy.setcs = setcs;

        return copy;
    }

    private long createUUID() {
        // The id is the creation time in milliseconds.
        return System.currentTimeMillis();
    }

    /**
     * Used only by newCopy, so that a copy keeps the original uuid; its defaults match the public
     * constructor.
     */
    private RingShowReleaseItem(long id) {
        this.wksrctype = "1";
        this.serverBimgs = new ArrayList<String>();
        this.uuid = id;
    }

    public RingShowReleaseItem() {
        this.wksrctype = "1";
        this.serverBimgs = new ArrayList<String>();
        this.uuid = createUUID();
    }

    /**
     * A blank value is stored but leaves wksrctype unchanged. Otherwise, one of the nine known
     * codes sets "1" and anything else sets "2". For example, "5" gives "1" and "10" gives "2".
     */
    public void setWkSrc(final String wksrc) {
        this.wksrc = wksrc;
        if (StringUtils.isNotBlank(wksrc)) {
            if (WK_SRC_FROM_ACT.equals(wksrc) || WK_SRC_FROM_ALARM.equals(wksrc) || WK_SRC_FROM_CALL.equals(wksrc)
                || WK_SRC_FROM_COLLECTION.equals(wksrc) || WK_SRC_FROM_DIY.equals(wksrc) || WK_SRC_FROM_LOCAL.equals(wksrc)
                || WK_SRC_FROM_MYCALL.equals(wksrc) || WK_SRC_FROM_SEARCH.equals(wksrc) || WK_SRC_FROM_SMS.equals(wksrc)) {
                this.wksrctype = "1";
            } else {
                this.wksrctype = "2";
            }
        }
    }

}
