/*
 * Adapts a list of downloaded audio items for a ListView. Each row shows an index, title, singer
 * and play control, and the row at mOpeningItem expands a menu whose clicks go to
 * OnDownloadRingClickListener with the row position. Three indices drive every bind: mPlayingItem,
 * mOpeningItem, and mHasOpenIndex, the previously open row, which gets a hide animation once.
 * setPlayingIndex and setOpenIndex change these indices and call notifyDataSetChanged, and getView
 * then rebuilds each row's look and listeners from them. isPlaying also requires the player
 * service's current item to be the PlayableItem set through setPlayItem.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.util.List;

public class UserDownloadListAdapter extends BaseAdapter
{
    /**
     * May be null; getCount then reports 0. The list is held by reference, not copied.
     */
    private List<AudioInfo> mItems;  //数据源

    private Context mContext;

    /**
     * -1 means no row is playing.
     */
    private int mPlayingItem = -1;// 正在播放的item

    /**
     * -1 means no row is expanded.
     */
    private int mOpeningItem = -1;//正在打开的分支操作的item

    /**
     * Row that was expanded before the last index change. hideBILLayout animates it closed once
     * and resets this to -1.
     */
    private int mHasOpenIndex = -1;

    private LayoutInflater mLayoutInflater = LayoutInflater.from(MyApplication
            .getInstance());

    // 正在播放的item信息
    private PlayableItem mPlayItem;

    // item点击回调
    public interface OnDownloadRingClickListener
    {
        // 点击行
        void onClickRingItem(int position);

        // 点击播放控件
        void onClickPlay(int position);

        // 点击设为来电
        void onClickSetPhonering(int position);

        // 点击设为短信
        void onClickSetSms(int position);

        // 点击设为闹钟
        void onClickSetAlarm(int position);

        // 点击分享
        void onClickShare(int position);

        // 点击删除
        void onClickDelete(int position);

        void onClickOpen(int position);
    }

    /**
     * Must be non-null before any row is clicked, because the click handlers call it without a
     * check.
     */
    OnDownloadRingClickListener mListener;

    public UserDownloadListAdapter(Context mContext, List<AudioInfo> mItems,
            OnDownloadRingClickListener listener)
    {
        super();
        this.mItems = mItems;
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * 更换数据源并刷新列表
     */
    public void setInfos(List<AudioInfo> infos)
    {
        // Replaces the list reference and redraws; the open and playing indices are kept even if
        // they now point past the new list.
        mItems = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    private class ViewHolder
    {
        // 标题部分布局
        public View mTitleLayout;

        // 播放按钮
        public PlayButton mPlayCtrl;

        // 序号
        public TextView mIndexTV;

        // 歌手
        public TextView mSingerTV;

        // 标题
        public MultiLineTextView mTitle;

        // 设为来电等标题部分
        public View mBLILayout;

        // 设为来电等
        public View mBLIMenuLayout;

        // 来电
        public View mSetPhoneRingLayout;

        // 短信
        public View mSetSmsLayout;

        // 闹铃
        public View mSetAlarmLayout;

        // 分享
        public View mShareLayout;

        // 删除
        public View mDeleteLayout;
    }

    /**
     * The title and play views use IDs from one R class and the action-menu views from another;
     * both must exist in my_download_item_layout.
     */
    private ViewHolder initViewHolder(View convertView)
    {
        ViewHolder mHolder = new ViewHolder();
        mHolder.mTitleLayout = convertView
                .findViewById(R.id.ringitem_title_layout);
        mHolder.mPlayCtrl = (PlayButton) (convertView
                .findViewById(R.id.ringitem_play_btn));
        mHolder.mIndexTV = (TextView) convertView
                .findViewById(R.id.ringitem_index);
        mHolder.mSingerTV = (TextView) convertView
                .findViewById(R.id.ringitem_singer);
        mHolder.mTitle = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
        mHolder.mBLILayout = convertView
                .findViewById(R.id.work_business_layout);
        mHolder.mBLIMenuLayout = convertView.findViewById(R.id.work_menu_layout);
        mHolder.mSetPhoneRingLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_set_phonering);
        mHolder.mSetSmsLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_set_sms);
        mHolder.mSetAlarmLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_set_alarm);
        mHolder.mShareLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_share);
        mHolder.mDeleteLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_delete);
        return mHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder;
        // Standard view recycling: a new row is inflated only when none is offered, and its holder
        // is kept in the tag.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(
                    com.iflytek.ringdiyclient.R.layout.my_download_item_layout, null);
            mHolder = initViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The share entry is hidden on every bind, including in the expanded row.
        mHolder.mShareLayout.setVisibility(View.GONE);
        AudioInfo ringInfo = mItems.get(position);
        /** 设置监听*/
        setOnClickListeners(mHolder, convertView, position);
        /** 序号*/
        if (position >= 999) {
            mHolder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            mHolder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // The shown index is 1-based, so position 0 shows "1".
        mHolder.mIndexTV.setText(String.valueOf(position + 1));
        /** 标题*/
        mHolder.mTitle.setMultiLineText(ringInfo.getTitle(), -1, false, false);
        /** 歌手*/
        mHolder.mSingerTV.setText(ringInfo.mSinger);
        /** 播放状态 */
        if (isPlaying(position)) {
            // 播放中图标
            int progress = MyApplication.getInstance().getPlayerService()
                    .getPosition();
            // Progress is taken from the player service's current position on each bind.
            mHolder.mPlayCtrl.updatePlayProgress(progress);
        } else {
            // 停止状态图标
            mHolder.mPlayCtrl
                    .setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
        }
        mHolder.mPlayCtrl
                .setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
        //打开展开布局
        if (position == mOpeningItem) {// 展开来电彩铃
            showBLILayout(mHolder);
            showOrHidePlayBtn(mHolder, false);
        } else // 收缩item
        {
            hideBILLayout(mHolder, position);
            showOrHidePlayBtn(mHolder, true);

        }
        return convertView;
    }

    public int getOpenIndex()
    {
        return mOpeningItem;
    }

    public int getPlayingIndex()
    {
        return mPlayingItem;
    }

    public void setPlayItem(PlayableItem playableItem)
    {
        mPlayItem = playableItem;
    }

    /**
     * Returns true only when the index matches, a player service exists, its state is PLAYING, and
     * its current item is the same object as mPlayItem.
     */
    private boolean isPlaying(int index)
    {
        if (mPlayingItem != index) {
            return false;
        }
        PlayerService player = MyApplication.getInstance().getPlayerService();
        if (null != player) {
            PlayState state = player.player.getPlayState();
            PlayableItem item = player.currentItem;
            if (null != state && state == PlayState.PLAYING
                    && item == mPlayItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * When show is true, the play control is hidden and the index text is shown; when false, it is
     * the reverse.
     */
    private void showOrHidePlayBtn(ViewHolder mHolder, boolean show)
    {
        if (show) {
            mHolder.mPlayCtrl.setVisibility(View.GONE);
            mHolder.mIndexTV.setVisibility(View.VISIBLE);
        } else {
            mHolder.mPlayCtrl.setVisibility(View.VISIBLE);
            mHolder.mIndexTV.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are set again on every bind because a recycled row would otherwise report the
     * position it was last bound to.
     */
    private void setOnClickListeners(final ViewHolder mHolder , final View item, final int position)
    {
        // 整行点击不做处理
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // 彩铃操作
        mHolder.mTitleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onClickRingItem(position);
            }
        });

        // 播放
        mHolder.mPlayCtrl.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mListener.onClickPlay(position);
            }
        });

        // 来电彩铃和短信等功能
        if (position == mOpeningItem) {
            mHolder.mSetPhoneRingLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mListener.onClickSetPhonering(position);
                }
            });
            mHolder.mSetSmsLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mListener.onClickSetSms(position);
                }
            });
            mHolder.mSetAlarmLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mListener.onClickSetAlarm(position);
                }
            });
            mHolder.mShareLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mListener.onClickShare(position);
                }
            });
            mHolder.mDeleteLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mListener.onClickDelete(position);
                }
            });
        } else {
            clearDownloadListener(mHolder);
        }
    }

    private void hideBILLayout(ViewHolder mHolder, int position)
    {

        // Only the row that was open before plays the hide animation, and resetting the index
        // stops it from replaying on later binds.
        if (position == mHasOpenIndex) {
            HideAnimation anim = new HideAnimation(mHolder.mBLILayout);
            mHolder.mBLILayout.startAnimation(anim);
            mHasOpenIndex = -1;
        }
        mHolder.mBLILayout.setVisibility(View.GONE);
    }

    private void showBLILayout(ViewHolder mHolder)
    {

        // The show animation restarts on each bind of the open row, including every
        // notifyDataSetChanged call.
        mHolder.mBLILayout.setVisibility(View.VISIBLE);

        MarginAnimation anim = new MarginAnimation(mHolder.mBLILayout);
        mHolder.mBLILayout.startAnimation(anim);
    }

    private void clearDownloadListener(ViewHolder mHolder)
    {

        mHolder.mBLIMenuLayout.setOnClickListener(null);
        mHolder.mSetPhoneRingLayout.setOnClickListener(null);
        mHolder.mSetSmsLayout.setOnClickListener(null);
        mHolder.mSetAlarmLayout.setOnClickListener(null);
        mHolder.mShareLayout.setOnClickListener(null);
        mHolder.mDeleteLayout.setOnClickListener(null);
    }

    /**
     * The expanded row follows the playing row. For example, with row 2 open, setPlayingIndex(5)
     * sets mHasOpenIndex to 2 and mOpeningItem to 5, so row 2 collapses with animation and row 5
     * expands.
     */
    public void setPlayingIndex(int position)
    {
        mPlayingItem = position;

        if (mOpeningItem != mPlayingItem) {
            mHasOpenIndex = mOpeningItem;
            mOpeningItem = mPlayingItem;
        }

        notifyDataSetChanged();
    }

    /**
     * Always records the current open row as previous. For example, setOpenIndex(-1) after row 3
     * was open collapses row 3 with its hide animation and leaves no row expanded.
     */
    public void setOpenIndex(int position)
    {
        mHasOpenIndex = mOpeningItem;
        mOpeningItem = position;

        notifyDataSetChanged();
    }
}
