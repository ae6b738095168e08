/*
 * Builds the tab page that shows four shortcut tabs in a list header above a list of feature
 * entries. Clicks on tabs and entries open other screens and log a stat event. The page also
 * tracks the phone's default notification sound, shows its name and lets the user play it through
 * the base class's player. When the page becomes visible, the no-disturb entry's status text and
 * the notification state are refreshed. The header must be attached before the adapter is created,
 * and the adapter must exist before the notification is read.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.NoDisturbSettingsActivity;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.data.DiscoveryItem;
import com.iflytek.ui.fragment.adapter.DiscoveryAdapter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.seekring.SeekRingActivityNew;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.Iterator;

/**
 * 发现
 */
public class DiscoveryFragment extends BaseBLIVFragment implements View.OnClickListener, DiscoveryAdapter.DiscoveryItemListener {
    private TextView mTitleTv;

    private XRecyclerView mDiscoveryItemRV;
    private RecyclerView.LayoutManager mLayoutMgr;
    private DiscoveryAdapter mDiscoveryAdapter;

    private View mContentRingTab;
    private View mSeekRingTab;
    private View mSharkPhoneTab;
    private View mCallShowTab;

    /**
     * Pixel height of the header, set in createView from 100dp.
     */
    private int mHeaderHeight = 0;

    private RingCheckupDialog mRingCheckDialog;

    /**
     * The default notification sound; null when none is set, its path is blank, or its file is
     * missing.
     */
    private AudioInfo mCurNotifi;

    private boolean mHasVisitAlarmListAct = false;

    /**
     * Order matters here: bindChildView creates mDiscoveryItemRV and adds the header, and only
     * then can ShowDiscoveryItem set the adapter and read the header count.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rlt = inflater.inflate(R.layout.discovery_fragment_layout, null, false);

        rlt.findViewById(com.iflytek.phoneshow.R.id.mp_back).setVisibility(View.GONE);
        rlt.findViewById(com.iflytek.phoneshow.R.id.right_nav_area).setVisibility(View.GONE);
        mTitleTv = (TextView) rlt.findViewById(com.iflytek.phoneshow.R.id.mp_title);
        mTitleTv.setText(R.string.home_tab_4_text);

        rlt.findViewById(R.id.editor_recommend_title).setVisibility(View.GONE);

        View headerView = inflater.inflate(R.layout.discovery_header_layout, null, false);
        mHeaderHeight = DensityUtils.dipToPx(100.0f, mActivity);
        this.bindChildView(rlt, headerView);

        ShowDiscoveryItem();

        this.mLoc = "发现";
        this.mLocName = "发现";
        this.mLocType = NewStat.LOCTYPE_DISCOVERY;
        return rlt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A category of -1 marks playback started from this page (see onClickPlayNotifi), where data
     * is itself a music item. Any other category treats data as a SuitRing. A NetMusicItem maps to
     * a cache file derived from its url, a LocalMusicItem plays from its own url, and other types
     * give null.
     */
    @Override
    protected String formatAudioCacheFileName(Object data) {
        String path = null;
        if (mCurPlayCategory == -1) {
            if (data instanceof NetMusicItem) {
                String url = ((NetMusicItem) data).url;
                path = StoragePaths.getInstance().getAudioCacheFile(url, "");
            } else if (data instanceof LocalMusicItem) {
                path = ((LocalMusicItem) data).getUrl();
            }
        } else {
            path = formatPlayCacheFileBySuitRing((SuitItem.SuitRing) data);
        }
        return path;
    }

    /**
     * With category -1 the data object is already the PlayableItem, so it is only cast; otherwise
     * a new item is built from the SuitRing and the cache path.
     */
    @Override
    protected PlayableItem createPlayableItem(Object data, String path) {
        PlayableItem pItem = null;
        if (mCurPlayCategory == -1) {
            pItem = (PlayableItem) data;
        } else {
            pItem = createPlayableItemBySuitRing((SuitItem.SuitRing) data, path);
        }
        return pItem;
    }

