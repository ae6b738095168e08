/*
 * Renders one theme row in a list and drives its setup control through three states: set, default
 * and downloading. refreshItem fills the name, type icon, corner tag and poster, while
 * refreshVisibleItem picks the button state from the shared ThemeDownloadUtil task and
 * ThemeHelper's in-use record. A setup click either starts a download, whose single cached
 * callback unzips the archive and applies the theme, or applies an already cached theme directly;
 * both paths post UPDATE_ADAPTER on the event bus. inflateUI must run before the refresh methods,
 * and adapter must be set before a callback or uiHandler tries to notify it.
 */
package com.iflytek.phoneshow.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.activity.ThemeDetailActivity;
import com.iflytek.phoneshow.adapter.SimpleCacheAdapter;
import com.iflytek.phoneshow.adapter.SimpleRefreshItem;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.services.DownloadUtil;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeDownloadUtil;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.ZipUtils;
import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.a.e;

import java.io.File;

public class  ThemePageItem  extends BaseItem implements View.OnClickListener, SimpleCacheAdapter, SimpleRefreshItem {

    /**
     * The view fields below are bound by ViewUtils.inject in BaseItem.inflateUI, so they stay null
     * until inflateUI has run.
     */
    @e(a = "themePic")
    private ImageView themePic;
    @e(a = "themeName")
    private TextView themeName;
    @e(a = "mThemeName")
    private TextView mThemeName;
    @e(a = "mThemeType")
    private ImageView mThemeType;
    @e(a = "setupButton")
    private TextView setupButton;
    @e(a = "tagIcon")
    private ImageView tagIcon;
    @e(a = "progressBar")
    ProgressBar progressBar;
    @e(a = "themeSettingLayout")
    private View themeSettingLayout;

    /**
     * Button states for setSetupBtnState; any other value leaves the views unchanged.
     */
    private final int BTN_STATE_SETTING = 0;
    private final int BTN_STATE_DEF = 1;
    private final int BTN_STATE_DOWNLOAD = 2;
    /**
     * Passed with every poster request; inflateUI fills it, and its d drawable is also shown
     * directly when a theme has no poster.
     */
    private c_2 displayConfig = new c_2();
    ThemeDetailInfo info;
    Context context;
    BaseAdapter adapter;
    /**
     * Row index from the last refreshItem; the download callbacks only refresh the adapter for row
     * 0.
     */
    int position = 0;
    /**
     * Built once by getRequestCallBack and reused, so refreshVisibleItem can compare it by
     * identity with the running task's callback.
     */
    private RequestCallBack<File> callBack = null;
    boolean isFirst = true;
    /**
     * Compared with THEME_TYPE_HISTORY to skip corner tags, and forwarded in the event-bus value
     * after a theme is applied.
     */
    String themeType;

    /**
     * With null or no values themeType keeps its previous value; a first value that is not a
     * String throws ClassCastException.
     */
    @Override
    public void initObj(Object... values) {
        if (values != null && values.length > 0){
            themeType = (String)values[0];
        }
    }

    /**
     * Must run before any refresh. After binding views it captures the context, puts the default
     * theme picture into both drawable slots of displayConfig, and stores 110dp converted to
     * pixels twice in its a slot. The button, progress bar and poster all report clicks to this
     * item.
     */
    @Override
    public void inflateUI(View view){
        super.inflateUI(view);
        context = view.getContext();
        displayConfig.d = context.getResources().getDrawable(R.drawable.phoneshow_def_theme_pic);
        displayConfig.c = context.getResources().getDrawable(R.drawable.phoneshow_def_theme_pic);

        displayConfig.a = new com.lidroid.xutils.bitmap.a.e(AppTools.dip2px(110f), AppTools.dip2px(110f));

        setupButton.setOnClickListener(this);
        progressBar.setOnClickListener(this);
        themePic.setOnClickListener(this);
    }

    @Override
    public int layoutId() {
        return R.layout.phoneshow_theme_page_item;
    }

