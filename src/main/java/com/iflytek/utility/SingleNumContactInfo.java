/*
 * Serializable holder for one contact number, with the contact's name, ring name and ring path, a
 * selection flag, and a keyword match over the name and number.
 */
package com.iflytek.utility;

import java.io.Serializable;

/**
 * 单个号码的联系人，用于按号码选择（免打扰白名单、专属铃声）
 */
public class SingleNumContactInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 3590893520318861529L;

    private String id;
    private String phoneNumber;
    public String mName;
    public String mRingName;
    public String mRingPath;
    public boolean mSelected;

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return mName;
    }

    /**
     * 姓名、姓名拼音或号码包含关键字（关键字已转为大写）
     */
    public boolean isMatch(String keyword) {
        // Name matching is delegated to ContactInfo.matchesName; the number check is a plain
        // substring test, so the keyword 138 matches any number that contains it.
        return ContactInfo.matchesName(mName, keyword)
                || (phoneNumber != null && keyword != null && phoneNumber.contains(keyword));
    }
}
