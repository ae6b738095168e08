/*
 * Runnable whose run does nothing. The entity it stores is never read.
 */
package com.iflytek.ui.create;

final class NoOpTask implements Runnable
{
    final CreateRingDetailEntity entity;

    NoOpTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
    }
}
