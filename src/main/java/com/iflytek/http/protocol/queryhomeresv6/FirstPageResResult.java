/*
 * Holds one parsed page of home columns, split into a banner, a header shortcut and an ordered
 * list, plus the operations the caller runs on it afterwards. The recommended-ring column is found
 * lazily in mColres by its type and cached in mRecommendColres. getRecmRingColres and both
 * addRecmRingList overloads share that cache; the overloads either fill that column's rings or
 * remove it from the list. merge appends a later page's columns, and filterResult prunes the list
 * in place through a ColresFilter.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeresv6.compat.ColresFilter;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public class FirstPageResResult extends BasePageResult {
    /**
     * Caches the first recommend-type entry of mColres. It stays null until a lookup finds one, so
     * a list without that type is searched again on each call.
     */
    private Colres mRecommendColres;
    public Colres mBannerColres;
    public Colres mHeaderShortcut;
    public ArrayList<Colres> mColres;

    /**
     * Inserts only when the list exists and reports whether it did. A position outside the list
     * makes ArrayList.add throw.
     */
    public boolean addItem(int position, Colres colres) {
        boolean added = false;
        if (this.mColres != null) {
            this.mColres.add(position, colres);
            added = true;
        }
        return added;
    }

    public boolean isServerDataNotUpdate() {
        return "2001".equalsIgnoreCase(this.returnCode);
    }

    /**
     * The page counts as empty only when all three parts are null or empty, so a lone banner or
     * shortcut with content makes it non-empty.
     */
    public boolean isEmpty() {
        if ((this.mColres == null || this.mColres.isEmpty())
                && (this.mBannerColres == null || this.mBannerColres.isEmpty())
                && (this.mHeaderShortcut == null || this.mHeaderShortcut.isEmpty())) {
            return true;
        }
        return false;
    }

    public Colres getRecmRingColres() {
        if (this.mRecommendColres == null && this.mColres != null) {
            findRecmColres();
        }
        return this.mRecommendColres;
    }

    private void findRecmColres() {
        for (Colres colres : this.mColres) {
            if ("10060001".equals(colres.type)) {
                this.mRecommendColres = colres;
                return;
            }
        }
    }

    /**
     * A null or empty ring list removes the recommended column from mColres. A non-empty list
     * replaces that column's rings with at most the first five, so eight items give five. Nothing
     * happens while mColres is null or empty.
     */
    public void addRecmRingList(RecmResResult recm) {
        if (this.mColres != null && !this.mColres.isEmpty()) {
            if (this.mRecommendColres == null) {
                findRecmColres();
            }
            if (recm == null || recm.pwks == null || recm.pwks.isEmpty()) {
                if (this.mRecommendColres != null) {
                    this.mColres.remove(this.mRecommendColres);
                }
            } else if (this.mRecommendColres != null) {
                if (this.mRecommendColres.wks != null) {
                    this.mRecommendColres.wks.clear();
                } else {
                    this.mRecommendColres.wks = new ArrayList();
                }
                if (recm.pwks.size() > 5) {
                    this.mRecommendColres.wks.addAll(recm.pwks.subList(0, 5));
                } else {
                    this.mRecommendColres.wks.addAll(recm.pwks);
                }
            }
        }
    }

    /**
     * Follows the same rules as the RecmResResult overload, applied to a plain list of ring items.
     */
    public void addRecmRingList(ArrayList<RingResItem> items) {
        if (this.mColres != null && !this.mColres.isEmpty()) {
            if (this.mRecommendColres == null) {
                findRecmColres();
            }
            if (items == null || items.isEmpty()) {
                if (this.mRecommendColres != null) {
                    this.mColres.remove(this.mRecommendColres);
                }
            } else if (this.mRecommendColres != null) {
                if (this.mRecommendColres.wks != null) {
                    this.mRecommendColres.wks.clear();
                } else {
                    this.mRecommendColres.wks = new ArrayList();
                }
                if (items.size() > 5) {
                    this.mRecommendColres.wks.addAll(items.subList(0, 5));
                } else {
                    this.mRecommendColres.wks.addAll(items);
                }
            }
        }
    }

    public Colres getBannerColres() {
        return this.mBannerColres;
    }

    public ArrayList<Colres> getBannerChildColresList() {
        if (this.mBannerColres == null || this.mBannerColres.isEmpty()) {
            return null;
        }
        // Caps the banner at ten children. With more than ten it returns a new list of the first
        // ten; otherwise it returns the banner's own list, so changes to that list reach the
        // banner.
        if (this.mBannerColres.cols.size() > 10) {
            return new ArrayList<Colres>(this.mBannerColres.cols.subList(0, 10));
        }
        return this.mBannerColres.cols;
    }

    public Colres getShortcutColres(int index) {
        // Returns null when the shortcut column or its children are missing, or when the index is
        // at or past the child count.
        if (this.mHeaderShortcut == null || this.mHeaderShortcut.cols == null || index >= this.mHeaderShortcut.cols.size()) {
            return null;
        }
        return this.mHeaderShortcut.cols.get(index);
    }

    public Colres getHeaderShortcutColres() {
        return this.mHeaderShortcut;
    }

    public boolean isBannerValid() {
        return this.mBannerColres != null && !this.mBannerColres.isEmpty();
    }

    @Override
    public void merge(BasePageResult toMerge) {
        super.merge(toMerge);
        // Base fields are merged first. Columns are appended only when both sides have a list, so
        // a page whose mColres is null ignores later pages.
        if (toMerge != null && (toMerge instanceof FirstPageResResult) && this.mColres != null) {
            ArrayList<Colres> colresList = ((FirstPageResResult) toMerge).mColres;
            if (colresList != null && colresList.size() > 0) {
                this.mColres.addAll(colresList);
            }
        }
    }

    /**
     * Removes rejected columns through the iterator so the list can change during the walk, and
     * returns this to allow chaining. A null filter leaves the list unchanged.
     */
    public FirstPageResResult filterResult(ColresFilter filter) {
        if (this.mColres != null && !this.mColres.isEmpty() && filter != null) {
            Iterator<Colres> it = this.mColres.iterator();
            while (it.hasNext()) {
                if (!filter.accept(it.next())) {
                    it.remove();
                }
            }
        }
        return this;
    }
}
