/*
 * Runs on the owner's handler when the file-copy task finishes.
 */
package com.iflytek.control.dialog;

final class RunCompleteRunnable implements Runnable {
    private final SelectOptionsDialog owner;
    
    private final int taskId;
    private final String filePath;

    RunCompleteRunnable(SelectOptionsDialog owner, int taskId, String filePath) {
        this.owner = owner;
        this.taskId = taskId;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        // Only task 9 is handled. For it the progress dialog closes, the copied path is kept, and
        // prepareAudio runs again, which now finds the copy and applies it.
        switch (taskId) {
            case 9 : {
                owner.dismissProgress();
                owner.mLocalFilePath = filePath;
                owner.prepareAudio();
                break;
            }
        }
    }
}
