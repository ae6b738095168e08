/*
 * Builds and maintains the ongoing ring-play notification, whose RemoteViews show a ring name, an
 * author, a play button and a loading bar. The constructor fills the views and sets a tap target
 * that opens NotificationStartClientActivity. On newer platforms it also wires the logout and play
 * buttons to broadcasts. updatePlayState switches between the loading, pause-icon and start-icon
 * looks and caches the last look in state, so a repeated request does nothing. It then posts
 * either directly or through the handler's message 1. postNotification and cancelNotification
 * share notification id 3.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ringdiyclient.R;

public final class PlayNotification
{

    /**
     * Last applied look: -1 none yet, 0 start icon, 1 loading bar, 2 pause icon.
     */
    private int state;
    private NotificationManager notificationManager;
    private Context context;
    private Handler handler;
    public RemoteViews views;
    Notification notification;

    public PlayNotification( Context context1, String content, String author, Handler handler1 )
    {
        state = -1;
        notificationManager = (NotificationManager)context1.getSystemService(Context.NOTIFICATION_SERVICE);
        context = context1;
        handler = handler1;
        views = new RemoteViews( context.getPackageName(), R.layout.notification_ringplay_layout );
        views.setTextViewText( R.id.ringname, content );
        views.setTextViewText( R.id.author, author );
        views.setImageViewResource( R.id.play_btn, com.iflytek.phoneshow.R.drawable.kuring_ring_play_start_select );
        views.setViewVisibility( R.id.play_btn, View.VISIBLE );
        views.setViewVisibility( R.id.play_loadingbar, View.GONE );
        state = -1;
        notification = new Notification();
        notification.icon = R.drawable.icon_small;
        notification.tickerText = content;
        notification.when = System.currentTimeMillis();
        // The user cannot swipe this away. Closing goes through the logout button.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = views;




        // 点击通知跳转到NotificationStartClientActivity
        Intent inte = new Intent(context, NotificationStartClientActivity.class);
        inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one content PendingIntent and refreshes it
        // on each construction.
        PendingIntent pen = PendingIntent.getActivity(context, 0, inte,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pen;

        // Click handlers on the buttons inside the views are set only above API 11; below that,
        // only the whole-notification tap is wired.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
            Intent intent = new Intent();
            intent.setAction(RingPlayNotificationReceiver.LOGOUT_ACTION);
            // Request codes 1 and 2 keep the logout and play PendingIntents distinct.
            // FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT );

            views.setOnClickPendingIntent(R.id.logout_client, pendingIntent);

            intent = new Intent();
            intent.setAction(RingPlayNotificationReceiver.PLAY_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            views.setOnClickPendingIntent(R.id.play_btn, pendingIntent);
            // The loading bar sends the same play broadcast, so taps while loading still reach the
            // receiver.
            views.setOnClickPendingIntent(R.id.play_loadingbar, pendingIntent);
        }
    }

    public final void updatePlayState( boolean showLoading,boolean isPause )
    {
        if( notification != null )
        {
            if( showLoading )
            {
                // The loading bar is already showing, so nothing is redrawn or posted.
                if( state == 1 )
                    return;
                views.setViewVisibility( R.id.play_btn, View.GONE );
                views.setViewVisibility( R.id.play_loadingbar, View.VISIBLE );
                state = 1;
            }
            else
            {
                views.setViewVisibility( R.id.play_btn, View.VISIBLE );
                views.setViewVisibility( R.id.play_loadingbar, View.GONE );
                // The visibility swap above runs even when the icon check below returns early;
                // that return skips the repost.
                if(  isPause )
                {
                    if( state == 2 )
                        return;
                    notification.contentView.setImageViewResource( R.id.play_btn, com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal );
                    state = 2;
                }
                else
                {
                    if( state == 0 )
                        return;
                    notification.contentView.setImageViewResource( R.id.play_btn, com.iflytek.phoneshow.R.drawable.kuring_ring_play_start_normal );
                    state = 0;
                }
            }
            // With a handler, posting is deferred 100 ms and coalesced by first removing any
            // queued message 1. Without a handler, the notification is posted at once.
            if( handler != null )
            {
                handler.removeMessages( 1 );
                handler.sendEmptyMessageDelayed( 1, 100L );
            }
            else
            {
                postNotification();
                return;
            }
        }
    }

    public final void postNotification()
    {
        try
        {
            if( notificationManager != null )
            {
                // when is refreshed on every post. Any exception thrown by notify is printed and
                // swallowed.
                notification.when = System.currentTimeMillis();
                notificationManager.notify( 3, notification );
            }
        } catch(Exception e )
        {
            e.printStackTrace();
        }
    }

    public final void cancelNotification()
    {
        // Uses the same id 3 as postNotification, so it removes the notification that method
        // posts.
        if( notificationManager != null )
            notificationManager.cancel( 3 );
    }

}
