/*
 * Holds a page of categories and filters them by validity window. updateList checks each category
 * against the current time through isInTime and can remove the expired ones. It also records in
 * mNeedShowCache whether cached data should still be shown, which needShowCacheData then reports.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 分页的栏目分类列表
 */
public class QueryCategoryListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public ArrayList<Category> cats;

    /**
     * Stays false until updateList runs on a non-empty list, because a null or empty list returns
     * early without touching it.
     */
    private boolean mNeedShowCache = false;

    public int size() {
        return cats != null ? cats.size() : 0;
    }

    public boolean isEmpty() {
        return cats == null || cats.isEmpty();
    }

    /**
     * Appends after the existing entries and keeps duplicates; a null list is ignored, and cats is
     * created on first use.
     */
    public void addList(ArrayList<Category> list) {
        if (list != null) {
            if (cats == null) {
                cats = new ArrayList<Category>();
            }
            cats.addAll(list);
        }
    }

    /**
     * 是否需要显示缓存数据
     */
    public boolean needShowCacheData() {
        return mNeedShowCache;
    }

    /**
     * 检查各分类是否过了有效期，isNeedDelete 时删除过期的；返回是否有过期的。删除过过期数据时不再显示缓存
     */
    public boolean updateList(boolean isNeedDelete) {
        boolean isExpired = false;
        if (cats == null || cats.isEmpty()) {
            return false;
        }
        Iterator<Category> it = cats.iterator();
        while (it.hasNext()) {
            Category item = it.next();
            if (!isInTime(item)) {
                if (isNeedDelete) {
                    it.remove();
                }
                isExpired = true;
            }
        }
        // The cache is hidden only when expired entries were actually removed. isNeedDelete true
        // with one expired category gives false; isNeedDelete false with expired entries still
        // gives true.
        mNeedShowCache = !(isNeedDelete && isExpired);
        return isExpired;
    }

    /**
     * 没有给出有效期的分类一直有效；时间无法解析的视为过期
     */
    private boolean isInTime(Category item) {
        // A category missing either bound is always in its window, so it survives every updateList
        // call.
        if (StringUtils.isBlank(item.starttime) || StringUtils.isBlank(item.endtime)) {
            return true;
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared.
        // Parsing uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        try {
            long now = new Date().getTime();
            // Both bounds are inclusive. A start time later than the end time makes every instant
            // fail.
            return now >= format.parse(item.starttime).getTime()
                    && now <= format.parse(item.endtime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // If either bound fails to parse, the category counts as out of window, so updateList
            // treats it as expired.
            return false;
        }
    }
}
