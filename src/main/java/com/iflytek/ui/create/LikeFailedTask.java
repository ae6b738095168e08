/*
 * Routes a failed like or unlike to the entity: error code 133 goes to onSetOrCancelLikeFailed and
 * 145 to onSetOrCancelLikeOtherFailed, both with the item id and data. Any other code is ignored.
 */
package com.iflytek.ui.create;

final class LikeFailedTask implements Runnable
{
    final CreateRingDetailEntity entity;
    final int errorCode;
    final String id;
    final Object data;

    LikeFailedTask(CreateRingDetailEntity entity, int errorCode, String id, Object data)
    {
        this.entity = entity;
        this.errorCode = errorCode;
        this.id = id;
        this.data = data;
    }

    @Override
    public final void run()
    {
        // 设为喜欢失败
        if (errorCode == 133)
        {
            entity.onSetOrCancelLikeFailed(id, data);
        }
        else if (errorCode == 145)
        {
            entity.onSetOrCancelLikeOtherFailed(id, data);
        }
    }
}
