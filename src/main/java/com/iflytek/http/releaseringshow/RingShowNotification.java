/*
 * Shows and updates one ongoing upload notification, built from a custom layout with a title, an
 * image, a progress bar and a remove button. Constructing an instance builds the notification and
 * posts it at once under notifyId, so later show() and cancel() calls act on that same slot.
 * RingShowUploadTask reaches into remoteViews, notification, context, uuid and notifyId directly
 * to draw progress and to swap in a retry notification, so those fields stay package-visible.
 */
package com.iflytek.http.releaseringshow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.crop.BitmapUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class RingShowNotification {
    /**
     * Layout used by each notification this object builds. Changing it does not repost anything;
     * show() must be called to push new content.
     */
    RemoteViews remoteViews;
    private NotificationManager notificationManager;
    /**
     * Rebuilt by buildNotification() and by RingShowUploadTask.markFailed(); show() posts
     * whichever instance is current.
     */
    Notification notification;
    /**
     * Id given to NotificationManager notify and cancel. Posting again with the same id replaces
     * the shown notification instead of adding another.
     */
    final int notifyId;
    Context context;
    private String title;
    final long uuid;
    private final String imageUrl;

    public RingShowNotification(final Context context, final String title, final long uuid, final int notifyId,
                                final String imageUrl) {
        super();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.title = title;
        this.uuid = uuid;
        this.notifyId = notifyId;
        this.imageUrl = imageUrl;
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_ringshow_item_layout);
        this.remoteViews.setTextViewText(R.id.notify_title, title);
        // The progress bar stays hidden until RingShowUploadTask has a known percentage to show.
        this.remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        // Decodes the image at 62 dp. If decoding yields null, the image view keeps whatever the
        // layout gives it.
        Bitmap icon = BitmapUtil.decodeBitmap(this.imageUrl, DensityUtils.dipToPx(62F, MyApplication.getInstance().getApplicationContext()));
        if (icon != null) {
            this.remoteViews.setImageViewBitmap(R.id.notify_image, icon);
        }
        buildNotification();

        // Posting from the constructor means that creating the object is enough to show the
        // waiting notification.
        show();
    }

    /**
     * PendingIntent matching ignores extras. The remove button's intent carries a data uri naming
     * its uuid, and the request codes (0 for the remove button, notifyId for the content click)
     * keep the intents separate.
     */
    private void buildNotification() {

        String msg = this.title;
        long when = System.currentTimeMillis();
        RemoteViews rv = this.remoteViews;
        Intent intent = new Intent(this.context, KuRingManagerService.class);
        intent.setData(Uri.parse("ringshow:" + this.uuid));
        // The uuid extra tells KuRingManagerService which task the remove button refers to.
        // task_type 1 is sent on both intents.
        intent.putExtra("rm_ringshow_uuid", this.uuid);
        intent.putExtra("task_type", 1);
        rv.setOnClickPendingIntent(R.id.notify_remove_task, PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context).setContent(rv)
                                                                                               .setSmallIcon(R.drawable.icon_small).setOngoing(true).setTicker(msg)
                                                                                               .setWhen(when);

        Intent launchIntent = new Intent(this.context, KuRingManagerService.class);
        launchIntent.putExtra("task_type", 1);
        // FLAG_CANCEL_CURRENT replaces any earlier content intent with this request code,
        // including the retry intent that RingShowUploadTask.markFailed() sets.
        PendingIntent pd = PendingIntent.getService(this.context, this.notifyId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pd);
        notification = builder.build();
    }


    /**
     * 重建通知，隐藏进度条并显示新的标题
     *
     * @param title 通知标题
     */
    public final void updateTitle(String title) {
        // Rebuilding first drops any retry content intent, so a title change after a failure
        // restores the plain content click.
        this.title = title;
        buildNotification();
        // Progress is hidden again after each rebuild. Callers that want a percentage must set it
        // on the built notification afterwards, as onUploadProgress does.
        remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        remoteViews.setTextViewText(R.id.notify_title, title);
        show();
    }

    final void show() {
        notificationManager.notify(this.notifyId, this.notification);
    }

    public final void cancel() {
        notificationManager.cancel(this.notifyId);
    }

}
