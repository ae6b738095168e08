/*
 * Feeds an expandable list in which each group row is one comment and each child row is either a
 * reply or a trailing "more replies" row. A comment row shows the author, time and text, plus an
 * optional ring with a play button and action menu and an optional picture. Clicks become small
 * listener objects that capture positions and forward to the public listener field. Selection,
 * playing group and download state are shared fields: setSelectedGroup, setPlayingGroup and
 * setDownloadState change them and call notifyDataSetChanged. updateDownloadProgress instead
 * writes progress straight into the visible selected row. With no comments the list still reports
 * one group, which shows the empty tip.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LinkTouchMovementMethod;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 详情页评论音乐列表适配器
 */
public final class CommentExpandableAdapter extends BaseExpandableListAdapter {

    private Context                 context;
    private LayoutInflater          inflater;

    /**
     * Target of the click listeners built in getGroupView and getChildView; it is read at click
     * time, and the listener classes here skip the call while it is null.
     */
    public CommentAdapterListener  listener;

    /**
     * Held by reference, not copied; group positions index into it, and each item's reply lists
     * drive the child rows.
     */
    private List<CommentItem> comments;

    /**
     * 当前选中项索引
     */
    public int                      selectedGroup         = -1;

    /**
     * 当前播放项索引
     */
    public int                      playingGroup          = -1;

    /**
     * 当前播放音乐
     */
    public PlayableItem             playingItem;

    private String colorRingWithNumText;
    private String colorRingText;
    /**
     * Selection before the latest change made by setSelectedGroup or setPlayingGroup.
     */
    private int                     previousGroup         = -1;
    /**
     * Pixel sizes of 44dp and 70dp, converted once with the constructor's context.
     */
    private int                     headerHeight          = 0;
    private int                     itemHeight            = 0;
    /**
     * Turned on only by setEmptyHeight; it decides whether group 0 shows the empty layout when
     * there are no comments.
     */
    public boolean               showEmpty             = false;
    private ListView                listView;
    /**
     * Applied to the empty layout only when greater than zero; zero keeps the layout's own height.
     */
    private int                     emptyHeight;

    // 状态
    public int downloadState;

    // 下载进度
    private int                     progress;
    /**
     * Total paired with progress; both are kept so a full rebind and updateDownloadProgress show
     * the same values.
     */
    private int                     max;

    /**
     * The inflater comes from the application instance, while the passed context serves resources,
     * dp conversion and tips. The colour-ring labels are read once; colorRingWithNumText is later
     * used as a format string for the formatted count.
     */
    public CommentExpandableAdapter(Context context, ListView listView, List<CommentItem> comments) {
        this.context = context;
        this.inflater = LayoutInflater.from(MyApplication.getInstance());

        this.listView = listView;
        this.comments = comments;

        this.headerHeight = DensityUtils.dipToPx(44.0F, this.context);
        this.itemHeight = DensityUtils.dipToPx(70.0F, this.context);

        this.colorRingWithNumText = context.getResources().getString(R.string.work_menu_colorring_with_nub);
        this.colorRingText = context.getResources().getString(R.string.work_menu_colorring);

    }