    /**
     * Items are compared by reference, not by path, and both the index and the category must also
     * match the current ones.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int curPlayCategory, int index) {
        return item1 == item2 && this.mCurPlayIndex == index
                && this.mCurPlayCategory == curPlayCategory;
    }

    @Override
    public void notifySetColorRingAdapter() {

    }

    /**
     * Drops mCurNotifi unless it has a non-blank path to a file that exists. For example, a path
     * to a deleted file clears it, so the adapter gets the title "未知" with the flag false. The
     * flag is true only when a playable file remains.
     */
    private void onLoadNotificationComplete() {
        if (mCurNotifi != null) {
            if (StringUtils.isNotBlank(mCurNotifi.mPath)) {
                File file = new File(mCurNotifi.mPath);
                if (!file.exists()) {
                    mCurNotifi = null;
                }
            } else {
                mCurNotifi = null;
            }
        }
        String title = null;
        if (mCurNotifi == null) {
            title = "未知";
        } else {
            title = mCurNotifi.mName;
        }
        mDiscoveryAdapter.setNotifyState(title, (mCurNotifi == null) ? false : true);
    }

    /**
     * Reads the default notification URI again on every call, so a sound changed elsewhere is
     * picked up. mDiscoveryAdapter must already exist, because onLoadNotificationComplete writes
     * to it.
     */
    private void getCurNotification() {
        AudioInfoReader info = new AudioInfoReader();
        Uri uri = info.getDefaultNotificationUri(mActivity);
        mCurNotifi = new AudioInfo(uri);
        onLoadNotificationComplete();
    }

    @Override
    protected void requestOrLoadData() {

    }

    /**
     * The status refresh runs before onPageStart when shown; hiding only ends the page.
     */
    @Override
    protected void onViewVisibleChanged(boolean visible) {
        if (visible) {
            refreshItemStatus();
            onPageStart();
        } else {
            onPageEnd();
        }
    }

    /**
     * Assumes the host is a HomeTabFragmentActivity; otherwise the cast throws. The refresh runs
     * only when the host's current tab is 3, the view has been created and the fragment is marked
     * user-visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeTabFragmentActivity homeActivity = (HomeTabFragmentActivity) mActivity;
        int current_tab = homeActivity.currentTab;
        HomeTabFragmentActivity.getTabCount();
        if (current_tab == 3 && this.getView() != null) {
            if (getUserVisibleHint()) {
                onViewVisibleChanged(true);
            }
        }
    }

    /**
     * Does nothing until ShowDiscoveryItem has created the adapter.
     */
    private void refreshItemStatus() {
        DiscoveryAdapter adapter = mDiscoveryAdapter;
        if (adapter != null) {
            // the no-disturb entry is normally at index 4; otherwise search the whole list
            DiscoveryItem item;
            // The check `4 >= size` means the list has fewer than five items, so get(4) is reached
            // only when index 4 exists. If that item is not type 5, the scan below takes the first
            // type-5 item, or null if there is none.
            if (4 >= adapter.items.size() || (item = adapter.items.get(4)).type != 5) {
                item = null;
                Iterator<DiscoveryItem> iterator = adapter.items.iterator();
                while (iterator.hasNext()) {
                    DiscoveryItem candidate = iterator.next();
                    if (candidate.type == 5) {
                        item = candidate;
                        break;
                    }
                }
            }
            if (item != null) {
                // The status text follows the no-disturb switch: the "working" string when it is
                // on, the "shutdown" string when it is off.
                item.status = NoDisturbLocalManager.getInstance().getPhoneNoDisturb().mWorking ? adapter.context.getString(R.string.no_disturb_working) : adapter.context.getString(R.string.no_disturb_shutdown);
            }
            // Adapter positions exclude headers, but the RecyclerView counts them. For example,
            // position 4 with one header is redrawn at row 5.
            this.mDiscoveryAdapter.notifyItemChanged(this.mDiscoveryAdapter.findPositionOfType(5) + mDiscoveryItemRV.getHeadersCount());
            getCurNotification();
        }
    }

