/*
 * Handles SelectPhotoActivity's UI messages by number on the handler's thread: albums loaded,
 * selection count refreshes, per-photo processing results, finishing once every photo is
 * processed, and showing or hiding the tip. While the activity is finishing it handles nothing and
 * returns false, so the Handler's own handleMessage gets the message; any other message, known or
 * not, returns true.
 */
package com.iflytek.crop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.ringdiyclient.R;

import java.util.Iterator;

final class SelectPhotoHandler implements Handler.Callback {

    final SelectPhotoActivity activity;

    SelectPhotoHandler(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    public final boolean handleMessage(Message message) {
        boolean handled = true;
        if (activity.isFinishing())
            handled = false;
        else
            switch (message.what) {
                default:
                    break;

                // 4097, posted by PhotoCheckTask after the albums are read: any existing
                // AlbumFragment is removed before a new one is added, so only one stays in
                // sub_frame, and the first album opens if its bucketId is not empty.
                case 4097:
                    SelectPhotoActivity photoActivity = activity;
                    Album album;
                    if (!activity.albums.isEmpty())
                        album = (Album) activity.albums.get(0);
                    else
                        album = null;
                    activity.removeFragment(AlbumFragment.class.getSimpleName());
                    photoActivity.albumFragment = new AlbumFragment();
                    photoActivity.getSupportFragmentManager().beginTransaction().add(R.id.sub_frame, photoActivity.albumFragment).commit();

                    if (album != null && StringUtil.isNotEmpty(album.bucketId))
                        photoActivity.openAlbum(album.bucketId);
                    break;

                // 4099 updates the selected count and list without scrolling; 4105 below does the
                // same and then scrolls to the last item.
                case 4099:
                    if (activity.selectedAdapter != null) {
                        SelectPhotoActivity.refreshSelectedCount(activity);
                        activity.selectedAdapter.notifyDataSetChanged();
                    }
                    break;

                // 4100 carries a Bundle with resultCode, a boolean success flag, and data, the
                // PhotoProcessInfo; a null Bundle is ignored.
                case 4100:
                    Bundle bundle = (Bundle) message.obj;
                    if (bundle != null) {
                        boolean succeeded = bundle.getBoolean("resultCode");
                        PhotoProcessInfo photoInfo = (PhotoProcessInfo) bundle.getSerializable("data");
                        // On success, every edit state whose photo path equals the original path,
                        // compared case-sensitively, takes the destination path and config.
                        if (succeeded && StringUtil.isNotBlank(photoInfo.getOriginalPath())) {
                            PhotoEditState editState;
                            for (Iterator iterator = activity.selectedPhotos.iterator(); iterator.hasNext(); ) {
                                editState = (PhotoEditState) iterator.next();
                                if (photoInfo.getOriginalPath().equals(editState.photo.path)) {
                                    editState.destinationPath = photoInfo.getDestinationPath();
                                    editState.config = photoInfo.getConfig();
                                }
                            }

                        } else {
                            // drop the failed photo from the selection
                            PhotoItem removedPhoto = null;
                            // This branch also runs when processing succeeded but the original
                            // path is blank.
                            PhotoEditState state;
                            for (Iterator iterator = activity.selectedPhotos.iterator(); iterator.hasNext(); ) {
                                state = (PhotoEditState) iterator.next();
                                if (photoInfo.getOriginalPath().equals(state.photo.path)) {
                                    // If several states match, all are removed, but the listener
                                    // hears only about the last one.
                                    removedPhoto = state.photo;
                                    iterator.remove();
                                }
                            }

                            if (removedPhoto != null && activity.photoRemovedListener != null)
                                activity.photoRemovedListener.onPhotoRemoved(removedPhoto);
                        }
                        if (activity.selectedAdapter != null)
                            activity.selectedAdapter.notifyDataSetChanged();
                    }
                    break;

                case 4101:
                    // 4101 finishes only when nextPending is set and isAllProcessed() returns
                    // true; otherwise nothing happens and a later 4101 is needed.
                    if (activity.nextPending && activity.isAllProcessed()) {
                        activity.hideProgressDialog();
                        activity.finishSelection();
                    }
                    break;

                // 4102 does the same as HideTipClickListener: stop any tip animation, then hide
                // the tip.
                case 4102:
                    activity.tipView.clearAnimation();
                    activity.tipView.setVisibility(View.GONE);
                    break;

                case 4103:
                    SelectPhotoActivity.showTipDialog(activity);
                    break;

                case 4104:
                    activity.refreshSelection();
                    break;

                case 4105:
                    if (activity.selectedAdapter != null) {
                        SelectPhotoActivity.refreshSelectedCount(activity);
                        activity.selectedAdapter.notifyDataSetChanged();
                        activity.selectedRecyclerView.scrollToPosition(activity.selectedAdapter.getItemCount() - 1);
                    }
                    break;
            }
        return handled;
    }
}
