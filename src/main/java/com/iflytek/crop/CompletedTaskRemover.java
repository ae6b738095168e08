package com.iflytek.crop;

/**
 * Untracks a task once it reports cached or loaded; out-of-memory leaves untracking to
 * stopExecutor.
 */
final class CompletedTaskRemover
        implements
        com.iflytek.crop.PhotoLoadTask.PhotoLoadListener {
    final ProcessorThread owner;


    CompletedTaskRemover(ProcessorThread processorthread) {
        owner = processorthread;
    }

    public final void onCached(PhotoProcessInfo photoprocessinfo) {
        owner.removeTask(photoprocessinfo.getOriginalPath());
    }

    public final void onLoaded(PhotoProcessInfo photoprocessinfo) {
        owner.removeTask(photoprocessinfo.getOriginalPath());
    }

    public final void onOutOfMemory() {
    }
}
