/*
 * Lists ring items by title, each with a play button, highlights one selected row, and shows play
 * progress or buffering for the row at the inherited `mPlayIndex` by reading the application's
 * `PlayerService`. Taps on the button and on the row are forwarded to `OnPlayItemListener` with
 * the row position and `mResType`, so one listener can serve several lists told apart by the type
 * constants. `setSelection` and `replaceInfo` change state and then trigger a redraw.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

public class CommentAddRingAdapter extends SupportPlayerViewAdapter {

    // 一键成曲
    public static final int MAKE_RES = 0;
    // 一键下载
    public static final int DOWNLOAD_RES = 1;
    // 猜你喜欢
    public static final int LIKE_RES = 2;
    // 本地铃音
    public static final int LOCAL_RES = 3;
    
    public static final int COLORRING_RES = 4;

    /**
     * Rows inflated before `setLayoutRes` is called keep the old layout, because recycled views
     * are reused as they are.
     */
    private int mLayoutRes = R.layout.comment_addring_item;
    
    private Context mContext;

    private List<RingResItem> mInfos;

    private static final class ViewHolder {
        public MultiLineTextView mNameTV;
        public PlayButton mPlayIV;
    }

    
    /**
     * -1 matches no position, so by default no row is highlighted.
     */
    int mSelItem = -1;
    OnPlayItemListener mListener;
    /**
     * Not used for drawing; it is only handed back in every listener callback.
     */
    int mResType;
 
    public CommentAddRingAdapter(Context context, List<RingResItem> items, OnPlayItemListener listener, int resType) {
        this.mContext = context;
        this.mInfos = items;
        mListener = listener;
        mResType = resType;
    }
    
    public void setLayoutRes(int layoutRes)
    {
        mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so `getView` is never asked for a position.
        return mInfos != null ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ring item, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored in the tag only when there is no recycled
        // view, and a recycled row reuses its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(mLayoutRes, null);

            holder = new ViewHolder();
            holder.mNameTV = (MultiLineTextView) convertView.findViewById(com.iflytek.phoneshow.R.id.ring_name); 
            holder.mPlayIV = (PlayButton) convertView.findViewById(com.iflytek.phoneshow.R.id.play_ctrl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The background is set in both branches because a recycled view may still carry the
        // selected background.
        if (mSelItem == position){
            convertView.setBackgroundResource(com.iflytek.phoneshow.R.drawable.cur_ring_item_bg_select);
            
        } else {
            convertView.setBackgroundResource(com.iflytek.phoneshow.R.drawable.cur_ring_item_bg);
        }
        
        // 设置标题
        final RingResItem item = mInfos.get(position);
        holder.mNameTV.setMultiLineText(item.getTitle(), 0, false,false);

        // 当前播放音乐，并且处于播放状态
        boolean isCurPlay = false;
        boolean isCurPlayBuffering = false;
        // Player state is checked only for the row matching `mPlayIndex`; if the service is
        // missing, the row falls back to the play icon.
        if (mPlayIndex == position) {
            PlayerService service = MyApplication.getInstance().getPlayerService();
            if (service != null) {
                PlayState state = service.player.getPlayState();
                isCurPlay = (state == PlayState.PLAYING);
                // Local music items never show the buffering state, even while the player is
                // preparing or opening.
                isCurPlayBuffering = (state == PlayState.PREPARE || state == PlayState.OPENING) && !(service.currentItem instanceof LocalMusicItem);
            }
        }
        if (isCurPlay) {
            holder.mPlayIV.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal);
            int time = MyApplication.getInstance().getPlayerService().getPosition();
            holder.mPlayIV.showPlayProgress(time);
        } else if (isCurPlayBuffering) {
            holder.mPlayIV.showBuffering();
        } else {
            holder.mPlayIV.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.btn_kuring_ring_play_start);
        }
        holder.mPlayIV.setPauseBgImg(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal);
        
        // Listeners are recreated on every bind so that each captures the row's current position
        // and not one from an earlier binding.
        holder.mPlayIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onPlayItem(position, mResType);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSetItem(position, mResType, v);

            }
        });
        
        return convertView;
    }

    public void setSelection(int pos) {
        // Selecting the same position again does not trigger a redraw.
        if (pos != mSelItem) {
            mSelItem = pos;
            this.notifyDataSetChanged();
        }
    }

    public void replaceInfo(List<RingResItem> News) {
        mInfos = News;
        notifyDataSetChanged();
    }
    
    public interface OnPlayItemListener  {
        void onPlayItem(int pos, int type);
        
        /**
         * This adapter never calls `onClickItem`; only `onPlayItem` and `onSetItem` are invoked.
         */
        void onClickItem(int pos, int type);
        
        void onSetItem(int pos, int type, View v);
    }
    
    public interface SelectAudioDataModel {
        public String getTitle();
    }
}
