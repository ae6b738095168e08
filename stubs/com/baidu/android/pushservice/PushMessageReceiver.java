// Stand-in for the Baidu push SDK's receiver base class
// (com.baidu.android.pushservice.PushMessageReceiver): turns the push service's broadcasts into
// callbacks. The stand-in PushManager has no push server, so none arrive here unless sent by hand
// (action and extras as below).
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver
{
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    public static final String ACTION_UNBIND = "com.baidu.android.pushservice.action.UNBIND";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.NOTIFICATION_CLICKED";

    /** errorCode 0 when bound; userId and channelId identify this device to the push server. */
    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /** A pass-through message. */
    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    /**
     * Only these five actions reach a callback. Baidu's real receiver also declares the tag
     * callbacks onSetTags, onDelTags and onListTags, which this stub lacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (ACTION_BIND.equals(action))
        {
            onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                    intent.getStringExtra("request_id"));
        }
        else if (ACTION_UNBIND.equals(action))
        {
            onUnbind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("request_id"));
        }
        else if (ACTION_MESSAGE.equals(action))
        {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        }
        else if (ACTION_NOTIFICATION_ARRIVED.equals(action))
        {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
        else if (ACTION_NOTIFICATION_CLICKED.equals(action))
        {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }
}
