/*
 * A runnable that hands the name and data captured at construction to the find fragment's
 * restoreFollowState when it runs, so that call can be posted and made later.
 */
package com.iflytek.ui.ringshow.fragment;

final class DelayedCallTask implements Runnable {

    final RingShowFindFragment fragment;
    final String name;
    final Object data;

    DelayedCallTask(RingShowFindFragment fragment, String name, Object data) {
        this.fragment = fragment;
        this.name = name;
        this.data = data;
    }

    @Override
    public final void run() {
        fragment.restoreFollowState(name, data);
    }

}
