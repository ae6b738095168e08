/*
 * Closes the wait dialog, then shows the stored text as a toast, using the message exactly as
 * given.
 */
package com.iflytek.ui.create;

final class ToastTask implements Runnable
{
    final String message;
    final CreateRingDetailEntity entity;

    ToastTask(CreateRingDetailEntity entity, String message)
    {
        this.entity = entity;
        this.message = message;
    }
    @Override
    public final void run()
    {
        entity.dismissWaitDialog();
        entity.toast(message);
    }
}
