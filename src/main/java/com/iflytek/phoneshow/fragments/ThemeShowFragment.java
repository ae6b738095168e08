/*
 * Previews one call-show theme inside a ThemeShowView, taking the ThemeDetailInfo stored by
 * setTheme and keying every cache path on its uuid. On each resume, onVisible shows the unpacked
 * theme directory if it exists; otherwise loadTheme unpacks a cached non-empty zip or starts a
 * download whose callback unzips and shows the result. Every failure path hides the loading view,
 * switches to the retry state through setRefreshView(2) and deletes the theme directory through
 * finish, so the next attempt starts from the zip or a fresh download. A successful preview posts
 * a statistics event on the event bus. Download progress reaches the UI thread through titleView's
 * tag, which runUI reads.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeDownloadUtil;
import com.iflytek.phoneshow.services.ThemeResDownload;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.ZipUtils;
import com.iflytek.phoneshow.views.RoundImageView;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThemeShowFragment extends BaseFragment {
    @e(a = "retryBtn")
    private View retryBtn;
    @e(a = "titleView")
    TextView titleView;
    @e(a = "msg")
    TextView msg;
    @e(a = "showView")
    public ThemeShowView showView;
    @e(a = "progressDialog")
    View progressDialog;
    @e(a = "phoneIndicator")
    private RoundImageView phoneIndicator;
    @e(a = "phoneWindowBg")
    private View phoneWindowBg;
    @e(a = "phoneWindow")
    private View phoneWindow;
    @e(a = "progressLayout")
    private View progressLayout;
    private View activityBg;
    private boolean isNeedCheckPath;
    /**
     * Set true when showPhonView starts displaying a theme and false when loadTheme starts a new
     * download; hasDownloaded reports it.
     */
    private boolean mDownloaded;
    /**
     * The theme being previewed, read from the arguments in onInit1Views or replaced by
     * setDefaultTheme; its uuid names every cache path used here.
     */
    ThemeDetailInfo data;
    /**
     * Holds the download started by refreshUI and is cleared by its callback on both success and
     * failure.
     */
    ThemeResDownload resDownload;

    /**
     * The theme goes into the arguments bundle, which Android keeps across fragment recreation,
     * while activityBg is kept only in a field; returning this lets the call be chained after
     * construction.
     */
    public ThemeShowFragment setTheme(ThemeDetailInfo theme, View activityBg) {
        Bundle args = new Bundle();
        args.putParcelable("themeDetailInfo", theme);
        this.activityBg = activityBg;
        setArguments(args);
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-runs onVisible, so coming back to the fragment checks the cache again
        // and either reloads or redisplays the theme.
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showView != null) {
            // The tag carries the last download percentage; it is cleared and the preview video
            // released when the fragment leaves the foreground.
            titleView.setTag("");
            showView.stopAndReleaseVideo();
        }
    }

    @Override
    public void onDestroy() {
        // Child views and the reference are dropped before the base teardown; later code guards on
        // showView being null.
        if (showView != null) {
            showView.removeAllViews();
            showView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_theme_resource_item;
    }

    @Override
    protected void onInit1Views() {
        // setTheme must have been called first: without arguments, getArguments() returns null and
        // this line throws.
        data = (ThemeDetailInfo) getArguments().get("themeDetailInfo");
        // Stays invisible until showPhonView has a theme directory to display.
        showView.setVisibility(View.INVISIBLE);
        if (data != null && data.name != null) {
            titleView.setText(data.name);
        }
    }

    @Override
    protected void onInit2Params() {

    }

    @Override
    protected void onInit3Listeners() {
        retryBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Returns to the loading state, with progress shown and retry hidden, before
                // running the whole load path again.
                setRefreshView(1);
                loadTheme();
            }
        });
    }

    /**
     * Callback for the download that refreshUI starts. On success it hides the loading view and
     * shows the directory that CacheUtil now reports for the uuid. On failure it shows a toast and
     * removes the theme folder through finish.
     */
    private d<File> getThemeResCallBack() {
        return new d<File>() {
            public void onSuccess(
                    com.lidroid.xutils.http.d<File> responseInfo) {
                // Results can arrive after the activity has closed, so views are touched only
                // while it is still alive.
                if (null != getActivity() && !getActivity().isFinishing()) {
                    if (progressDialog.isShown()) {
                        try {
                            progressDialog.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                    showPhonView(CacheUtil.checkResourceIsExist(data.uuid));
                    resDownload = null;
                }
            }

            public void onFailure(HttpException error, String msg) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    resDownload = null;
                    if (progressDialog.isShown()) {
                        try {
                            progressDialog.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }

                    Toast.makeText(getActivity(), "资源包下载失败!", Toast.LENGTH_SHORT)
                            .show();

                    finish();
                }
            }

        };
    }

    /**
     * Callback for the zip download that loadTheme starts. It repeats loadTheme's unzip-then-show
     * steps on the received file and reports progress through onLoading.
     */
    private d<File> getRequestCallBack() {
        return new d<File>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    progressDialog.setVisibility(View.GONE);
                    setRefreshView(2);
                    finish();
                }
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.d<File> result) {
                if (data != null && data.name != null) {
                    titleView.setText(data.name);
                }
                if (null != getActivity() && !getActivity().isFinishing()) {
                    progressDialog.setVisibility(View.GONE);
                    File targetFile = result.a;
                    if (targetFile.length() <= 0) {
                        targetFile.delete();
                    }
                    // Unpacks into the uuid's theme directory. The zip is deleted on both
                    // outcomes, so a broken archive is not picked up again by loadTheme's
                    // cached-zip branch.
                    boolean success = ZipUtils.unzip(targetFile
                                    .getAbsolutePath(),
                            CacheUtil.getThemePath(data.uuid));
                    if (success) {
                        // 解压成功
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        // 显示新的theme view

                        if (null != getActivity()
                                && !getActivity().isFinishing()) {
                            showPhonView(CacheUtil.getThemePath(data.uuid));
                        }
                    } else {
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        if (null != getActivity()
                                && !getActivity().isFinishing()) {
                            // A broken package leaves the retry button showing, raises a toast and
                            // deletes any partly unpacked folder.
                            setRefreshView(2);
                            Toast.makeText(getActivity(), "主题包已被损坏,请重试!",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    // Whole-number percentage of bytes received. A total of 0 gives 0 rather than
                    // dividing by zero. Because the multiplication comes first, current 3400 of
                    // total 10000 gives 340000 / 10000 = 34.
                    int percent = 0;
                    if (total == 0) {
                        percent = 0;
                    } else {
                        percent = (int) (100 * current / total);
                    }
                    // The percentage reaches runUI through the title view's tag, and runOnUiThread
                    // moves the work onto the UI thread.
                    titleView.setTag(percent);
                    getActivity().runOnUiThread(runUI);
                }
            }
        };
    }


    public boolean hasDownloaded() {
        return mDownloaded;
    }

    /**
     * Tries three sources in order: an unpacked theme directory is shown at once; a non-empty
     * cached zip is unzipped and shown, or on failure deleted before the retry state and finish;
     * otherwise a download starts with getRequestCallBack.
     */
    final void loadTheme() {
        String themePath = CacheUtil.checkResourceIsExist(data.uuid);
        if (themePath != null) {
            showPhonView(themePath);
        } else {
            File targetFile = new File(CacheUtil
                    .getResourceZipPath(data.uuid));
            if (targetFile.exists() && targetFile.length() > 0) {
                boolean success = ZipUtils.unzip(targetFile.getAbsolutePath(),
                        CacheUtil.getThemePath(data.uuid));
                if (success) {
                    // 解压成功
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    // 显示新的theme view
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        showPhonView(CacheUtil.getThemePath(data.uuid));
                    }
                } else {
                    if (targetFile.exists()) {
                        targetFile.delete();

                    }
                    // 解压失败

                    if (null != getActivity() && !getActivity().isFinishing()) {
                        setRefreshView(2);
                        finish();
                    }
                }
            } else {
                targetFile.deleteOnExit();
                // Stays false until the download's callback reaches showPhonView.
                mDownloaded = false;
                ThemeDownloadUtil.getInstance().download(data,
                        getRequestCallBack());
            }
        }
    }

    /**
     * Fills the preview with fixed sample caller text and loads the theme from themePath. If
     * ThemeShowView rejects the directory, its contents and the directory itself are removed so
     * the next load unpacks or downloads again. On success a preview statistics event carrying the
     * theme's name, uuid, source and type is posted.
     */
    final void showPhonView(String themePath) {
        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
            showView.setPhoneNumber("134 **** 6188");
            showView.setPhoneNumberLocation("归属地");
            mDownloaded = true;
            progressDialog.setVisibility(View.GONE);

            boolean showTheme = showView.showThemeWithDir(themePath);
            if (!showTheme) {

                setRefreshView(2);
                Toast.makeText(getActivity(), "主题预览失败!", Toast.LENGTH_SHORT).show();
                File targetFile = new File(themePath);
                FileUtils.delAllFile(targetFile.getPath());
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                finish();

            } else {
                if (data != null) {
                    Map<String, Object> extra = new HashMap<String, Object>();
                    extra.put("extra_theme_name",
                            data.name);
                    extra.put("extra_theme_uuid",
                            data.uuid);
                    extra.put("set_theme_loc",
                            data.fromWhere);
                    // Type code 2 marks a custom theme and 1 any other.
                    extra.put("extra_theme_type",
                            data.isCustom == ThemeDetailInfo.STATE_TRUE ? 2 : 1);
                    PhoneShowAPI.EventStatistics statistics = new PhoneShowAPI.EventStatistics(
                            "action_phone_show_preview_theme", extra);
                    EventBusManager.getEventBusInstance().post(statistics);
                }

            }

        }

    }

    /**
     * Deletes the whole theme directory for the current uuid; it closes neither the fragment nor
     * the activity. The failure paths call it so the next load cannot show a half-usable theme.
     */
    public void finish() {
        if (data != null) {
            FileUtils.delFolder(CacheUtil.getThemePath(data.uuid));
        }
    }

    /**
     * Has the same three outcomes as onVisible, plus a ThemeResDownload branch when
     * isNeedCheckPath is set. In every branch it then calls CommonHttp.getCallShowShow with the
     * uuid.
     */
    private void refreshUI() {
        String themePath = CacheUtil.checkResourceIsExist(data.uuid);
        if (themePath == null) {
            msg.setText("加载中...");
            progressDialog.setVisibility(View.VISIBLE);
            loadTheme();
        } else if (isNeedCheckPath) {
            msg.setText("加载中...");
            progressDialog.setVisibility(View.VISIBLE);
            resDownload = new ThemeResDownload();
            resDownload.download(data, getThemeResCallBack());
        } else {
            // 显示theme
            showPhonView(themePath);
        }
        CommonHttp.getCallShowShow(data.uuid);
    }


    /**
     * Does nothing unless both data and its uuid are set. A missing theme directory puts the view
     * into the loading state and calls loadTheme; an existing directory is shown directly,
     * provided showView still exists.
     */
    protected void onVisible() {
        if (data != null) {
            if (data.uuid != null) {
                String themePath = CacheUtil
                        .checkResourceIsExist(data.uuid);
                if (themePath == null) {
                    msg.setText("加载中...");
                    progressDialog.setVisibility(View.VISIBLE);
                    setRefreshView(1);
                    loadTheme();
                } else {
                    // 显示theme
                    if (showView != null) {
                        showPhonView(themePath);
                    }
                }
            }
        }
    }

    protected void onInvisible() {

    }


    /**
     * Swaps data for a built-in theme whose poster path points inside the default_theme cache
     * directory. Only the title is updated; no loading is started.
     */
    public void setDefaultTheme() {
        ThemeDetailInfo defTheme = new ThemeDetailInfo();
        defTheme.name = "默认主题";
        defTheme.uuid = "default_theme";
        defTheme.description = "";
        defTheme.zipUrl = "";
        defTheme.poster = CacheUtil.getThemePath("default_theme") + File.separator + "res" + File.separator + "raw" + File.separator + "1.jpg";
        defTheme.isUse = 0;
        defTheme.useCount = 0;
        defTheme.isHistory = 0;
        defTheme.cornerTag = "";
        defTheme.isCustom = 0;
        data = defTheme;

        titleView.setText("默认主题");
    }

    /**
     * Posted from onLoading, it reads the percentage from the title tag. The indicator oscillates
     * only when an update lands exactly on 28, 58, 78 or 88, so progress that skips those values
     * produces no movement.
     */
    Runnable runUI = new Runnable() {

        @Override
        public void run() {
            int percent = (Integer) titleView.getTag();
            if (28 == percent || 58 == percent || 78 == percent
                    || 88 == percent) {
                phoneIndicator.oscillate();
            }

        }
    };

    /**
     * State 1 is loading, with the progress layout shown and retry hidden; any other value, 2 in
     * this class, shows the retry button instead. progressDialog is made visible in both cases.
     */
    final void setRefreshView(int state) {
        progressDialog.setVisibility(View.VISIBLE);
        if (1 == state) {
            retryBtn.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            retryBtn.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }
}