    /**
     * Each of the four header tabs sends clicks to onClick.
     */
    private void bindChildView(View rootView, View headerView) {
        mContentRingTab = headerView.findViewById(R.id.discovery_content_ringtone);
        mSeekRingTab = headerView.findViewById(R.id.discovery_seek_ring_square);
        mSharkPhoneTab = headerView.findViewById(R.id.discovery_shark_phone);
        mCallShowTab = headerView.findViewById(R.id.discovery_call_show);
        
        mContentRingTab.setOnClickListener(this);
        mSeekRingTab.setOnClickListener(this);
        mSharkPhoneTab.setOnClickListener(this);
        mCallShowTab.setOnClickListener(this);   
        
        mDiscoveryItemRV = (XRecyclerView) rootView.findViewById(R.id.discovery_rv);
        // The header is added before the adapter is set, so the header count read in
        // ShowDiscoveryItem includes it.
        mDiscoveryItemRV.addHeaderView(headerView);
        
    }

    private void ShowDiscoveryItem() {
        mLayoutMgr = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mDiscoveryItemRV.setLayoutManager(mLayoutMgr);
        mDiscoveryItemRV.setHasFixedSize(true);
        mDiscoveryAdapter = new DiscoveryAdapter(mActivity, this);
        // The header count is copied once here; a header added later would not reach the adapter.
        mDiscoveryAdapter.headerCount = mDiscoveryItemRV.getHeadersCount();
        mDiscoveryItemRV.setAdapter(mDiscoveryAdapter);

        // Runs after the adapter exists, so the notification row can be filled in.
        getCurNotification();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids other than the four tabs are ignored.
        switch (v.getId()) {
            case R.id.discovery_call_show://来电秀
                onClickCallShow();
                break;
            case R.id.discovery_seek_ring_square://求铃广场
                onClickSeekRingSquare();
                break;
            case R.id.discovery_shark_phone://摇一摇
                onClickSharePhone();
                break;
            case R.id.discovery_content_ringtone://联系人铃声
                onClickContent();
                break;
        }
    }

