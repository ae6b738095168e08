/*
 * Previews a ring show's background images in a flipping view and, on request, downloads its
 * images, optionally together with a ring resource, to install them as the phone's call-show
 * theme. onCreate reads the ring show, ring resource and start index from the arguments.
 * createView wires the views and posts handler messages that fit the preview to the page, start
 * flipping and adjust the flipper's translation range. The set button either goes straight to
 * applySetting or first shows a confirmation dialog. applySetting may ask about the network and
 * then starts a download whose callbacks are handed to the UI thread through small runnables. When
 * a ringtone setter callback arrives, applyPhoneShow builds or reuses a theme, records the ring
 * show's id and theme uuid in an application-wide cache, and closes the activity.
 */
package com.iflytek.ui.ringshow.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.PhoneShowSetDialog;
import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingshowPhoneshowDownloadItem;
import com.iflytek.http.protocol.ringshow.request.RingshowPhoneshows;
import com.iflytek.http.protocol.ringshow.request.SetRingShowTypeRequest;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.BitmapUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.utils.ConnectivityUtils;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingShowSimpleExt;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.ImageFlipperController;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.settermanager.RingSetterListener;

import java.io.File;
import java.util.ArrayList;

public class RingshowPhoneshowFragment extends BaseFragment implements
        View.OnClickListener, DownloadListener, ResponseHandler.ResponseListener,
        ImageFlipperController.ImageSizeCallback, RingSetterListener {
    private View backButton, setButton;
    private TextView nameText;
    /**
     * The download in progress or last finished. It is null before any download starts and after
     * cancelDownload, and getDownloadedImages reads its image files.
     */
    RingshowPhoneshowDownloadItem downloadItem;
    ProgressBar downloadProgressBar;
    private TextView downloadProgressText;
    ImageView previewImage;
    private ImageFlipperController bgAdapter;
    View centerLayout;
    private int index;
    private EnViewFlipper flipper;
    RingShowItem ringShowItem;
    RingResItem ringResItem;
    /**
     * 0 before any download, 1 while downloading, 2 after the user cancels by tapping the progress
     * view.
     */
    int downloadState = 0;
    private View downloadProgressView;
    View previewRoot;
    /**
     * The highest progress shown so far. updateProgress drops smaller values, so startDownload
     * resets this to 0 before a new download.
     */
    int maxProgress;
    /**
     * Outcome of the last ringtone setter callback. applyPhoneShow uses it only to choose which
     * toast to show.
     */
    boolean hasRingResSet = false;
    /**
     * Time of the last progress update forwarded to the UI. Its initial 0 lets the first update
     * through.
     */
    private long lastProgressTime;

    /**
     * Whether applySetting includes the ring resource in the download. It is forced to true when
     * the server config skips the confirmation dialog.
     */
    boolean setRingtone = true;

    /**
     * Shrinks the preview width in steps of 10 until the square preview and the
     * 840x602 preview image together fit into the given height.
     */
    void adjustPreviewSize(int width, int maxHeight) {
        int imageHeight;
        // Integer division truncates the image height. Example: width 400 with maxHeight 600 gives
        // 400+286=686, which is too tall. Steps of 10 continue until width 350, where 350+250=600
        // fits.
        while (true) {
            imageHeight = width * 602 / 840;
            if (width + imageHeight <= maxHeight) {
                break;
            }
            width -= 10;
        }
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) previewRoot.getLayoutParams();
        rootParams.width = width;
        rootParams.height = width;
        previewRoot.setLayoutParams(rootParams);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
        imageParams.width = width;
        imageParams.height = imageHeight;
        previewImage.setLayoutParams(imageParams);
    }

    /**
     * Sets the file as the phone ringtone and passes whether a particular package is installed.
     * This fragment receives the onSetterSuccess or onSetterFailed callback.
     */
    void setRingFile(File file, String title) {
        ContactRingtoneSetter.setPhoneRing(mActivity, file.getAbsolutePath(), title,
                AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"), this);
    }

    /**
     * Returns null when there is no download item. Otherwise it returns, in order, the absolute
     * paths of the item's non-empty image paths whose files exist, and that list may be empty.
     */
    ArrayList<String> getDownloadedImages() {
        ArrayList<String> list;
        if (downloadItem == null) {
            list = null;
        } else {
            list = new ArrayList<>();
            ArrayList<String> mvImgFiles = downloadItem.getMvImgFiles();
            if (mvImgFiles != null && !mvImgFiles.isEmpty()) {
                for (int i = 0; i < mvImgFiles.size(); i++) {
                    if (StringUtil.isNotEmpty(mvImgFiles.get(i))) {
                        File file = new File(mvImgFiles.get(i));
                        if (file.exists()) {
                            list.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, ringShowItem and ringResItem stay null and index stays 0. createView
        // then shows no images, and applySetting reports that the show does not exist.
        Bundle bundle = this.getArguments();
        if (bundle != null) {

            ringShowItem = (RingShowItem) bundle
                    .getSerializable("key_ringshow");
            // Returning here skips reading the ring resource, index and statistics location.
            if (ringShowItem == null) {
                return;
            }

            ringResItem = (RingResItem) bundle
                    .getSerializable("key_ringres");
            index = bundle.getInt("key_index");

            // The statistics location is the caller's tag_loc with a fixed page suffix. A missing
            // tag_loc concatenates as the text "null".
            mLoc = bundle.getString("tag_loc") + "|MV设置来电秀";
            mLocName = ringShowItem.rsName;
            mLocId = ringShowItem.id;
            mLocType = NewStat.LOCTYPE_RINGSHOW_SET_PHONESHOW;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ringshow_phoneshow_layout, null);
        backButton = rootView.findViewById(com.iflytek.phoneshow.R.id.mp_back);
        backButton.setOnClickListener(this);
        centerLayout = rootView.findViewById(R.id.center_layout);
        previewRoot = rootView.findViewById(R.id.phoneshow_vf_root);
        nameText = (TextView) rootView.findViewById(R.id.phoneshow_name);
        flipper = (EnViewFlipper) rootView.findViewById(R.id.phoneshow_vf);

        setButton = rootView.findViewById(R.id.set_phoneshow_btn);
        previewImage = (ImageView) rootView
                .findViewById(R.id.phoneshow_preview_iv);
        setButton.setOnClickListener(this);

        downloadProgressView = rootView.findViewById(R.id.download_progress_view);
        downloadProgressBar = (ProgressBar) rootView
                .findViewById(R.id.download_progress_pb);
        downloadProgressText = (TextView) rootView
                .findViewById(R.id.download_progress_tv);
        downloadProgressView.setOnClickListener(this);
        // maxProgress is still 0, so this call passes the check and the progress text starts at 0.
        updateProgress(0);

        // Fits the preview right away. The layout listener below re-posts the same message 500 ms
        // after each layout pass, and removes any pending copy first, so a burst of layouts leads
        // to one fit.
        mHandler.sendEmptyMessage(100003);
        centerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mHandler.removeMessages(100003);
                        mHandler.sendEmptyMessageDelayed(
                                100003, 500);

                    }
                });

        if (ringShowItem != null) {
            nameText.setText(ringShowItem.rsName);
            ArrayList<String> imgs = ringShowItem.bgImgs;
            if (imgs != null && !imgs.isEmpty()) {
                // If the controller already exists from an earlier view creation, only its image
                // URLs are replaced.
                if (bgAdapter == null) {
                    bgAdapter = new ImageFlipperController(flipper, imgs,
                            true, this);
                } else {
                    bgAdapter.updateUrls(imgs);
                }

                // Opens the flipper at the index from the arguments, then message 100001 starts
                // automatic flipping.
                flipper.setDisplayedChild(index, true);
                bgAdapter.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                mHandler.sendEmptyMessage(100001);
            }
        }

        // Asks the flipper controller to recompute its translation range 200 ms after the view is
        // created.
        mHandler.sendEmptyMessageDelayed(100004, 200L);
        // Records a page statistic with action code "1" each time the view is created.
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "1", 0, null);
        return rootView;
    }

    /**
     * The progress view and the set button swap places, so exactly one of them is visible.
     */
    void showDownloadView(boolean show) {
        if (show) {
            downloadProgressView.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);
        } else {
            downloadProgressView.setVisibility(View.GONE);
            setButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress only moves forward. With maxProgress 40, a call with 35 changes nothing, while a
     * call with 50 shows 50 plus the suffix text and becomes the new maximum.
     */
    void updateProgress(int progress) {
        if (progress >= maxProgress) {
            downloadProgressText.setText(progress
                    + getResources().getString(
                    R.string.ringhsow_phoneshow_download_progress));
            downloadProgressBar.setProgress(progress);
            maxProgress = progress;
        }
    }

    @Override
    public final void onImageSize(SimpleDraweeView image, int oW, int oH) {
    }

    /**
     * 来电铃声设置完成（在设置线程上回调）：记下结果，再在界面线程应用来电秀，提示语随结果而定
     */
    @Override
    public final void onSetterSuccess(int actionType) {
        onRingSet(true);
    }

    @Override
    public final void onSetterFailed(int actionType) {
        onRingSet(false);
    }

    /**
     * hasRingResSet is written on the UI thread just before applyPhoneShow reads it, so the toast
     * matches this outcome. The show is applied after both success and failure, using whatever
     * images exist on disk.
     */
    private void onRingSet(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hasRingResSet = success;
                applyPhoneShow(getDownloadedImages());
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100001:
                if (bgAdapter != null) {
                    // A flip is scheduled only when the controller's flipper is missing or not
                    // already flipping.
                    if (!(bgAdapter.flipper != null && bgAdapter.flipper.flipping)) {
                        bgAdapter.scheduleFlip();
                    }
                }
                break;
            case 100003:
                // Fitted once, after a layout that gave the page a size: the preview still has the
                // layout's match_parent width until then. Fitting lays the page out again, which
                // reposts 100003.
                if (centerLayout.getHeight() > 0 && previewRoot.getLayoutParams().width < 0) {
                    adjustPreviewSize(centerLayout.getWidth(), centerLayout.getHeight());
                }
                break;
            case 100004:
                if (bgAdapter != null) {
                    bgAdapter.adjustTranslationRange();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.phoneshow.R.id.mp_back:
                // exitPage removes queued handler messages, cancels any download and finishes the
                // activity before this branch checks the activity again.
                exitPage();
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            case R.id.set_phoneshow_btn:
                QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
                // When the server's set-callshow flag is "0", the confirmation dialog is skipped:
                // the ringtone is included and applySetting may still ask about the network.
                // Otherwise the dialog's listener takes over.
                if (config != null && config.mDisplayInfo != null
                        && "0".equalsIgnoreCase(config.mDisplayInfo.mSetCallshow)) {
                    setRingtone = true;
                    applySetting(true);
                } else {
                    PhoneShowSetDialog dialog = new PhoneShowSetDialog(mActivity,
                            ringShowItem != null ? ringShowItem.rsName : "",
                            new RingSetConfirmListener(this));

                    // The dialog's view is built only on first use, and it is shown only if it is
                    // not already on screen.
                    if (dialog.dialog == null) {
                        dialog.setupView();
                    }
                    if (!dialog.dialog.isShowing()) {
                        dialog.dialog.show();
                    }

                }
                // Records the set tap with action code "117" and an extension built from the show,
                // the ring resource and the account.
                analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "117", 0, buildStatExt());
                break;
            case R.id.download_progress_view:
                // 1: downloading, 2: download cancelled
                if (downloadState == 1) {
                    cancelDownload();
                    showDownloadView(false);
                    downloadState = 2;
                } else {
                    // Any state other than 1 restarts the current download item, if one exists,
                    // with this fragment as listener.
                    downloadState = 1;
                    if (downloadItem != null) {
                        DownloadManager.getInstance().startDownload(downloadItem, this, null);
                    }
                }
                break;
        }

    }

    /**
     * Checks that the ring show exists and has backgrounds. It then either asks first, when
     * showDlg is true and the network type is 0, or starts the download. The AskDialog's outcome
     * is handled by DialogOkCancelListener.
     */
    void applySetting(boolean showDlg) {
        // 异常检查
        if (ringShowItem == null || ringShowItem.bgIsEmpty()) {
            toast(getString(R.string.rignhsow_phoneshow_not_exist));
            return;
        }

        int netType = ConnectivityUtils.getNetworkType(mActivity);
        if (showDlg && netType == 0) {
            AskDialog dlg = new AskDialog(mActivity, "", getString(R.string.ringshow_phoneshow_network_dlg_title), "是", "否", false);
            dlg.setListener(new DialogOkCancelListener(this));
            if (!dlg.isShowing()) {
                dlg.show();
            }

        } else {
            // With setRingtone false, a null ring resource is passed, so only the show images are
            // downloaded.
            if (setRingtone) {
                startDownload(ringResItem, ringShowItem);
            } else {
                startDownload(null, ringShowItem);
            }
        }
    }

    /**
     * maxProgress is reset before updateProgress(0), because a leftover maximum would make that
     * call do nothing. Replacing downloadItem makes cancelDownload and getDownloadedImages refer
     * to the new download.
     */
    private void startDownload(RingResItem ringResItem, RingShowItem ringShowItem) {
        maxProgress = 0;
        updateProgress(0);
        showDownloadView(true);
        downloadState = 1;

        downloadItem = new RingshowPhoneshowDownloadItem(ringResItem, ringShowItem);
        DownloadManager.getInstance().startDownload(downloadItem, this, null);
    }

    /**
     * Clearing downloadItem makes a second call a no-op and makes getDownloadedImages return null
     * afterwards.
     */
    private void cancelDownload() {
        if (downloadItem != null) {
            DownloadManager.getInstance().cancelDownload(downloadItem);
            downloadItem = null;
        }
    }

    /**
     * Queued handler messages are removed first, so no delayed fit, flip or range adjustment runs
     * while the page closes.
     */
    public final void exitPage() {
        mHandler.removeCallbacksAndMessages(null);
        cancelDownload();
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "15", 0,
                null);
        mActivity.finish();
    }

    /**
     * Cancels every Volley request tagged with the value the timer reports.
     */
    @Override
    protected void onTickTimeout(int message) {
        VolleyRequests.cancelAllByTag(message);
    }

    /**
     * The response to the SetRingShowTypeRequest sent from applyPhoneShow arrives here, and the
     * fragment takes no action on it.
     */
    @Override
    public void onVolleyResponse(BaseResult response, int operationType,
                                 boolean success, StatItem statItem) {

    }

    @Override
    public void onDestroy() {
        if (bgAdapter != null) {
            bgAdapter.stopFlipping();
        }

        cancelDownload();

        VolleyRequests.cancelAllByTag(312);

        // A blur task is cancelled only if it has not finished. Cancelling it with true allows its
        // background work to be interrupted.
        if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
            blurTask.cancel(true);
            blurTask = null;
        }

        // Handler messages are cleared before super.onDestroy so that no queued 100001, 100003 or
        // 100004 work runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both download outcomes are handed to the UI thread through runnables that hold this
     * fragment.
     */
    public final void onDownloadFailed(int groupNo) {
        runOnUiThread(new ResetPlayStateRunnable(this));
    }

    public final void onDownloadSucceeded(int groupNo) {
        runOnUiThread(new SetPlayStateRunnable(this));
    }

    @Override
    public final void onDownloadStart() {
    }

    @Override
    public final void onDownloadProgress(long downloadPartSize, long totalContentLength,
                                         ProgressUpdater downloader) {
        // Progress is dropped once the activity is gone or finishing, so no UI work is posted for
        // a closing page.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Forwards at most one update every 500 ms. For example, calls 200 ms and 600 ms after the
        // last forwarded one send only the 600 ms update.
        long curMills = System.currentTimeMillis();
        long intervalMills = curMills - lastProgressTime;
        if (intervalMills >= 500) {
            lastProgressTime = System.currentTimeMillis();
            runOnUiThread(new DownloadProgressRunnable(this, downloadPartSize, totalContentLength));
        }
    }


    @Override
    public final void onComplete(DownloadGroup group, ProgressUpdater updater) {
        // Completion and error are forwarded to the UI thread only while the activity is alive,
        // the same guard the progress callback uses.
        if (mActivity != null && !mActivity.isFinishing()) {
            runOnUiThread(new DownloadCompleteRunnable(this));
        }
    }

    @Override
    public final void onDownloadError(ProgressUpdater downloader) {
        if (mActivity != null && !mActivity.isFinishing()) {
            runOnUiThread(new DownloadFailRunnable(this));
        }
    }

    /**
     * Blurs the first given bitmap off the UI thread with radius 30 and draws it at alpha 102 of
     * 255, about 40% opacity, onto a new ARGB_8888 bitmap. The result becomes the flipper's
     * background only if the activity is still active. fragment must be set before the task runs,
     * because onPostExecute dereferences it.
     */
    private static final class BlurBackgroundTask extends
            AsyncTask<Bitmap, Integer, Bitmap> {
        RingshowPhoneshowFragment fragment;

        @Override
        protected final Bitmap doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            System.gc();
            if (fragment.mActivity != null
                    && !fragment.mActivity.isFinishing()) {
                if (result != null && !result.isRecycled()) {
                    fragment.flipper.setBackgroundDrawable(
                            new BitmapDrawable(result));
                }
            }
        }

        /**
         * Returns null if blurring gives null or a recycled bitmap, or if it throws. Out-of-memory
         * errors and exceptions are printed, not rethrown.
         */
        private static Bitmap blurBitmap(Bitmap... params) {
            Bitmap blurredBitmap = null;
            try {
                Bitmap bitmap = BitmapUtil.fastblur(params[0], 30);

                if (bitmap != null && !bitmap.isRecycled()) {
                    blurredBitmap = Bitmap
                            .createBitmap(bitmap.getWidth(),
                                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    if (blurredBitmap != null) {
                        Canvas canvas = new Canvas(blurredBitmap);
                        Paint paint = new Paint();
                        paint.setAlpha(102);
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return blurredBitmap;
        }
    }

    private BlurBackgroundTask blurTask;

    /**
     * Statistics extension that adds the fields describing the user applying the show to the ring
     * show fields.
     */
    private class RingShowPhoneShowExt extends RingShowSimpleExt {
        /**
         * 设置人ID
         */
        public String setterid;
        /**
         * 设置人昵称
         */
        public String settername;

        /**
         * 设置人性别
         */
        public String settersex;
    }

    /**
     * Fills the id, name, work and shower fields from the ring show. Account fields are added when
     * account info exists.
     */
    final RingShowSimpleExt buildStatExt() {
        RingShowPhoneShowExt ext = new RingShowPhoneShowExt();
        if (ringShowItem != null) {
            ext.id = ringShowItem.id;
            ext.name = ringShowItem.rsName;
            ext.wkNo = ringShowItem.wkNo;
            ext.wkName = ringShowItem.wkName;

            ext.showerid = ringShowItem.userId;
            ext.showername = ringShowItem.userName;
            ext.showersex = ringShowItem.userSex;
        }

        // When a ring resource is present, it overrides the work number and name taken from the
        // ring show.
        if (ringResItem != null) {
            ext.wkNo = ringResItem.getId();
            ext.wkName = ringResItem.getTitle();
        }

        AccountInfo account = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
        if (account != null) {
            ext.setterid = account.mId;
            ext.settername = account.mNickName;
            ext.settersex = account.mSex;
        }

        return ext;
    }

    /**
     * Turns the downloaded images into a phone show theme (reusing a theme
     * already created for this ring show) and applies it.
     */
    void applyPhoneShow(ArrayList<String> list) {
        // A null or empty image list, for example after the download was cancelled, shows the
        // download-failure toast and leaves the activity open.
        if (list != null && !list.isEmpty()) {
            ParamsMultiImage image = new ParamsMultiImage(list);
            image.setAnimDuration(1000);
            image.setInterval(3000);
            // savedUuid keeps this empty value only without a ring show. Empty and null both lead
            // to creating a new theme below.
            String savedUuid = "";
            if (ringShowItem != null) {
                MyApplication application = MyApplication.getInstance();
                String id = ringShowItem.id;
                if (StringUtil.isEmpty(id)) {
                    savedUuid = null;
                } else {
                    // Loads the persisted map from ring show id to theme uuid into the application
                    // the first time it is needed.
                    if (application.ringshowPhoneshows == null) {
                        application.ringshowPhoneshows = CacheForEverHelper.loadRingshowPhoneshows();
                    }
                    if (application.ringshowPhoneshows != null && !application.ringshowPhoneshows.isEmpty()) {
                        savedUuid = application.ringshowPhoneshows.getUuid(id);
                    } else {
                        savedUuid = null;
                    }
                }
            }
            ThemeDetailInfo info;
            if (StringUtil.isNotEmpty(savedUuid)) {
                info = ThemeHelper.getInstance().findThemeByUUID(savedUuid);
            } else {
                info = null;
            }
            String themeName = "MV来电秀";
            if (ringShowItem != null && StringUtil.isNotEmpty(ringShowItem.rsName)) {
                themeName = ringShowItem.rsName;
            }
            // Builds a new multi-image theme, with the first image as its cover, when there is no
            // id, no saved mapping, or the saved uuid does not resolve.
            if (info == null) {
                info = PhoneShowAPI.createMultiImageToTheme(themeName, null, list.get(0), image);
            }
            if (info != null) {
                CommonHttp.getCallShowUser(info.uuid);
                ThemeHelper.getInstance().settingTheme(info);
                String uuid = info.uuid;
                MyApplication application = MyApplication.getInstance();
                String id = ringShowItem.id;
                boolean saved;
                if (StringUtil.isEmpty(id)) {
                    saved = false;
                } else {
                    if (application.ringshowPhoneshows == null) {
                        application.ringshowPhoneshows = CacheForEverHelper.loadRingshowPhoneshows();
                    }
                    saved = application.ringshowPhoneshows != null && !application.ringshowPhoneshows.isEmpty()
                            ? application.ringshowPhoneshows.contains(id) : false;
                }
                // Runs only the first time this ring show is applied. It sends the server a type
                // "1" request guarded by a timer, records the id-to-uuid pair, and persists the
                // map when it is non-empty.
                if (!saved) {
                    if (ringShowItem != null) {
                        SetRingShowTypeRequest request = new SetRingShowTypeRequest(ringShowItem.id, "1");
                        ResponseHandler.execute(request, this).start();
                        startTimer(request.requestType);
                    }
                    MyApplication app = MyApplication.getInstance();
                    String ringShowId = ringShowItem.id;
                    if (!StringUtil.isEmpty(ringShowId)) {
                        if (app.ringshowPhoneshows == null) {
                            app.ringshowPhoneshows = CacheForEverHelper.loadRingshowPhoneshows();
                        }
                        if (app.ringshowPhoneshows == null) {
                            app.ringshowPhoneshows = new RingshowPhoneshows();
                        }
                        if (!app.ringshowPhoneshows.contains(ringShowId)) {
                            app.ringshowPhoneshows.addIds(ringShowId, uuid);
                            RingshowPhoneshows phoneshows = app.ringshowPhoneshows;
                            if (phoneshows != null && !phoneshows.isEmpty()) {
                                CacheForEverHelper.saveAsync("key_ringshow_phoneshow", phoneshows, -1, false);
                            }
                        }
                    }
                }
                // When a ringtone was requested but there was no ring resource or setting it
                // failed, the theme is still applied but the toast reports the ringtone failure.
                if (setRingtone && (ringResItem == null || !hasRingResSet)) {
                    toast(getString(R.string.ringshow_phoneshow_ring_set_fail));
                } else {
                    toast(getString(R.string.ringshow_phoneshow_set_success));
                }
                // The activity is closed only on this path, after a theme was applied.
                mActivity.finish();
            } else if (setRingtone && ringResItem != null && hasRingResSet) {
                toast(getString(R.string.ringshow_phoneshow_ring_set_success));
            } else {
                toast(getString(R.string.ringshow_phoneshow_set_fail));
            }
        } else {
            toast(getString(R.string.ringhsow_phoneshow_download_fail));
        }
    }

}
