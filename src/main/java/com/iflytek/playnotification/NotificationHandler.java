/*
 * Handles two messages for the ring-play notification. Message 0 copies the current ring's text
 * into the notification views, syncs the current item from the player service, refreshes the play
 * state and then schedules message 1. Message 1 posts the notification. Because every post goes
 * through a delayed message 1, several updates in quick succession lead to a single system notify.
 */
package com.iflytek.playnotification;

import android.os.Handler;
import android.os.Message;

import com.iflytek.ringdiyclient.R;

final class NotificationHandler extends Handler
{
    final RingPlayAtNotificationManager manager;

    NotificationHandler( RingPlayAtNotificationManager manager )
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage( Message message )
    {
        switch( message.what )
        {
            default:
                return;

            case 0:
                // Both are required: the text comes from currentInfo and is written into the
                // notification's views.
                if( manager.currentInfo == null || manager.notification == null )
                {
                    return;
                }
                else
                {
                    RingPlayAtNotificationManager.RingInfo2 info = manager.currentInfo;
                    PlayNotification pNotification = manager.notification;
                    String name = info.category;
                    String artist = info.artist;

                    if(  pNotification.notification != null )
                    {
                        // The info's category field, not a title field, fills the ring-name view.
                        pNotification.views.setTextViewText( R.id.ringname, name );
                        pNotification.views.setTextViewText( R.id.author, artist );
                    }
                    if(  manager.playerService != null )
                        manager.currentItem =  manager.playerService.currentItem;
                    manager.refreshPlayState();
                    // Removing any queued 1 before re-sending restarts the 100 ms wait, so a burst
                    // of 0 messages ends in one post.
                    this.removeMessages( 1 );
                    sendEmptyMessageDelayed( 1, 100L );
                    return;
                }

            case 1:
                if( manager.notification != null )
                    manager.notification.postNotification();
                return;
        }
    }
}