    private void onClickCallShow() {
        // Skips navigation and logging while the host is null or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
            // The help config file from the server config is passed only when the config and its
            // call-show info are loaded; otherwise null is passed.
            if (queryConfigs != null && queryConfigs.mCallShowInfo != null) {
                HomeActivity.startActivity(mActivity, true, queryConfigs.mCallShowInfo.invisibleHelpCfgFile);
            } else {
                HomeActivity.startActivity(mActivity, true, null);
            }
            StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                    "来电秀", "", "1", 0, null);
        }
    }

    private void onClickSharePhone() {
        gotoShakeActivity();
    }

    private void onClickSeekRingSquare() {
        gotoSeekRingActivity();
    }

    private void onClickContent() {
        gotoContactsActivity();
    }

    @Override
    public void onDiscoveryItemClick(int position, DiscoveryItem item) {
        // Only types 1, 5, 6 and 7 respond to clicks; any other type is ignored.
        switch (item.type) {
            case 1://天气闹钟
                gotoWeatherAlarmActivity();
                break;
            case 5://免打扰设置
                goToAvoidDisturbActivity();
                break;
            case 6://铃声体检
                showRingCheckDialog();
                break;
            case 7://免费兑换vip
                gotoExchangeVip();
                break;
        }
    }

    @Override
    public void onDiscoveryItemCheckStatusChanged(int position, DiscoveryItem item) {
        // Only the type-9 row reacts to a change in its check state.
        switch (item.type) {
            case 9://更改微信通知音
                onClickChangeNotification();
                break;
        }
    }

    private void onClickChangeNotification() {
        // Stops playback and updates the row through onPlayerStopped before leaving, so no sound
        // keeps playing behind the picker.
        stopPlayer();
        onPlayerStopped();
        Intent notifiItent = new Intent(mActivity, SelectRingActivity.class);
        // The extra "type" with value 4 is read by SelectRingActivity.
        notifiItent.putExtra("type", 4);
        startActivity(notifiItent, R.anim.push_left_in, R.anim.push_right_out);
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "微信通知音", "", "1", 0, null);
    }

    @Override
    public void onClickDiscoveryPlay(int position, DiscoveryItem item) {
        switch (item.type) {
            case 9://更改微信通知音
                onClickPlayNotifi(position, item);
                break;
        }
    }

    /**
     * Both player callbacks pass the current item and the type-9 row's position, so the adapter
     * can redraw that row's play state.
     */
    @Override
    protected void onPlayerStarted() {
        mDiscoveryAdapter.setPlayingItem(mCurPlayItem, mDiscoveryAdapter.findPositionOfType(9));
    }

    @Override
    protected void onPlayerStopped() {
        mDiscoveryAdapter.setPlayingItem(mCurPlayItem, mDiscoveryAdapter.findPositionOfType(9));
    }

    /**
     * Sets category -1 so formatAudioCacheFileName and createPlayableItem take the data as a
     * LocalMusicItem. The negated position is the play index; for example, row 2 becomes -2, which
     * isTheSamePlayableItem compares with mCurPlayIndex. The stat with action "2" is logged even
     * when there is no file to play.
     */
    private void onClickPlayNotifi(int position, DiscoveryItem item) {
        mCurPlayCategory = -1;
        if (mCurNotifi != null && mCurNotifi.mPath != null) {
            String path = mCurNotifi.mPath;
            LocalMusicItem notifiItem = new LocalMusicItem(path);
            playOrStop(notifiItem, -position);
            mDiscoveryAdapter.setPlayingItem(notifiItem, mDiscoveryAdapter.findPositionOfType(9));
        }
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "微信通知音", "", "2", 0, null);
    }

    private void showRingCheckDialog() {
        // A new dialog is created only when none is showing, so repeated taps do not stack
        // dialogs; the stat is logged only in that case.
        if (mRingCheckDialog == null || !mRingCheckDialog.isShowing()) {
            mRingCheckDialog = new RingCheckupDialog(mActivity, mAuthorizeManager);
            mRingCheckDialog.setStatSuffix(mLocName);
            mRingCheckDialog.show2();
            StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                    "铃声颜值", "", "1", 0, null);
        }
    }

    private void gotoExchangeVip() {
        Intent intent = new Intent(this.mActivity, ExchangeVipActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "免费兑换VIP", "", "1", 0, null);
    }

    private void goToAvoidDisturbActivity() {
        Intent intent = new Intent(this.mActivity, NoDisturbSettingsActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        // This entry logs through the no-disturb stat call rather than logNewStat.
        StatEventManager.getInstance().logAvoidDisturb("1", null, null, null, null);
    }

    private void gotoWeatherAlarmActivity() {
    }

    /**
     * Uses AnimationActivity's overload to get the slide-in animations when the host supports it,
     * and a plain start otherwise.
     */
    public void gotoSeekRingActivity() {
        Intent sir = new Intent(mActivity, SeekRingActivityNew.class);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(sir, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            this.mActivity.startActivity(sir);
        }
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "求铃广场", "", "1", 0, null);
    }

    private void gotoContactsActivity() {
        Intent scont = new Intent(mActivity, SetRingForContactsActivity.class);
        if (this.mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(scont, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(scont);
        }
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "联系人铃声", "", "1", 0, null);
    }

    /**
     * Same pattern as the other launchers, but with the fall_down and fall_out animations.
     */
    private void gotoShakeActivity() {
        Intent sc = new Intent(mActivity, RecommendColorRingActivity.class);
        if (this.mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(sc, R.anim.fall_down, R.anim.fall_out);
        } else {
            mActivity.startActivity(sc);
        }
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType,
                "摇一摇", "", "1", 0, null);
    }
}
