package com.iflytek.download.executor;

// Wraps a runnable with a priority and the sequence number assigned on submission.
final class PriorityTask implements Runnable {

    public Priority priority;
    /**
     * Set by PriorityExecutor.execute before queuing, and run() delegates to task.
     */
    long sequence;

    private Runnable task;

    PriorityTask(Priority priority, Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
    }
}
