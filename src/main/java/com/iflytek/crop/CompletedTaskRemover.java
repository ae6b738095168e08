/*
 * ProcessorThread attaches this listener to each task it starts; when that task reports cached or
 * loaded, the task is dropped from the thread's tracked list by its original path, and
 * out-of-memory reports are ignored.
 */
package com.iflytek.crop;

final class CompletedTaskRemover
        implements
        com.iflytek.crop.PhotoLoadTask.PhotoLoadListener {
    final ProcessorThread owner;


    CompletedTaskRemover(ProcessorThread processorThread) {
        owner = processorThread;
    }

    public final void onCached(PhotoProcessInfo photoInfo) {
        owner.removeTask(photoInfo.getOriginalPath());
    }

    public final void onLoaded(PhotoProcessInfo photoInfo) {
        owner.removeTask(photoInfo.getOriginalPath());
    }

    public final void onOutOfMemory() {
    }
}
