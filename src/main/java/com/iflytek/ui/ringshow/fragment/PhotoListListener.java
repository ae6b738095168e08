/*
 * Keeps the photos fragment's pager and thumbnail list in step when a thumbnail is removed. While
 * photos remain, the same index is dropped from both adapters' lists, and each adapter is told
 * about the change. The fragment then reselects the pager's current page and refreshes its views.
 * With no photos left it only moves the pager to that index. Removing every photo sends the
 * fragment back through goBack.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.ui.ringshow.PhotoListAdapter;
import com.iflytek.ui.ringshow.PhotosPagerAdapter;

final class PhotoListListener implements PhotoListAdapter.PhotoItemListener {
    final RingShowPhotosFragment fragment;

    PhotoListListener(RingShowPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhotoRemoved(int removedIndex, boolean hasPhotos) {
        if (hasPhotos) {
            PhotosPagerAdapter pagerAdapter = fragment.pagerAdapter;
            pagerAdapter.photoUrls.remove(removedIndex);
            pagerAdapter.notifyDataSetChanged();
            PhotoListAdapter listAdapter = fragment.listAdapter;
            // a full list shows no add item, so removing from it changes more than one row
            boolean wasFull = listAdapter.photos.size() == PhotoListAdapter.MAX_PHOTO_COUNT;
            listAdapter.photos.remove(removedIndex);
            if (wasFull) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyItemRemoved(removedIndex);
            }
            // The current page is read only after both lists shrank and were notified, so the
            // selection follows the page the pager shows after the removal.
            int selIndex = fragment.viewPager.getCurrentItem();

            fragment.selectPhoto(selIndex);
            fragment.refreshViews();
        } else {
            fragment.viewPager.setCurrentItem(removedIndex);
        }
    }

    @Override
    public final void onAllPhotosRemoved() {
        fragment.goBack();
    }
}
