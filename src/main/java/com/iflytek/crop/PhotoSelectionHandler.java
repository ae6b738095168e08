/*
 * Decides whether a tap may toggle a photo and applies the change to the selecting activity.
 * Selecting is refused with a toast once maxPhotoCount is reached. Otherwise the photo joins
 * selectedPhotos and is handed to the activity's PhotoProcessManager, which either reports a
 * stored result or queues a new crop task. An already checked photo is unselected instead.
 */
package com.iflytek.crop;

import android.util.Log;

import com.iflytek.config.RingConfigPrefs;

final class PhotoSelectionHandler implements FourPhotosHolder.SelectionFilter {
	final PhotosFragment fragment;

	PhotoSelectionHandler(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean allowSelect(PhotoItem photo) {
		SelectPhotoActivity mcontext = (SelectPhotoActivity) fragment.mActivity;

		if(photo == null) {
			return false;
		}

		if(!photo.checked) { // 选中
			if(mcontext.maxPhotoCount - mcontext.getSelectedCount() <= 0) {
				// The toast wording depends on whether the larger photo limit is unlocked.
				if(RingConfigPrefs.isMvPicUnlocked()) {
					mcontext.toast(String.format("最多只能选择%1$d张照片哦！", mcontext.maxPhotoCount));
				} else {
					mcontext.toast("分享任意MV到朋友圈/QQ空间就可以添加十张照片啦!");
				}

				return false;
			}

			if(mcontext.selectedPhotos != null) {
				mcontext.selectedPhotos.add(new PhotoEditState(photo));
				mcontext.handler.obtainMessage(4105).sendToTarget();
			}

			// cache the photo
			if(mcontext.photoCacheManager != null) {
				PhotoProcessManager manager = mcontext.photoCacheManager;
				String path = photo.path;
				// A photo already processed for this path is reported again instead of being queued again.
				if(manager.completedInfos.containsKey(path)) {
					manager.notifyProcessed(manager.completedInfos.get(path));
				} else {
					manager.startExecutor();
					PhotoProcessInfo info = new PhotoProcessInfo(path);
					// The processor thread runs each task on its own thread, so the task works synchronously.
					PhotoLoadTask task = new PhotoLoadTask(info, manager.getListener(), true);
					// A full queue parks the task in waitingTasks; an accepted one goes into
					// runningTasks, both keyed by path.
					if(!manager.taskQueue.offer(task)) {
						manager.waitingTasks.put(path, task);
						Log.i(PhotoProcessManager.TAG, "not enough space in task queue!");
					} else {
						manager.runningTasks.put(path, task);
					}
				}
			}
		} else {
			mcontext.unselectPhoto(photo);
		}

		return true;
	}
}
