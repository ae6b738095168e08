/*
 * Builds and posts status-bar notifications for push messages and task results. buildNotification
 * is the shared step: it fills a custom RemoteViews row with the current time, title and text,
 * using Notification.Builder on API 16 and up and legacy fields below that. showPushNotification
 * posts under id 1 for notification-type messages and id 5 for the rest. For album messages with a
 * big image URL, it hands posting to NotificationImageSubscriber, which posts once the image loads
 * or fails. clearNotifications removes ids 1 and 5, and cancelTaskNotification removes id 4.
 */
package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

public final class NotificationBuilder
{

    /**
     * Arguments are ticker, title and content, in that order. Either PendingIntent may be null;
     * showTaskNotification passes null for the delete intent.
     */
    public static Notification buildNotification(Context context, String tickerText, String title, String contentText, PendingIntent contentIntent, PendingIntent deleteIntent)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_item_layout);
        remoteViews.setTextViewText(R.id.custom_notification_time, DateUtils.formatMillis("HH:mm", System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.custom_notification_title, title);
        remoteViews.setTextViewText(R.id.custom_notification_content, contentText);
        Notification notification;
        // JELLY_BEAN is API 16.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Notification.Builder builder = (new Notification.Builder(context)).setSmallIcon(R.drawable.icon_small).setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(contentText).setContentIntent(contentIntent).setDeleteIntent(deleteIntent).setContent(remoteViews);
            notification = builder.build();
        } else
        {
            notification = new Notification();
            notification.icon = R.drawable.icon_small;
            notification.tickerText = tickerText;
            notification.when = System.currentTimeMillis();
            // setLatestEventInfo builds its own default content view and sets the content intent.
            // Assigning contentView afterwards replaces that view with the custom layout and keeps
            // the intent.
            notification.setLatestEventInfo(context, title, contentText, contentIntent);
            notification.deleteIntent = deleteIntent;
            notification.contentView = remoteViews;
        }
        // Auto-cancel, so a tap dismisses it, and the default sound. Both are OR-ed in to keep bits
        // already set.
        notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
        notification.defaults = Notification.DEFAULT_SOUND | notification.defaults;
        return notification;
    }

    /**
     * Returns false only when the message yields no content intent, and then nothing is posted.
     * Otherwise it returns true, even when no notification follows. In the non-album branch, a
     * message that is neither a notification nor a system-user message posts nothing, and an image
     * load may still be pending when this returns.
     */
    public static boolean showPushNotification(Context context, BaiduPushMessage message)
    {
        boolean shown;
        int notifyId;
        PendingIntent contentIntent = message.getPendingIntentOrReceiver(context);
        PendingIntent deleteIntent;
        NotificationManager notificationManager;
        String title;
        shown = true;
        if(contentIntent == null)
        {
            shown = false;
        } else
        {
            deleteIntent = message.getDeletePendingIntent(context);
            notificationManager = (NotificationManager)context.getSystemService("notification");
            title = message.getTitle();
            // A blank title falls back to the description, so ticker and title both show the
            // description.
            if(title == null || "".equals(title.trim()))
            {
                title = message.getDescription();
            }
            if(!message.isAlbum())
            {
                // Non-album: id 1 for notifications, id 5 only for system-user messages, and
                // nothing at all for any other message.
                Notification notification = buildNotification(context, title, title, message.getDescription(), contentIntent, deleteIntent);
                if(message.isNotification())
                    notificationManager.notify(1, notification);
                else
                if(message.isSystemUserMessage())
                    notificationManager.notify(5, notification);
            } else
            {
                String bigImageUrl;
                String description;
                if(message.isNotification())
                    notifyId = 1;
                else
                    notifyId = 5;
                bigImageUrl = message.mBigImgUrl;
                description = message.getDescription();
                // Below API 16 the big image is skipped: a plain notification goes out under the
                // same 1-or-5 id, chosen again locally.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    NotificationManager manager = (NotificationManager)context.getSystemService("notification");
                    boolean isNotification = message.isNotification();
                    byte id = 5;
                    if(isNotification)
                        id = 1;
                    manager.notify(id, buildNotification(context, title, title, description, contentIntent, deleteIntent));
                } else
                if(StringUtils.isBlank(bigImageUrl))
                    ((NotificationManager)context.getSystemService("notification")).notify(notifyId, buildNotification(context, title, title, description, contentIntent, deleteIntent));
                else
                    ImageLoader.loadImage(bigImageUrl.replaceAll(" ", ""), context, new NotificationImageSubscriber(context, title, description, title, contentIntent, deleteIntent, notifyId));
            }
        }
        return shown;
    }

    /**
     * Requires a task with a description. The task's id is used both as the notification id and as
     * the PendingIntent request code.
     */
    public static void showTaskNotification(Context context, QueryTaskStatusResult.TaskItem taskItem)
    {
        if(taskItem != null && taskItem.mTaskDesc != null)
        {
            int notifyId = taskItem.getNotifyId();
            NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
            // The task id is the request code, so each task gets its own PendingIntent, wrapping
            // an empty Intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            // The ticker is "√ " followed by the task description, with empty title and content.
            // The notification is cancelled right after it is posted, so nothing stays in the
            // status bar.
            notificationManager.notify(notifyId, buildNotification(context, (new StringBuilder()).append("\u221a ").append(taskItem.mTaskDesc).toString(), "", "", contentIntent, null));
            notificationManager.cancel(notifyId);
        }
    }

    /**
     * 清除通知栏上的推送消息（通知 id 1，系统用户消息 id 5）
     */
    public static void clearNotifications(Context context)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        notificationManager.cancel(1);
        notificationManager.cancel(5);
    }

    /**
     * Cancels id 4, which is separate from the push ids 1 and 5.
     */
    public static void cancelTaskNotification(Context context)
    {
        ((NotificationManager)context.getSystemService("notification")).cancel(4);
    }
}