    /**
     * Calling this is what lets the empty layout appear at all; it does not refresh the list, so
     * the next bind applies it.
     */
    public final void setEmptyHeight(int height) {
        this.showEmpty = true;
        this.emptyHeight = height;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Resets downloadState to 0 so a newly selected row starts on the menu and not on an earlier
     * row's progress. Any index that matches no group, such as -1, leaves no row selected.
     */
    public final void setSelectedGroup(int group) {
        this.previousGroup = this.selectedGroup;
        this.selectedGroup = group;
        this.downloadState = 0;

        this.notifyDataSetChanged();
    }

    /**
     * Playing a group also selects it, but the download state is reset only when the selection
     * moves. Example: selected 2, playing 5 gives previous 2, selected 5, state 0; playing 5 again
     * keeps the state.
     */
    public final void setPlayingGroup(int group) {
        this.playingGroup = group;
        if (this.playingGroup != this.selectedGroup) {
            this.previousGroup = this.selectedGroup;
            this.selectedGroup = group;
            this.downloadState = 0;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Redraws only on a real change. In getGroupView, 0 shows the action menu, 1 shows progress
     * with the pause icon and 2 shows progress with the start icon.
     */
    public final void setDownloadState(int state) {
        if (this.downloadState != state) {
            this.downloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * No child object exists; the child position itself stands in, as group positions do in
     * getGroup.
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child counts must agree with getChildrenCount, which adds one for the trailing more row;
     * that row is always the last child, so isLastChild picks it.
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        if (null == convertView) {
            convertView = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.kuring_detail_comment_child_item_layout, null);

            childHolder = new ChildViewHolder();
            childHolder.contentView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.recomment_text);
            childHolder.moreView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.get_more_recom);
            childHolder.dividerView = convertView.findViewById(com.iflytek.ringdiyclient.R.id.divider_line);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Children are only requested for groups that have some, which requires a real comment at
        // this position.
        CommentItem comment = this.comments.get(groupPosition);

        // Show-all mode reads replies from mRecomResult once it is loaded. Otherwise they come from mRecomList.
        if (comment.mShowAllRecom && comment.hasReComResult()) {
            // In show-all mode with results loaded, the last child is the more/collapse row,
            // matching the +1 in getChildrenCount.
            if (isLastChild) {
                childHolder.moreView.setVisibility(View.VISIBLE);
                childHolder.contentView.setVisibility(View.GONE);

                // Once hasGetAllRing reports everything loaded, the row offers collapsing;
                // otherwise getRemRecomSize supplies the count still to come.
                if (comment.hasGetAllRing()) {
                	childHolder.moreView.setText("收起评论");
                } else {
	                String moreText = String.format("展开更多%s条回复", comment.getRemRecomSize());
	                childHolder.moreView.setText(moreText);
                }
            } else {
                childHolder.moreView.setVisibility(View.GONE);
                childHolder.contentView.setVisibility(View.VISIBLE);

                // 回复内容
                ReComment reCommentItem = comment.mRecomResult.get(childPosition);

                bindReComment(childHolder, groupPosition, childPosition, comment, reCommentItem);
            }
        } else {
            // Without more replies on the server every child is a reply, so no row is spent on the
            // more text.
            if (comment.hasMoreRecom()) {
                if (isLastChild) {
                    childHolder.moreView.setVisibility(View.VISIBLE);
                    childHolder.contentView.setVisibility(View.GONE);

                    // Remaining count is the total minus the loaded replies: mRecomCount 12 and
                    // getReComSize 3 gives "展开更多9条回复".
                    int num = comment.mRecomCount - comment.getReComSize();
                    String moreText = String.format("展开更多%s条回复", num);
                    childHolder.moreView.setText(moreText);
                } else {
                    childHolder.moreView.setVisibility(View.GONE);
                    childHolder.contentView.setVisibility(View.VISIBLE);

                    // 回复内容
                    ReComment reCommentItem = comment.mRecomList.get(childPosition);

                    bindReComment(childHolder, groupPosition, childPosition, comment, reCommentItem);
                }
            } else {
                childHolder.moreView.setVisibility(View.GONE);
                childHolder.contentView.setVisibility(View.VISIBLE);

                // 回复内容
                ReComment reCommentItem = comment.mRecomList.get(childPosition);

                bindReComment(childHolder, groupPosition, childPosition, comment, reCommentItem);
            }
        }

        // Only the last child shows a divider, which closes the comment's block; the group row
        // hides its own divider when replies follow.
        if (isLastChild) {
            childHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            childHolder.dividerView.setVisibility(View.GONE);
        }

        // Attached on every child, but moreView is GONE on reply rows, so clicks arrive only from
        // the more row.
        childHolder.moreView.setOnClickListener(new ReCommentMoreListener(this, groupPosition, childPosition, comment));

        return convertView;
    }

    /**
     * The reply text is built by ReComment.format with three click handlers for the names and the
     * reply body. LinkTouchMovementMethod makes the clickable spans inside the TextView respond to
     * touches. A null reply leaves the recycled view's previous text in place.
     */
    private void bindReComment(ChildViewHolder childHolder, int groupPosition, int childPosition, CommentItem comment, ReComment reCommentItem) {
        if (reCommentItem != null) {
            CharSequence text = reCommentItem.format(	this.context, 
            											new ReCommentUserListener(this, groupPosition, childPosition, reCommentItem), 
            											new ReCommentUserClickListener(this, groupPosition, childPosition, reCommentItem), 
            											new ReCommentToAddClickListener(this, childHolder, groupPosition, childPosition, comment, reCommentItem),
            											childHolder.contentView);
            childHolder.contentView.setClickable(true);
            childHolder.contentView.setMovementMethod(new LinkTouchMovementMethod());
            childHolder.contentView.setText(text);
        }
    }

    /**
     * Returns 0 for a position out of range, a null list, a null item or a null mRecomList, even
     * in show-all mode. Otherwise it is the replies plus one for the more row: 3 loaded replies
     * with more on the server gives 4, and 3 with none left gives 3.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        int result = 0;

        if (null != this.comments && groupPosition >= 0 && groupPosition < this.comments.size()) {
            CommentItem commentItem = this.comments.get(groupPosition);

            if (null != commentItem && commentItem.mRecomList != null) {
                if (commentItem.mShowAllRecom && commentItem.hasReComResult()) {
                    result = commentItem.mRecomResult.size() + 1;
                } else {
                    if (commentItem.hasMoreRecom()) {
                        result = commentItem.mRecomList.size() + 1;
                    } else {
                        result = commentItem.mRecomList.size();
                    }
                }
            }
        }

        return result;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Never below one: a null or empty list still yields one group, which getGroupView turns into
     * the empty-tip row.
     */
    @Override
    public final int getGroupCount() {
        return (null != this.comments && this.comments.size() > 0) ? this.comments.size() : 1;
    }

    /**
     * Flat index of a group's header, counting every earlier header and all of its children
     * whether expanded or not. Example: groups 0 and 1 have 2 and 0 children, so
     * getFlatPosition(2) is (1+2)+(1+0) = 4.
     */
    public final int getFlatPosition(int groupPostion) {
        int result = 0;

        for (int i = 0; i < groupPostion; ++i) {
            // 自身数据项
            result += 1;

            // 所有子项
            result += getChildrenCount(i);
        }

        return result;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Positions past the comment list occur only as group 0 of an empty list, given getGroupCount,
     * and show the empty tip. Real rows show the comment and then the ring block, whose menu,
     * download panel and play icon depend on selectedGroup, downloadState and playingGroup.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        if (null == convertView) {
            convertView = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.kuring_detail_comment_group_item_layout, null);

            groupHolder = new GroupViewHolder();
            groupHolder.infoLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.comment_info_layout);
            groupHolder.authorIcon = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_icon);
            groupHolder.authorName = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_name);
            groupHolder.contentView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.comment_text);
            groupHolder.timeView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.create_time);
            groupHolder.ringLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.pic_ring_layout);
			groupHolder.playButton = (PlayButton) convertView.findViewById(com.iflytek.ringdiyclient.R.id.play_ring);
			groupHolder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
            groupHolder.commentPic = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.pic);
            groupHolder.dividerView = convertView.findViewById(com.iflytek.ringdiyclient.R.id.divider_line);
            groupHolder.emptyLayout = convertView.findViewById(R.id.empty_layout);
			// Fills the fields inherited from KuRingTabAdapter.WorkViewHolder, which are used
			// below for the menu, download and share views.
			KuRingTabAdapter.bindWorkViews(groupHolder, convertView);

            convertView.setTag(groupHolder);
        } else {
            // A recycled view without a holder tag cannot be rebound, so a fresh layout is
            // inflated in its place.
            groupHolder = (GroupViewHolder) convertView.getTag();

            if (null == groupHolder) {
                convertView = this.inflater.inflate(com.iflytek.ringdiyclient.R.layout.kuring_detail_comment_group_item_layout, null);

                groupHolder = new GroupViewHolder();
                groupHolder.infoLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.comment_info_layout);
                groupHolder.authorIcon = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_icon);
                groupHolder.authorName = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_name);
                groupHolder.contentView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.comment_text);
                groupHolder.timeView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.create_time);
                groupHolder.ringLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.pic_ring_layout);
				groupHolder.playButton = (PlayButton) convertView.findViewById(com.iflytek.ringdiyclient.R.id.play_ring);
				groupHolder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
                groupHolder.commentPic = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.pic);
                groupHolder.dividerView = convertView.findViewById(com.iflytek.ringdiyclient.R.id.divider_line);
                groupHolder.emptyLayout = convertView.findViewById(R.id.empty_layout);
				KuRingTabAdapter.bindWorkViews(groupHolder, convertView);

                convertView.setTag(groupHolder);
            }
        }

        if (null == this.comments || groupPosition >= this.comments.size()) {
            groupHolder.infoLayout.setVisibility(View.GONE);

            if (groupPosition == 0) {
                if (this.showEmpty) {
                    groupHolder.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.emptyLayout.setVisibility(View.GONE);
                }

                // Only a positive height from setEmptyHeight overrides the layout parameters.
                if (this.emptyHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = groupHolder.emptyLayout.getLayoutParams();
                    layoutParams.height = this.emptyHeight;
                    groupHolder.emptyLayout.setLayoutParams(layoutParams);
                }

                // Clicks on the empty tip go to the listener through EmptyTipClickListener; other
                // rows clear this so a recycled view cannot fire it.
                groupHolder.emptyLayout.setOnClickListener(new EmptyTipClickListener(this));
            } else {
                groupHolder.emptyLayout.setVisibility(View.GONE);

                groupHolder.emptyLayout.setOnClickListener(null);
            }
        } else {
            if (groupHolder != null) {
                // The menu texts are forced to 11sp on every bind, whatever size the shared work
                // layout sets.
                groupHolder.colorRingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                groupHolder.downloadRingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                groupHolder.showMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                groupHolder.shareView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }

            groupHolder.infoLayout.setVisibility(View.VISIBLE);
            groupHolder.emptyLayout.setVisibility(View.GONE);

            // The view may earlier have served as the empty row, so its tip listener is removed.
            groupHolder.emptyLayout.setOnClickListener(null);

            CommentItem commentItem = this.comments.get(groupPosition);
            groupHolder.authorName.setText(commentItem.mUserName);
            groupHolder.timeView.setText(formatTime(commentItem.mCreatedTime));

            if (StringUtils.isBlank(commentItem.mContent)) {
                groupHolder.contentView.setVisibility(View.GONE);
            } else {
                groupHolder.contentView.setText(commentItem.mContent);
                groupHolder.contentView.setVisibility(View.VISIBLE);
            }

            ImageLoader.loadImage(groupHolder.authorIcon, commentItem.mUserHead);

            // 铃声
            RingResItem ringItem = commentItem.mRingItem;
            // The ring block is shown when there is either a ring or a picture; the inner checks
            // then hide the part that is missing.
            if (ringItem != null || StringUtils.isNotBlank(commentItem.mSImgUrl)) {
                groupHolder.ringLayout.setVisibility(View.VISIBLE);
			
                if(ringItem != null) {
                	groupHolder.ringName.setVisibility(View.VISIBLE);
                	groupHolder.playButton.setVisibility(View.VISIBLE);
      		
                	// The title is decorated from the ring-type bits of getRingType, the SMS flag
                	// and whether the user is a DIY-ring user.
                	groupHolder.ringName.setRingTitle(ringItem.getTitle(), getRingType(ringItem), 
                			ringItem.isSmsRing(), isDiyRingUser());
                    // 各种按钮的点击监听
                    if(groupHolder != null) {
                        // The play button works on every ring row, while the menu handlers below
                        // are attached only on the selected row.
                        groupHolder.playButton.setOnClickListener(new PlayRingListener(this, groupPosition));
                        // 当前选中项，并且显示菜单项
                        if (isSelectedGroup(groupPosition)) {
							// The colour-ring button appears only when the ring can be set as a
							// colour ring for the current operator.
							if (isColorRingSettable(ringItem)) {
								groupHolder.colorRingView.setOnClickListener(new SetColorRingListener(
										this, groupPosition));
								groupHolder.colorRingView
										.setVisibility(View.VISIBLE);
							} else {
								groupHolder.colorRingView.setVisibility(View.GONE);
							}

                            if (ringItem.isCanSetLocal()) {
                                groupHolder.downloadRingView.setOnClickListener(new DownloadListener(this, groupPosition));
                                groupHolder.downloadRingView.setVisibility(View.VISIBLE);
                            } else {
                                groupHolder.downloadRingView.setVisibility(View.GONE);
                            }

                            if (ringItem.isCanShare()) {
                                groupHolder.shareView.setOnClickListener(new ShareListener(this, groupPosition));
                                groupHolder.shareView.setVisibility(View.VISIBLE);
                            } else {
                                groupHolder.shareView.setVisibility(View.GONE);
                            }

                            groupHolder.showMoreView.setOnClickListener(new CommentListener(this, groupPosition));
                            groupHolder.downloadControl.setOnClickListener(new DownloadCtrlListener(this, groupPosition));
                        } else {
                            // Non-selected rows drop every menu and download handler so a recycled
                            // view cannot act for the position it showed before.
                            if (groupHolder != null) {
                                groupHolder.menuLayout.setOnClickListener(null);
                                groupHolder.colorRingView.setOnClickListener(null);
                                groupHolder.downloadRingView.setOnClickListener(null);
                                groupHolder.shareView.setOnClickListener(null);
                                groupHolder.showMoreView.setOnClickListener(null);
                                groupHolder.downloadProgressLayout.setOnClickListener(null);
                                groupHolder.downloadControl.setOnClickListener(null);

                                if (groupHolder.downloadProgressText != null) {
                                    groupHolder.downloadProgressText.setOnClickListener(null);
                                }
                            }
                        }
                    }

                    // 当前选中项，控制选项卡的显示隐藏
                    if (isSelectedGroup(groupPosition)) {
                        // The selected row shows the menu in state 0 and the progress panel in
                        // states 1 and 2, which differ only in the control icon; other values
                        // leave the panels as last set.
                        switch (this.downloadState) {
                        case 0: {
                            groupHolder.businessLayout.setVisibility(View.VISIBLE);

                            groupHolder.menuLayout.setVisibility(View.VISIBLE);
                            groupHolder.downloadLayout.setVisibility(View.GONE);
                            groupHolder.downloadProgressLayout.setVisibility(View.GONE);

                            // Cool-ring resources get a tip anchored on the colour-ring button
                            // while the menu is showing.
                            if (isSelectedGroup(groupPosition) && ringItem != null && ringItem.isCoolRingRes()) {
                                TipHelper.watchLayoutForTip(this.context, groupHolder.colorRingView, groupHolder.colorRingView, true);
                            }
                        }
                            break;
                        case 1: {
                            groupHolder.businessLayout.setVisibility(View.VISIBLE);

                            groupHolder.menuLayout.setVisibility(View.GONE);
                            groupHolder.downloadLayout.setVisibility(View.VISIBLE);
                            groupHolder.downloadProgressLayout.setVisibility(View.VISIBLE);

                            // Uses the stored progress and max, so the panel is right even before
                            // the next updateDownloadProgress call.
                            groupHolder.downloadProgressText.setText(PercentFormatter.formatPercent(this.progress, this.max));
                            groupHolder.downloadProgressBar.setMax(this.max);
                            groupHolder.downloadProgressBar.setProgress(this.progress);
                            groupHolder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                        }
                            break;
                        case 2: {
                            groupHolder.businessLayout.setVisibility(View.VISIBLE);

                            groupHolder.menuLayout.setVisibility(View.GONE);
                            groupHolder.downloadLayout.setVisibility(View.VISIBLE);
                            groupHolder.downloadProgressLayout.setVisibility(View.VISIBLE);

                            groupHolder.downloadProgressText.setText(PercentFormatter.formatPercent(this.progress, this.max));
                            groupHolder.downloadProgressBar.setMax(this.max);
                            groupHolder.downloadProgressBar.setProgress(this.progress);
                            groupHolder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                        }
                            break;
                        default:
                            break;
                        }
                    } else {
                        // Any row that is not selected hides the whole business layout, menu and
                        // download panels alike.
                        hideMenuButton(groupHolder);
                    }

                    PlayButton ivPlay = groupHolder.playButton;
                    if (ivPlay != null) {
                        ivPlay.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

                        // A row shows playing only if it is the playingGroup, playingItem is the
                        // same object as the service's current item (identity, not equals) and the
                        // state is PLAYING. PREPARE or OPENING shows preparing, except for a
                        // LocalMusicItem, which never shows preparing.
                        boolean isPlayingThis = false;
                        boolean isPreparingThis = false;

                        // 当前项是否正在播放
                        boolean isPlayingItem = (groupPosition == this.playingGroup);
                        if (isPlayingItem && null != this.playingItem) {
                            PlayerService service = MyApplication.getInstance().getPlayerService();
                            if (null != service) {
                                PlayableItem playinigItem = service.currentItem;
                                PlayState status = service.player.getPlayState();
                                isPlayingThis = (this.playingItem == playinigItem && (status == PlayState.PLAYING));
                                isPreparingThis = (this.playingItem == playinigItem && (status == PlayState.PREPARE || status == PlayState.OPENING));
                                if(playinigItem instanceof LocalMusicItem) {
                                	isPreparingThis = false;
                                }
                            }
                        }

                        if (isPlayingThis) {
                            ivPlay.showPlaying(MyApplication.getInstance().getPlayerService().getPosition());
                        } else if (isPreparingThis) {
                            ivPlay.showPreparing();
                        } else {
                            ivPlay.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                        }
                    }

                    TextView colorRingView = groupHolder.colorRingView;
					String text;
					// The count goes into the label only when the ring is settable and
					// mDiyRingCount is neither blank nor "0"; otherwise the plain label is used.
					if(isColorRingSettable(ringItem) 
							&& !StringUtils.isBlank(ringItem.mDiyRingCount)
							&& !"0".equals(ringItem.mDiyRingCount)) {
						text = String.format(this.colorRingWithNumText, CountFormatter.formatCountWhole(ringItem.mDiyRingCount));
					} else {
						text = this.colorRingText;
					}
					// 奇数类型为酷铃资源
					switch (getRingType(ringItem)) {
					// getRingType gives an odd value only from base 1 (cool ring) plus the 4 and 8
					// bits. Such rings get the free sign, or the VIP variant for users who are not
					// DIY-ring users.
					case 1:
					case 3:
					case 5:
					case 7:
					case 9:
					case 11:
					case 13:
						if(isDiyRingUser()) {
							text += context.getString(R.string.free_sign);
						} else {
							text += context.getString(R.string.vip_free_sign);
						}
						break;
					default:
						break;
					}
					colorRingView.setText(text);
				} else {
					// A picture-only comment hides the ring name, play button and menu.
					groupHolder.ringName.setVisibility(View.GONE);
					groupHolder.playButton.setVisibility(View.GONE);
					hideMenuButton(groupHolder);
				}
                if (StringUtils.isNotBlank(commentItem.mSImgUrl)) {
                    groupHolder.commentPic.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(groupHolder.commentPic, commentItem.mSImgUrl);
                    final SimpleDraweeView ivImg = groupHolder.commentPic;
                    // The listener receives the picture view too, along with the comment.
                    groupHolder.commentPic.setOnClickListener(new CommentPicClickListener(this, groupPosition, ivImg, commentItem));
                } else {
                    groupHolder.commentPic.setVisibility(View.GONE);
                }
                if (StringUtils.isBlank(commentItem.mContent)) {
                    groupHolder.contentView.setVisibility(View.GONE);
                }
            } else {
                groupHolder.ringLayout.setVisibility(View.GONE);
                hideMenuButton(groupHolder);
                if (StringUtils.isBlank(commentItem.mContent)) {
                    groupHolder.contentView.setVisibility(View.GONE);
                }
            }

            // 回复显示
            if (null != commentItem.mRecomList && commentItem.mRecomList.size() > 0) {
                // INVISIBLE keeps the divider's space while replies follow; the last child's
                // divider then closes the block.
                groupHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                groupHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // The author's icon and name lead to different actions: the icon opens the author,
            // while the name and the row itself start a reply to the comment.
            groupHolder.authorIcon.setOnClickListener(new AuthorClickListener(this, groupPosition, commentItem));

            groupHolder.authorName.setOnClickListener(new CommentToAddClickListener(this, convertView, groupPosition, commentItem));

            convertView.setOnClickListener(new CommentToAddViewClickListener(this, convertView, groupPosition, commentItem));
        }

        return convertView;
    }

    /**
     * Ids are plain positions that shift whenever the list changes, so they cannot be stable.
     */
    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Reply rows act only through their own click spans and more-row listener, never through list
     * selection.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Hides the menu and download panels together, since both live inside businessLayout.
     */
    private static void hideMenuButton(KuRingTabAdapter.WorkViewHolder groupHolder) {
        groupHolder.businessLayout.setVisibility(View.GONE);
    }

    // 更新进度
    public final void updateDownloadProgress(int progress, int max) {
        // The values are stored first so a later full bind shows them. If no visible row for the
        // selected group is found, only the fields change.
        this.progress = progress;
        this.max = max;

        // 通过直接从上一次显示的ListView图层中获取Holder，从而不需要每次都强制调用重新初始化更新当前Group中的数据
        if (this.selectedGroup >= 0) {
            View view = KuRingTabAdapter.getVisibleChild(this.selectedGroup, listView);
            if (view != null && view.getTag() instanceof GroupViewHolder) {
                GroupViewHolder holder = (GroupViewHolder) view.getTag();
                if(holder != null) {
                    holder.downloadProgressText.setText(PercentFormatter.formatPercent(this.progress, this.max));
                    holder.downloadProgressBar.setMax(max);
                    holder.downloadProgressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Base 1 for a cool ring, else 2 if a colour ring can be set for the operator, else 0; then +8
     * for hot and +4 for new. Example: a hot, new cool ring gives 13, and a settable colour ring
     * marked new gives 6. The item must not be null.
     */
    private static int getRingType(RingResItem item) {
        int ringType = 0;
        if (item.isCoolRingRes()) {
            ringType = 1;
        } else if (isColorRingSettable(item)) {
            ringType = 2;
        }

        if (item.isHotIcon()) {
            ringType += 8;
        }
        if (item.isNewIcon()) {
            ringType += 4;
        }

        return ringType;
    }

    /**
     * With no config or no login the operator is 0; a null item is never settable.
     */
    private static boolean isColorRingSettable(RingResItem item) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        int operator = configInfo != null && configInfo.isLogin() ? configInfo.getOperator() : 0;		
        return item != null && item.isCanSetColorRing(operator);
    }
    
	/**
	 * False while no config has been loaded.
	 */
	private static boolean isDiyRingUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		return configInfo != null && configInfo.isDiyRingUser2();
	}

    private boolean isSelectedGroup(int groupPosition) {
        return groupPosition == this.selectedGroup;
    }

    /**
     * 将评论时间格式化为相对时间显示
     */
    public static final String formatTime(String time) {
        // Input is expected as yyyy-MM-dd HH:mm:ss. Future times give 刚刚 and yesterday gives 昨天
        // HH:mm. Earlier in the current hour gives minutes ago (刚刚 under one minute), the rest of
        // today gives HH:mm, and this year gives M-dd HH:mm. Older years keep the first 16
        // characters, cut to minutes; blank input returns null.
        String result;
        if (!StringUtils.isBlank(time) && time.length() > 0) {
            if (time.length() >= 19) {
                result = time.substring(0, 16);
            } else {
                result = time;
            }
            long millis = DateUtils.parseMillis("yyyy-MM-dd HH:mm:ss", time);
            if (millis >= System.currentTimeMillis()) {
                result = "刚刚";
            } else {
                String hourMinute = DateUtils.formatMillis("HH:mm", millis);
                // Yesterday is tested before the year, so a time on the previous 31 December still
                // reads as 昨天.
                if (DateUtils.isYesterday("yyyy-MM-dd HH:mm:ss", time)) {
                    result = String.format("昨天 %s", hourMinute);
                } else if (DateUtils.isToday("yyyy-MM-dd HH:mm:ss", time)) {
                    // The minutes count is used only within the same clock hour; a comment at
                    // 09:58 read at 10:01 shows 09:58, not 3分钟前.
                    if (DateUtils.getHour("yyyy-MM-dd HH:mm:ss", time) == DateUtils.getHour("yyyy-MM-dd HH:mm:ss", DateUtils.nowDateTime())) {
                        long minutes = DateUtils.minutesSince("yyyy-MM-dd HH:mm:ss", time);
                        if (minutes < 1L) {
                            result = "刚刚";
                        } else {
                            result = String.format("%s分钟前", "" + minutes / 1L);
                        }
                    } else {
                        result = hourMinute;
                    }
                } else if (DateUtils.getYear2("yyyy-MM-dd HH:mm:ss", time) == DateUtils.getYear2("yyyy-MM-dd HH:mm:ss", DateUtils.nowDateTime())) {
                    result = DateUtils.formatMillis("MM-dd HH:mm", millis);
                    // 去掉月份前导零
                    if (DateUtils.getMonth2("yyyy-MM-dd HH:mm:ss", time) < 10) {
                        // Drops only the first character: "03-07 09:15" becomes "3-07 09:15", and
                        // the day keeps its zero.
                        result = result.substring(1);
                    }
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 组项
     */
    private final class GroupViewHolder extends KuRingTabAdapter.WorkViewHolder {

        /**
         * Views of the comment row itself; the menu, download and share views come from the
         * KuRingTabAdapter.WorkViewHolder base.
         */
        public View              infoLayout;
        public SimpleDraweeView        authorIcon;
        public TextView          authorName;
        public TextView          contentView;
        public TextView          timeView;
        
        public PlayButton      playButton;
        public MultiLineTextView ringName;

        public View ringLayout;
        public SimpleDraweeView        commentPic;
        public View              dividerView;

        /**
         * Visible only as group 0 of an empty list with showEmpty on.
         */
        public View              emptyLayout;
    }

    /**
     * One layout serves both kinds of child row: contentView and moreView are toggled so exactly
     * one of them shows.
     */
    final class ChildViewHolder {

        public TextView contentView;
        public TextView moreView;
        public View     dividerView;
    }

    /**
     * Comment-specific callbacks added to the inherited album-detail actions, such as
     * onClickComment and onClickDownload, that the listener classes call.
     */
    public static interface CommentAdapterListener extends AlbumDetailAdapter.AlbumDetailActionListener {

        /**
         * 点击评论中图片监听
         * 
         * @param groupPosition
         * @param ivImg
         */
        void onClickCommentPic(int groupPosition, SimpleDraweeView ivImg, CommentItem commentItem);

        /**
         * 添加评论
         * 
         * @param comment
         */
        void onClickCommentToAdd(View itemView, int groupPostion, CommentItem comment);

        /**
         * 空提示Tip点击监听
         */
        void onClickEmptyTip();

        void onClickAuthor(int groupPosition, CommentItem commentItem);

        /**
         * childPosition is that of the more row, which is the group's last child.
         */
        void onClickReCommentGetMore(int groupPostion, int childPosition, CommentItem comment);

        void onClickReCommentToAdd(View itemView, int groupPostion, int childPosition, CommentItem comment, ReComment toReComment);

        void onClickReCommentUser(int groupPosition, int childPosition, ReComment reCommentItem);

        void onClickReCommentedUser(int groupPosition, int childPosition, ReComment reCommentItem);
    }
}
