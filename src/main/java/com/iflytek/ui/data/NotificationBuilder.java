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

/**
 * Builds and posts notifications for push messages, with an optional downloaded big image, and for
 * task status.
 */
public final class NotificationBuilder
{

    /**
     * Uses the custom layout showing the current time as HH:mm, the title and the text. API 16+
     * goes through Notification.Builder, older versions set the fields directly, and both end with
     * the same flags.
     */
    public static Notification buildNotification(Context context, String tickerText, String title, String contentText, PendingIntent contentIntent, PendingIntent deleteIntent)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_item_layout);
        remoteViews.setTextViewText(R.id.custom_notification_time, DateUtils.formatMillis("HH:mm", System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.custom_notification_title, title);
        remoteViews.setTextViewText(R.id.custom_notification_content, contentText);
        Notification notification;
        if(Build.VERSION.SDK_INT >= 16)
        {
            Notification.Builder builder = (new Notification.Builder(context)).setSmallIcon(R.drawable.icon_small).setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(contentText).setContentIntent(contentIntent).setDeleteIntent(deleteIntent).setContent(remoteViews);
            notification = builder.build();
        } else
        {
            notification = new Notification();
            notification.icon = R.drawable.icon_small;
            notification.tickerText = tickerText;
            notification.when = System.currentTimeMillis();
            notification.setLatestEventInfo(context, title, contentText, contentIntent);
            notification.deleteIntent = deleteIntent;
            notification.contentView = remoteViews;
        }
        // 0x10 is FLAG_AUTO_CANCEL, so a tap dismisses it, and default bit 1 is DEFAULT_SOUND.
        // Both are OR-ed in to keep bits already set.
        notification.flags = 0x10 | notification.flags;
        notification.defaults = 1 | notification.defaults;
        return notification;
    }

    /**
     * Returns false and shows nothing when the message yields no content intent.
     */
    public static boolean showPushNotification(Context context, BaiduPushMessage baidupushmessage)
    {
        boolean flag;
        int i;
        PendingIntent pendingintent = baidupushmessage.getPendingIntentOrReceiver(context);
        PendingIntent pendingintent2;
        NotificationManager notificationmanager;
        String s;
        flag = true;
        if(pendingintent == null)
        {
            flag = false;
        } else
        {
            pendingintent2 = baidupushmessage.getDeletePendingIntent(context);
            notificationmanager = (NotificationManager)context.getSystemService("notification");
            s = baidupushmessage.getTitle();
            // A blank title falls back to the description, which then serves as title and ticker.
            if(s == null || "".equals(s.trim()))
            {
                s = baidupushmessage.getDescription();
            }
            if(!baidupushmessage.isAlbum())
            {
                Notification notification = buildNotification(context, s, s, baidupushmessage.getDescription(), pendingintent, pendingintent2);
                // A non-album message is posted only if it is a notification (id 1) or a system
                // user message (id 5). A newer message with the same id replaces the older one.
                if(baidupushmessage.isNotification())
                    notificationmanager.notify(1, notification);
                else
                if(baidupushmessage.isSystemUserMessage())
                    notificationmanager.notify(5, notification);
            } else
            {
                String s1;
                String s2;
                // Album messages always post: id 1 for notifications, 5 otherwise.
                if(baidupushmessage.isNotification())
                    i = 1;
                else
                    i = 5;
                s1 = baidupushmessage.mBigImgUrl;
                s2 = baidupushmessage.getDescription();
                // Below API 16, or with a blank image URL, a plain notification is posted.
                // Otherwise the image is loaded, spaces removed from its URL, and
                // NotificationImageSubscriber posts on success or failure.
                if(Build.VERSION.SDK_INT < 16)
                {
                    NotificationManager notificationmanager1 = (NotificationManager)context.getSystemService("notification");
                    boolean flag1 = baidupushmessage.isNotification();
                    byte byte0 = 5;
                    if(flag1)
                        byte0 = 1;
                    notificationmanager1.notify(byte0, buildNotification(context, s, s, s2, pendingintent, pendingintent2));
                } else
                if(StringUtils.isBlank(s1))
                    ((NotificationManager)context.getSystemService("notification")).notify(i, buildNotification(context, s, s, s2, pendingintent, pendingintent2));
                else
                    ImageLoader.loadImage(s1.replaceAll(" ", ""), context, new NotificationImageSubscriber(context, s, s2, s, pendingintent, pendingintent2, i));
            }
        }
        return flag;
    }

    /**
     * Requires a task with a description. The task's id is used both as the notification id and as
     * the PendingIntent request code. 0x8000000 is FLAG_UPDATE_CURRENT.
     */
    public static void showTaskNotification(Context context, QueryTaskStatusResult.TaskItem taskitem)
    {
        if(taskitem != null && taskitem.mTaskDesc != null)
        {
            int i = taskitem.getNotifyId();
            NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
            PendingIntent pendingintent = PendingIntent.getActivity(context, i, new Intent(), 0x8000000);
            // The ticker is a fixed prefix plus the description; the title and text are empty.
            notificationmanager.notify(i, buildNotification(context, (new StringBuilder()).append("\u221a ").append(taskitem.mTaskDesc).toString(), "", "", pendingintent, null));
            notificationmanager.cancel(i);
        }
    }

    /**
     * 清除通知栏上的推送消息（通知 id 1，系统用户消息 id 5）
     */
    public static void clearNotifications(Context context)
    {
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
        notificationmanager.cancel(1);
        notificationmanager.cancel(5);
    }

    /**
     * Removes the notification with id 4.
     */
    public static void cancelTaskNotification(Context context)
    {
        ((NotificationManager)context.getSystemService("notification")).cancel(4);
    }
}
