/*
 * Holds one page of exclusive tabs, adding to BasePageResult's paging data a list that callers
 * read, append to and remove from by index or by id. Each ExclusiveTab carries a name,
 * description, image addresses, an enjoyed flag and two lists, one of works and one of ring items.
 * Index-based accessors check bounds and return null instead of throwing. Both classes implement
 * Serializable, so a result can be serialized together with its nested tabs.
 */
package com.iflytek.http.protocol.queryexclusive;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryExclusiveTabResult extends BasePageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so add and size calls work on a fresh result without a null check.
     */
    private List<ExclusiveTab> mExclusiveList = new ArrayList<ExclusiveTab>();

    public List<ExclusiveTab> getExclusiveList() {
        return mExclusiveList;
    }

    public boolean isEmpty() {
        // Also reports empty when setmExclusiveList has replaced the list with null.
        return mExclusiveList == null || mExclusiveList.isEmpty();
    }

    public void setmExclusiveList(List<ExclusiveTab> list) {
        // Keeps the given list itself rather than a copy, so later changes the caller makes to it
        // show up here, and the reverse.
        this.mExclusiveList = list;
    }

    public void addExcItem(ExclusiveTab item) {
        mExclusiveList.add(item);
    }

    public void addExcList(List<ExclusiveTab> list) {
        // Appends in the given order; the tab objects are shared with the source list, not copied.
        mExclusiveList.addAll(list);
    }

    public ExclusiveTab getExcItem(int index) {
        // Example: with 3 tabs, index 3 or -1 gives null rather than an IndexOutOfBoundsException.
        if (index >= 0 && index < mExclusiveList.size()) {
            return mExclusiveList.get(index);
        } else {
            return null;
        }
    }

    public ExclusiveTab removeItem(int index) {
        // The bounds check already excludes bad indices; the catch only logs and falls through to
        // null.
        if (index >= 0 && index < mExclusiveList.size()) {
            try {
                return mExclusiveList.remove(index);
            } catch (Exception e) {
                LogUtil.logError("devuser", "删除特色出错！");
            }
        }
        return null;
    }

    public ExclusiveTab removeItem(String id) {
        // A null or blank id returns null without scanning the list.
        if (!StringUtils.isBlank(id)) {
            int size = mExclusiveList.size();

            for (int i = 0; i < size; i++) {
                ExclusiveTab tab = mExclusiveList.get(i);
                // Only the first tab with a matching id is removed. A tab with a null id never
                // matches, because equals is called on the argument. Returning right after remove
                // keeps the loop from running on with the old size.
                if (id.equals(tab.getExclusiveId())) {
                    return mExclusiveList.remove(i);
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public int getExcSize() {
        return mExclusiveList.size();
    }

    public static class ExclusiveTab implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mExclusiveUserId;
        public String mExclusiveId;
        public String mExclusiveName;
        public String mExclusiveDesc;
        public String mExclusiveSImg;
        /**
         * Large-image address, read and written through getExclusiveBImg and setExclusiveBImg.
         */
        public String mRxclusiveBImg;

        public boolean mIsMeEnjoyEd = false;
        /**
         * The works and ring lists start empty, so the add methods need no null check.
         * setExclusiveWorks can swap in any list, including null.
         */
        public List<ExclusiveWork> exclusiveWorks = new ArrayList<ExclusiveWork>();
        public List<RingResItem> mRingList = new ArrayList<RingResItem>();

        public String getmExclusiveUserId() {
            return mExclusiveUserId;
        }

        public void setmExclusiveUserId(String mExclusiveUserId) {
            this.mExclusiveUserId = mExclusiveUserId;
        }

        public String getExclusiveId() {
            return mExclusiveId;
        }

        public void setExclusiveId(String exclusiveId) {
            this.mExclusiveId = exclusiveId;
        }

        public String getExclusiveName() {
            return mExclusiveName;
        }

        public void setExclusiveName(String ExclusiveName) {
            this.mExclusiveName = ExclusiveName;
        }

        public String getExclusiveDesc() {
            return mExclusiveDesc;
        }

        public void setExclusiveDesc(String ExclusiveDesc) {
            this.mExclusiveDesc = ExclusiveDesc;
        }

        public String getExclusiveSImg() {
            return mExclusiveSImg;
        }

        public void setExclusiveSImg(String ExclusiveSImg) {
            this.mExclusiveSImg = ExclusiveSImg;
        }

        public String getExclusiveBImg() {
            return mRxclusiveBImg;
        }

        public void setExclusiveBImg(String mRxclusiveBImg) {
            this.mRxclusiveBImg = mRxclusiveBImg;
        }

        public List<ExclusiveWork> getExclusiveWorks() {
            return exclusiveWorks;
        }

        public void setExclusiveWorks(List<ExclusiveWork> works) {
            this.exclusiveWorks = works;
        }

        public void addExcWorkItem(ExclusiveWork work) {
            exclusiveWorks.add(work);
        }

        public void removeExcWorkItem(int index) {
            // An out-of-range index is ignored silently and nothing is returned.
            if (index >= 0 && index < exclusiveWorks.size()) {
                exclusiveWorks.remove(index);
            }
        }

        public void addRingItem(RingResItem item) {
            mRingList.add(item);
        }
    }
}
