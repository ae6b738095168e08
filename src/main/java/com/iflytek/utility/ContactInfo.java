/*
 * Serializable contact with an id, a name, an optional ring name and path, and a list of distinct
 * phone numbers. It can be searched by name, by name pinyin or by number.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：id、姓名、号码和已设的专属铃声
 */
public class ContactInfo implements Serializable {

    private static final long serialVersionUID = -7650713584633715047L;

    private String id;
    public String mName;
    public String mRingName;
    public String mRingPath;
    private final List<String> numbers = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 添加号码，重复的忽略
     */
    public void addUserNumber(String number) {
        // Null numbers and exact duplicates are skipped, so "123" added twice is stored once.
        if (number != null && !numbers.contains(number)) {
            numbers.add(number);
        }
    }

    /**
     * 姓名、姓名拼音或任一号码包含关键字（关键字已转为大写）
     */
    public boolean isMatch(String keyword) {
        if (matchesName(mName, keyword)) {
            return true;
        }
        for (String number : numbers) {
            // Numbers are compared as stored, without upper-casing, so the digit keyword "23"
            // matches "12345".
            if (number.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static boolean matchesName(String name, String keyword) {
        if (name == null || keyword == null) {
            return false;
        }
        // The upper-cased name is tried first, and pinyin is computed only when that misses. A
        // null name or a null keyword never matches.
        if (name.toUpperCase().contains(keyword)) {
            return true;
        }
        String pinyin = PinyinUtils.toPinyin(name);
        return pinyin != null && pinyin.toUpperCase().contains(keyword);
    }
}