    /**
     * Fills only the static parts of the row; the setup button state is set separately by
     * refreshVisibleItem, and the settings layout is always hidden here.
     */
    @Override
    public void refreshItem(Object bean, int position, int count) {
        this.position = position;
        info = (ThemeDetailInfo)bean;
        themeSettingLayout.setVisibility(View.GONE);
        mThemeName.setText(info.name);
        // Only a contentType of exactly "mp4" gets the video icon; null or any other type shows
        // the image icon.
        if(info != null && info.contentType!=null && info.contentType.equals("mp4")){
            mThemeType.setImageResource(R.drawable.phoneshow_theme_type_video);
        }else{
            mThemeType.setImageResource(R.drawable.phoneshow_theme_type_img);
        }

        // In the history list the tag icon is not touched, so it keeps whatever visibility the
        // recycled view last had.
        if(!ThemePageFragment.THEME_TYPE_HISTORY.equals(themeType)){
            // HOTEST and LATEST show the hot or new badge; any other tag, including null, hides
            // the icon.
            if("HOTEST".equals(info.cornerTag)){
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.phoneshow_hot_tag);
            }else if("LATEST".equals(info.cornerTag)){
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.phoneshow_new_tag);
            }else{
                tagIcon.setImageResource(R.drawable.phoneshow_new_tag);
                tagIcon.setVisibility(View.GONE);
            }
        }

        if(info.poster != null){
            // remote posters are requested at a reduced size
            if(info.poster.startsWith("http://")){
                BitmapHelp.getBitmapUtils(context).a(themePic, info.poster + "?w=400&h=400", displayConfig);
            }else{
                BitmapHelp.getBitmapUtils(context).a(themePic, info.poster,displayConfig);
            }
        }else{
            // Without a poster the default picture set in inflateUI is shown.
            themePic.setImageDrawable(displayConfig.d);
        }
    }

    /**
     * Progress bar clicks also arrive here but match neither branch, so they have no effect.
     */
    @Override
    public void onClick(View view) {
        if (view == setupButton) {
            // A non-null path means the theme's resources are already present in the local cache.
            String localPath = CacheUtil.checkResourceIsExist(info.uuid);

            // Called with the uuid on every setup click, before deciding whether to download.
            CommonHttp.getCallShowUser(info.uuid);

            // Not cached: show the progress bar from 0, start the download with the shared
            // callback, then ask listeners to refresh the list.
            if (localPath == null) {
                setSetupBtnState(BTN_STATE_DOWNLOAD);
                progressBar.setProgress(0);
                ThemeDownloadUtil.getInstance().download(info, getRequestCallBack());
                EventBusManager.getEventBusInstance().post(UPDATE_ADAPTER);

            } else if (info.isUse != ThemeDetailInfo.STATE_TRUE) {
                // Cached but not in use: a() is called on any running download's handler before
                // the theme is applied, the button shows the set state and both events are posted.
                // A cached theme already in use leaves the click with no effect.
                DownloadUtil.DownloadTask currentDownloading = ThemeDownloadUtil.getInstance().getCurrentDownloading();
                if (null != currentDownloading && currentDownloading.getHttpHandler() != null) {
                    currentDownloading.getHttpHandler().a();
                }
                ThemeHelper.getInstance().settingTheme(info);
                setSetupBtnState(BTN_STATE_SETTING);
                EventBusManager.getEventBusInstance().post(UPDATE_ADAPTER);
                EventBusManager.getEventBusInstance().post(new MyPhoneShowActivity.EventBusValue(info, themeType));
            }
        }
        else if (view == themePic)
        {
            // Tapping the poster opens the detail screen for this theme.
            ThemeDetailActivity.startActivity(view.getContext(), info);

        }
    }


    /**
     * Swaps between the progress bar and the setup button; the set and default states differ only
     * in label, text colour and background.
     */
    private void setSetupBtnState(int state) {
        switch (state) {
            case BTN_STATE_SETTING:
                progressBar.setVisibility(View.GONE);
                setupButton.setText("已设置");
                setupButton.setTextColor(Color.parseColor("#f2438c"));
                setupButton.setBackgroundResource(R.drawable.phoneshow_setup_button_drawable);
                setupButton.setVisibility(View.VISIBLE);
                break;
            case BTN_STATE_DEF:
                progressBar.setVisibility(View.GONE);
                setupButton.setText("设置");
                setupButton.setTextColor(Color.parseColor("#5f646e"));
                setupButton.setBackgroundResource(R.drawable.phoneshow_phoneshow_unsetup_button_drawable);
                setupButton.setVisibility(View.VISIBLE);
                break;
            case BTN_STATE_DOWNLOAD:
                progressBar.setVisibility(View.VISIBLE);
                setupButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs setSetupBtnState synchronously on the calling thread; the download callbacks go through
     * it.
     */
    final void postSetupBtnState(final int state) {
        setSetupBtnState(state);
    }

    /**
     * The callback reads info, position and context from the item when it fires, so it acts on
     * whichever theme the item currently shows; refreshVisibleItem attaches or detaches it as rows
     * are rebound.
     */
    private RequestCallBack<File> getRequestCallBack() {
        if (callBack != null) return callBack;
        else {
            callBack = new RequestCallBack<File>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed download deletes its partial cache file, located by the theme uuid.
                    File file = new File(CacheUtil.getFileDownloadCacheName(info.uuid));
                    if (file.exists()) {
                        file.delete();
                    }
                    // When the context is not an Activity, or the Activity is finishing, no toast
                    // is shown and the button keeps its downloading state.
                    if (context instanceof Activity){
                        if(!((Activity)context).isFinishing()){
                            Toast.makeText(context, "下载主题失败!", Toast.LENGTH_SHORT).show();
                            postSetupBtnState(BTN_STATE_DEF);
                            // Only row 0 forces an adapter refresh here.
                            if (position == 0) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File file = responseInfo.result;
                    // A successful unzip into the theme folder applies and announces the theme; a
                    // failed unzip returns the button to default. The downloaded archive is
                    // deleted in both cases.
                    if (ZipUtils.unzip(file.getAbsolutePath(), CacheUtil.getThemePath(info.uuid))) {
                        ThemeHelper.getInstance().settingTheme(info);
                        EventBusManager.getEventBusInstance().post(UPDATE_ADAPTER);
                        EventBusManager.getEventBusInstance().post(new MyPhoneShowActivity.EventBusValue(info, themeType));
                        postSetupBtnState(BTN_STATE_SETTING);
                    } else {
                        postSetupBtnState(BTN_STATE_DEF);
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Percent received, e.g. current 250 of total 1000 gives 25; a total of 0
                    // gives 0 instead of dividing by zero, and current*100 is computed in long
                    // before the cast.
                    int progress = (total == 0) ? 0 : (int)((current * 100) / total);
                    progressBar.setProgress(progress);
                    // Only row 0 triggers a full list refresh, through uiHandler.
                    if (position == 0) {
                        uiHandler.sendEmptyMessage(UPDATE_ADAPTER);
                    }
                }

                @Override
                public void onCancelled() {
                    // A cancelled download returns the button to its default state.
                    postSetupBtnState(BTN_STATE_DEF);
                }
            };
            return callBack;
        }
    }

    /**
     * Stores the adapter used by the callbacks and uiHandler; it must be set before row 0 reports
     * progress or a failure.
     */
    @Override
    public void adapter(BaseAdapter a){
        this.adapter = a;
    }


    /**
     * If the running download is this theme, the row shows progress and takes over the task's
     * callback. Otherwise it detaches its own callback from that task if attached, so another
     * theme's progress no longer reaches this row.
     */
    @Override
    public void refreshVisibleItem(Object bean, int position, int count) {
        info = (ThemeDetailInfo) bean;
        DownloadUtil.DownloadTask currentDownloading = ThemeDownloadUtil.getInstance().getCurrentDownloading();
        if (null != currentDownloading && currentDownloading.getTaskId().equals(info.uuid)) {
            setSetupBtnState(BTN_STATE_DOWNLOAD);
            currentDownloading.setCallBack(getRequestCallBack());
        } else {
            if (null != currentDownloading && currentDownloading.getCallBack() == callBack) {
                currentDownloading.setCallBack(null);
            }
            // In-use state is recomputed from ThemeHelper and written back to info.isUse as 1 or
            // 0, which onClick later compares with STATE_TRUE.
            if (ThemeHelper.getInstance().findUse(info.uuid) != null) {
                info.isUse = 1;
                setSetupBtnState(BTN_STATE_SETTING);
            } else {
                info.isUse = 0;
                setSetupBtnState(BTN_STATE_DEF);
            }
        }
    }

    /**
     * Message code shared by the event-bus posts and uiHandler.
     */
    public static final int UPDATE_ADAPTER = 1;

    // refreshes the list while the first item shows download progress
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built with no explicit looper, the Handler runs on the looper of the thread that
            // created the item; other message codes are ignored.
            if (msg.what == UPDATE_ADAPTER) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
