/*
 * Shows one call-show theme inside a phone-shaped preview, first fetching its files if they are
 * not on disk, and lets the user apply it, share it or leave. Extras from the launch intent set
 * the mode and whether resources must be rechecked. onInit2Params then picks a full zip download,
 * a resource download or an immediate preview, and each download callback ends in showPhonView or
 * finish. The poster is blurred off the UI thread into a bitmap kept in mBlurBgBmp, which
 * onBackPressed and onDestroy recycle. Leaving a custom theme that has no history entry deletes
 * its folder.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeDownloadUtil;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.services.ThemeResDownload;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.BitmapUtil;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.ZipUtils;
import com.iflytek.phoneshow.views.MyProgressDialog;
import com.iflytek.phoneshow.views.PhoneShowDialog;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class ThemeDetailActivity extends ActivityMode implements View.OnClickListener {
    public static final int PREVIEW_THEME_DEF = 0;

    public static final int PREVIEW_THEME_DEFINED = 1;
    // preview mode
    public static final int MODE_PREVIEW = 0;
    // edit mode
    public static final int MODE_EDIT = 1;

    /**
     * Read from the "mode" extra and MODE_PREVIEW by default; it decides how the right button
     * looks and acts and how back is handled.
     */
    private int mode = MODE_PREVIEW;

    /**
     * The theme being shown, read from the "data" extra; most methods use it without a null check,
     * so callers are expected to supply it.
     */
    ThemeDetailInfo          data;
    @e(a = "phoneWindowBg")
    View              phoneWindowBg;
    @e(a = "showViewShade")
    private View showViewShade;
    @e(a = "phoneWindow")
    private LinearLayout      phoneWindow;


    @e(a = "themeDes")
    private TextView themeDes;




    @e(a = "showView")
    private ThemeShowView showView;
    MyProgressDialog progressDialog;

    @e(a = "activityBg")
    private View activityBg;

    @e(a = "backBtn")
    private ImageView backBtn;
    @e(a = "rightBtn")
    private TextView rightBtn;

    @e(a = "titleView")
    TextView titleView;

    @e(a = "settingBtn")
    private View settingBtn;

    /**
     * Before closing, deletes the theme's folder when the theme is custom (isCustom above zero)
     * and ThemeHelper has no history for its uuid, so a custom theme that was only previewed
     * leaves no files behind. This runs on every finish path, including download failures and the
     * broken-theme case in showPhonView.
     */
    @Override
    public void finish() {
        if (null != data) {
            boolean isOnline = ThemeHelper.getInstance().hasHistory(data.uuid);
            if (!isOnline && data.isCustom > 0) {
                FileUtils.delFolder(CacheUtil.getThemePath(data.uuid));
            }
        }
        super.finish();
    }

    @Override
    protected int onGetLayoutId() {
        // The three extras read here use the same keys that the static startActivity overloads
        // write; missing ones fall back to false and MODE_PREVIEW.
        data = getIntent().getParcelableExtra("data");
        isNeedCheckPath = getIntent().getBooleanExtra("isNeedCheckPath", false);
        mode = getIntent().getIntExtra("mode", MODE_PREVIEW);
        return R.layout.phoneshow_activity_theme_detail;
    }

    @Override
    protected void onInit1Views() {

    }

    @Override
    protected void onInit2Params() {
        backBtn.setImageResource(R.drawable.phoneshow_ic_back_write);
        rightBtn.setTextColor(Color.WHITE);

        titleView.setTextColor(Color.WHITE);
        titleView.setText(data.name);
        if (LengthUtils.isEmpty(data.description)) {
            themeDes.setVisibility(View.GONE);
        } else {
            themeDes.setText(data.description);
            themeDes.setVisibility(View.VISIBLE);
        }

        titleView.setTextSize(18);
        // Preview mode shows a text button whose visibility follows
        // PhoneShowAPI.isShareButtonVisible. Edit mode clears the text, sizes the button to wrap
        // its content with a 10dp right margin and gives it a close-button background.
        if (mode == MODE_PREVIEW) {
            rightBtn.setText("\u5206\u4eab");
            if (PhoneShowAPI.isShareButtonVisible()) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        } else if (mode == MODE_EDIT) {
            rightBtn.setText("");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightBtn.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0, 0, AppTools.dip2px(getContext(), 10), 0);
            rightBtn.setLayoutParams(layoutParams);
            rightBtn.setBackgroundResource(R.drawable.phoneshow_btn_detail_close);
            rightBtn.setVisibility(View.VISIBLE);
        }

        // There are three paths. With no theme directory, the full zip download starts. With an
        // existing directory and isNeedCheckPath set, resources are fetched through
        // ThemeResDownload first. Otherwise the preview is shown at once. Both download paths show
        // a progress dialog that their callbacks dismiss.
        String themeDir = CacheUtil.checkResourceIsExist(data.uuid);
        if (themeDir == null) {
            progressDialog = new MyProgressDialog(mActivity);
            progressDialog.setMessage("\u52a0\u8f7d\u4e2d...");
            progressDialog.show();
            loadTheme();
        } else {
            if (isNeedCheckPath) {
                progressDialog = new MyProgressDialog(mActivity);
                progressDialog.setMessage("\u52a0\u8f7d\u4e2d...");
                progressDialog.show();
                resDownload = new ThemeResDownload();
                resDownload.download(data, getThemeResCallBack());
            } else {
                showPhonView(themeDir);
            }
        }
        // The poster load and the call below run whichever path was taken above, so the blurred
        // background can arrive before or after the preview.
        loadPoster();
        CommonHttp.getCallShowShow(data.uuid);
    }

    /**
     * Feeds a bitmap of the poster into GaussBlurTask. For a GIF, it opens data.poster with
     * GifDrawable and blurs frame 0 if there is at least one frame; any exception leaves the
     * background unblurred. Other images are loaded at 100x100 and blurred in
     * getBitmapLoadCallBack once loading completes.
     */
    private void loadPoster() {
        if (AppTools.isGifPicture(data.poster)) {
            try {
                GifDrawable drawable = new GifDrawable(data.poster);
                if (drawable.getNumberOfFrames() >0) {
                    new GaussBlurTask().execute(drawable.seekToFrameAndGet(0));
                }
                drawable.recycle();
            } catch (Exception e) {
            }
        } else {
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.a = new BitmapSize(100, 100);
            BitmapHelp.getBitmapUtils(mActivity).a(activityBg, data.poster, config, getBitmapLoadCallBack());
        }
    }

    /**
     * Dismisses any progress dialog and hands the directory to showView. If showThemeWithDir
     * reports failure, the directory's files and the directory itself are deleted and the activity
     * finishes; otherwise a preview statistics event is posted on the event bus.
     */
    final void showPhonView(String themeDir) {
        showView.setPhoneNumber("134 **** 6188");
        showView.setPhoneNumberLocation("\u5f52\u5c5e\u5730");
        showViewShade.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!showView.showThemeWithDir(themeDir)) {
            Toast.makeText(mActivity, "\u8be5\u4e3b\u9898\u4e0d\u5b58\u5728\u6216\u5df2\u88ab\u635f\u574f!", Toast.LENGTH_SHORT).show();
            // the theme could not be shown: remove its broken files
            File file = new File(themeDir);
            FileUtils.delAllFile(file.getPath());
            if (file.exists()) {
                file.delete();
            }
            finish();
        } else {
            if (null != data) {
                Map<String, Object> map = new HashMap<>();
                map.put("extra_theme_name", data.name);
                map.put("extra_theme_uuid", data.uuid);
                map.put("set_theme_loc", data.fromWhere);
                // The theme type is 2 when isCustom equals STATE_TRUE and 1 for any other value.
                map.put("extra_theme_type",
                        (data.isCustom == ThemeDetailInfo.STATE_TRUE ? 2 : 1));
                PhoneShowAPI.EventStatistics event = new PhoneShowAPI.EventStatistics(
                        "action_phone_show_preview_theme", map);
                EventBusManager.getEventBusInstance().post(event);
            }
        }
    }

    /**
     * Any file already at this uuid's zip path is deleted before ThemeDownloadUtil starts. The
     * result goes to getRequestCallBack, which unzips into the theme path.
     */
    private void loadTheme() {
        File file = new File(CacheUtil.getResourceZipPath(data.uuid));
        if (file.exists()) {
            file.delete();
        }
        ThemeDownloadUtil.getInstance().download(data, getRequestCallBack());
    }
    /**
     * Read from the intent; when true, an existing theme directory still goes through
     * ThemeResDownload before it is shown.
     */
    private boolean isNeedCheckPath;

    /**
     * Callback for ThemeResDownload. On success it shows the theme from the directory that
     * checkResourceIsExist finds again; on failure it shows a toast and finishes. Both clear
     * resDownload, and both do nothing once the activity is finishing. Both use progressDialog,
     * which onInit2Params creates before starting this download.
     */
    private RequestCallBack<File> getThemeResCallBack(){
        RequestCallBack<File> dcallBack=new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                if(!mActivity.isFinishing()){
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showPhonView(CacheUtil.checkResourceIsExist(data.uuid));
                    resDownload=null;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(!mActivity.isFinishing()){
                    resDownload=null;
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "\u8d44\u6e90\u5305\u4e0b\u8f7d\u5931\u8d25!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        };
       return  dcallBack;
    }

    /**
     * Callback for the full zip download started by loadTheme; each method checks isFinishing
     * first, so a late result cannot touch a closing activity.
     */
    private RequestCallBack<File> getRequestCallBack() {
        RequestCallBack<File> dcallBack = new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if(!mActivity.isFinishing()){
                    Toast.makeText(mActivity, "\u52a0\u8f7d\u4e3b\u9898\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5!", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if(!mActivity.isFinishing()){
                    int progress;
                    // A zero total would divide by zero, so progress stays 0 until the size is
                    // known. Otherwise, for example, 512 of 2048 bytes gives 512*100/2048 = 25,
                    // computed in long before the cast.
                    if (total == 0) {
                        progress = 0;
                    } else {
                        progress = (int) (current * 100 / total);
                    }
                    // The percentage reaches runUI through the title view's tag, and runOnUiThread
                    // makes the text change on the UI thread; onSuccess later restores the theme
                    // name.
                    titleView.setTag(progress);
                    mActivity.runOnUiThread(runUI);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<File> response) {
                if(!mActivity.isFinishing()){
                    progressDialog.dismiss();
                    titleView.setText(data.name);
                    // The file is unzipped into the theme directory and deleted whether unzipping
                    // succeeds or not, so no zip is left behind. isFinishing is checked again
                    // after unzipping, before showing or finishing.
                    File file = response.a;
                    if (ZipUtils.unzip(file.getAbsolutePath(),
                            CacheUtil.getThemePath(data.uuid)) == true) {
                        if (file.exists()) {
                            file.delete();
                        }
                        if(!mActivity.isFinishing()){
                            showPhonView(CacheUtil.getThemePath(data.uuid));
                        }
                    } else {
                        if (file.exists()) {
                            file.delete();
                        }
                        if(!mActivity.isFinishing()){
                            Toast.makeText(mActivity, "\u4e3b\u9898\u5305\u5df2\u88ab\u635f\u574f,\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    }
                }
            }
        };
        return dcallBack;
    }

    /**
     * Shows the Integer that onLoading stored in the title's tag as text such as "25%". It relies
     * on onLoading setting the tag first, since unboxing a null tag would throw.
     */
    Runnable runUI = new Runnable() {

        public void run() {
            int progress = (Integer) (titleView.getTag());
            titleView.setText(progress + "%");
        }
    };
    /**
     * Non-null only while a ThemeResDownload is in flight; its callbacks, back, dialog cancel and
     * onDestroy all cancel or clear it.
     */
    ThemeResDownload resDownload;

    /**
     * Nulls activityBg so that a GaussBlurTask finishing later skips setting the background. It
     * also recycles the blurred bitmap, cancels a pending resource download and dismisses the
     * dialog.
     */
    @Override
    protected void onDestroy() {
        activityBg = null;
        if (mBlurBgBmp != null && !mBlurBgBmp.isRecycled()) {
            mBlurBgBmp.recycle();
            mBlurBgBmp = null;
        }
        if(resDownload!=null){
            resDownload.cancel();
            resDownload=null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Releases the blur bitmap and any resource download first. In edit mode, if the shown theme
     * is the one ThemeHelper reports in use, the stack returns to HomeActivity; any other theme
     * just finishes. Preview mode uses the default back handling.
     */
    @Override
    protected void onBackPressed() {
        if (mBlurBgBmp != null && !mBlurBgBmp.isRecycled()) {
            activityBg.setBackgroundDrawable(null);
            mBlurBgBmp.recycle();
            mBlurBgBmp = null;
        }
        if(resDownload!=null){
            resDownload.cancel();
            resDownload=null;
        }
        if (mode == MODE_EDIT) {
            ThemeDetailInfo themecur = ThemeHelper.getInstance().findUse();
            boolean isUseCurrent = (themecur != null && null != data && data.uuid
                    .equals(themecur.uuid)) ? true : false;
            if (isUseCurrent) {
                BaseActivity.backToActivity(HomeActivity.class);
            }else{
                finish();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onInit3Listeners() {
        // Sizes the phone window once, after the first layout gives phoneWindowBg real dimensions.
        // The listener then removes itself with the method matching the API level, so later
        // layouts do not resize again.
        phoneWindowBg.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        int width = phoneWindowBg.getWidth();
                        int height = phoneWindowBg.getHeight();
                        calculateSize(width, height);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            phoneWindowBg.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            phoneWindowBg.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // The cancel listener is attached only if a progress dialog already exists at this point;
        // cancelling stops a resource download and finishes the activity.
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (resDownload != null) {
                        resDownload.cancel();
                        resDownload = null;
                    }
                    finish();
                }
            });
        }
    }
    /**
     * The blurred poster currently set as the background; owned here and recycled in onBackPressed
     * and onDestroy.
     */
    private Bitmap mBlurBgBmp;


    public static void startActivity(Context context, ThemeDetailInfo data) {
        startActivity(context, false, data);
    }

    public static void startActivity(Context context, boolean isNeedCheckPath,
                                     ThemeDetailInfo data) {
        startActivity(context, isNeedCheckPath, data, MODE_PREVIEW);
    }

    /**
     * All overloads end here; the shorter ones pass isNeedCheckPath false and MODE_PREVIEW.
     */
    public static void startActivity(Context context, boolean isNeedCheckPath,
                                     ThemeDetailInfo data, int mode) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("isNeedCheckPath", isNeedCheckPath);
        intent.putExtra("mode", mode);
        BaseActivity.startActivity(context, intent, ThemeDetailActivity.class);
    }

    /**
     * Finds a width at which width plus width/1.411 fits into the parent's height, stepping down
     * 10 pixels at a time, and applies only that width to phoneWindow. For a 1080x1800 parent:
     * 1080+765=1845 is too tall, 1070+758 and 1060+751 also fail, and 1050+744=1794 fits, so the
     * width is 1050.
     */
    final void calculateSize(int parentWidth, int parentHeight) {

        int width = parentWidth;
        int height = (int) (width / 1.411f);
        boolean isOk = (height + width) <= parentHeight;
        while (!isOk) {
            width -= 10;
            height = (int) (width / 1.411f);
            isOk = (height + width) <= parentHeight;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) phoneWindow
                .getLayoutParams();
        params.width = width;
        phoneWindow.setLayoutParams(params);
    }




    @Override
    public void onClick(View v) {
        // In edit mode, back returns to HomeActivity when the shown theme is the one in use and
        // otherwise finishes; in preview mode it finishes.
        if(v==backBtn){
            if (mode == MODE_EDIT) {
                ThemeDetailInfo themecur = ThemeHelper.getInstance().findUse();
                boolean isUseCurrent = (themecur != null && null != data && data.uuid
                        .equals(themecur.uuid)) ? true : false;
                if (isUseCurrent) {
                    BaseActivity.backToActivity(HomeActivity.class);
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }else if(v==settingBtn){
            // Applying needs a theme.json somewhere under this uuid's theme directory; without
            // one, the activity shows a toast and finishes instead of applying.
            String themeDir = CacheUtil.getThemePath(data.uuid);
            boolean realVer = true;
            File[] realPath = FileUtils.searchFile(new File(themeDir),
                    realVer, true, "theme.json", true);
            if (LengthUtils.isEmpty(realPath)) {
                Toast.makeText(mActivity, "\u6ca1\u6709\u67e5\u627e\u5230\u60a8\u7684\u4e3b\u9898!",
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // After CommonHttp.getCallShowUser is called with the uuid, the theme is stored as
            // current in ThemeHelper and passed to CallShowLocalManager.
            CommonHttp.getCallShowUser(data.uuid);
            ThemeHelper.getInstance().settingTheme(data);
            CallShowLocalManager.getInstance().updateCurPhoneShowTheme(data);
            Toast.makeText(mActivity, "\u8bbe\u7f6e\u6210\u529f!", Toast.LENGTH_SHORT).show();
        }else if(v==rightBtn){
            if (mode == MODE_PREVIEW) {
                PhoneShowAPI.EventShareBtn event = new PhoneShowAPI.EventShareBtn(mActivity, data);
                EventBusManager.getEventBusInstance().post(event);
            }else if(mode==MODE_EDIT){
                // Confirmation is asked when no theme is in use or the shown theme differs from
                // the one in use. If the shown theme is the current one, or data is null while a
                // theme is in use, the stack returns to HomeActivity directly. In the dialog only
                // the left button leaves; the right one just closes it.
                ThemeDetailInfo theme_cur = ThemeHelper.getInstance().findUse();
                boolean isUseCurrent = ((theme_cur == null) || (null != data && !data.uuid
                        .equals(theme_cur.uuid))) ? true : false;
                if(isUseCurrent){
                    // ask before discarding the current changes
                    PhoneShowDialog confirmDialog = new PhoneShowDialog(getContext(),
                            R.style.DialogPopwindowStyle);
                    confirmDialog.setTitle("\u63d0\u793a");
                    confirmDialog.setContent("\u786e\u5b9a\u653e\u5f03\u4fdd\u5b58\u5f53\u524d\u64cd\u4f5c\uff1f");
                    confirmDialog.setOnClickListener(new PhoneShowDialog.DialogClickListener() {
                        @Override
                        public void onRightBtnClick() {
                            confirmDialog.dismiss();
                        }
                        @Override
                        public void onLeftBtnClick() {
                            confirmDialog.dismiss();
                            BaseActivity.backToActivity(HomeActivity.class);
                        }
                    });
                    confirmDialog.show();
                }else{
                    BaseActivity.backToActivity(HomeActivity.class);
                }
            }
        }
    }

    /**
     * Load failures are ignored, leaving the background as it was; a completed, non-recycled
     * bitmap is blurred unless the activity is finishing.
     */
    private BitmapLoadCallBack<View> getBitmapLoadCallBack() {
        return new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View container, String uri,
                                     Drawable drawable) {

            }
            @Override
            public void onLoadCompleted(View container, String uri,
                                        Bitmap bitmap,
                                        BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {


                if(!mActivity.isFinishing()){
                    if (bitmap != null && !bitmap.isRecycled()) {
                        new GaussBlurTask().execute(bitmap);
                    }
                }
            }
        };
    }

    /**
     * Blurs the given bitmap with radius 30 on a background thread. It then draws the result at
     * alpha 102 (40% of 255) onto a new ARGB_8888 bitmap of the same size and recycles the
     * intermediate. Out-of-memory and other errors return null.
     */
    class GaussBlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bgBmp = null;
            try {
                int radius = 30;
                Bitmap bmp = BitmapUtil.fastblur(params[0], radius);
                if (bmp != null && !bmp.isRecycled()) {
                    Bitmap layerBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    if (layerBmp != null) {
                        Canvas canvas = new Canvas(layerBmp);
                        Paint paint = new Paint();
                        paint.setAlpha(102);
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        bgBmp = layerBmp;
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bgBmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            System.gc();
            if(!mActivity.isFinishing() && activityBg != null){
                if (result != null && !result.isRecycled()) {
                    mBlurBgBmp = result;
                    activityBg.setBackgroundDrawable(new BitmapDrawable(result));
                }
            }
        }
    }
}
