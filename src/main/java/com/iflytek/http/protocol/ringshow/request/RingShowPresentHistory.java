/*
 * Holds one gift record for a show, read from the JSON keys userId, nm, img and num where they are
 * present. The inner comparator orders records by num from largest to smallest.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 秀的礼品记录.<br>
 */

public class RingShowPresentHistory implements Serializable {

    private static final long serialVersionUID = 8328698030985187200L;

    public RingShowPresentHistory() {
        
    }

    public RingShowPresentHistory(JSONObject o) {
        // The userId key fills id, and a missing key leaves its field null.
        if (o.containsKey("userId")) {
            this.id = o.getString("userId");
        }
        
        if (o.containsKey("nm")) {
            this.name = o.getString("nm");
        }
        
        if (o.containsKey("img")) {
            this.img = o.getString("img");
        }
        
        if (o.containsKey("num")) {
            this.num = o.getString("num");
        }
        
    }

    /**
     * num降序
     */
    public final class NumDescComparator implements Comparator {
        /**
         * NumDescComparator is a non-static inner class, so it can only be created through an
         * existing RingShowPresentHistory instance.
         */
        @Override
        public final int compare(Object o1, Object o2) {
            // Null records sort after non-null ones, and a blank num sorts after a filled one.
            // Otherwise the larger parsed number comes first: with "12" against "5", parseNumber
            // gives 12 > 5 and compare returns -1. Two nulls, texts that isSameText treats as
            // equal, or equal parsed numbers give 0.
            if (!(o1 == null && o2 == null)) {
                if (o1 == null && o2 != null) {
                    return 1;
                } else if (o1 != null && o2 == null) {
                    return -1;
                } else {
                    RingShowPresentHistory c1 = (RingShowPresentHistory) o1;
                    RingShowPresentHistory c2 = (RingShowPresentHistory) o2;
                    if (!StringUtils.isSameText(c1.num, c2.num)) {
                        if (StringUtils.isBlank(c1.num) 
                                && StringUtils.isNotBlank(c2.num)) {
                            return 1;
                        } else if (StringUtils.isNotBlank(c1.num) 
                                && StringUtils.isBlank(c2.num)) {
                            return -1;
                        } else if (NumberUtils.parseNumber(c1.num) > NumberUtils.parseNumber(c2.num)) {
                            return -1;
                        } else if (NumberUtils.parseNumber(c1.num) < NumberUtils.parseNumber(c2.num)) {
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }
    }

    public String id;
    public String name;
    public String img;
    public String num;

}
