/*
 * Feeds an expandable list with a header for one RingShowItem followed by its comments, where each
 * comment is a group and its replies are that group's children. Group 0 is a single cached header
 * view built from the item, the optional author, the flower history and the download state. Groups
 * 1..n map to comments[n-1], and a null or empty comment list yields one placeholder group that
 * shows an empty message or a retry prompt, chosen by loadSucceeded. Taps go through small
 * listener objects to actionListener, which is checked for null at click time. author and
 * presentHistories are read only when bindHeader or refreshHistory runs, and loadSucceeded only
 * when a row is rebound.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LinkTouchMovementMethod;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

import java.util.ArrayList;
import java.util.List;

public final class CommentExpandableAdapter extends BaseExpandableListAdapter
{
    private Context context;
    /**
     * Null until group 0 is first drawn. Every header-updating method checks it, so calls made
     * before then are skipped, and bindHeader runs once when the header is created.
     */
    private HeaderHolder headerHolder;
    private LayoutInflater inflater;
    /**
     * Handed to a new FlowerHistoryAdapter on each bindFlowerHistory, so changes appear after
     * refreshHistory or bindHeader.
     */
    ArrayList<RingShowPresentHistory> presentHistories;
    /**
     * Only tested for null, in setDownloadProgress, where it decides between updating the header
     * in place and a full notifyDataSetChanged.
     */
    private ListView listView;
    /**
     * Group g (g >= 1) shows comments.get(g - 1). A null list or null entries are tolerated by
     * group binding.
     */
    List<CommentItem> comments;
    RingShowItem ringShowItem;
    private View headerView;
    /**
     * Receiver for every tap the listener classes forward. Each checks it for null at click time,
     * so it may be assigned or replaced after rows are bound.
     */
    CommentActionListener actionListener;
    /**
     * When non-null, its picture, name, VIP flag and gender replace the RingShowItem's own, and it
     * enables the follow tip. It is read only by bindHeader.
     */
    AuthorItem author;
    /**
     * Chooses the placeholder for an empty list: true shows the empty message with
     * EmptyClickListener, false shows the network-failure message with RetryClickListener.
     */
    boolean loadSucceeded;
    private boolean userLiked;
    /**
     * 0 hides the download section and resets progress, 1 shows progress with the pause image, and
     * 2 shows the start image. It is applied when the cached header is redrawn.
     */
    int downloadState;
    /**
     * Progress and total for the header bar and percent text, both 0 until setDownloadProgress.
     */
    private int downloadProgress;
    private int downloadTotal;
    
    public CommentExpandableAdapter(Context context, ListView listView, List<CommentItem> comments, RingShowItem ringShowItem)
    {
        super();
        this.downloadProgress = 0;
        this.downloadTotal = 0;
        this.context = context;
        // Inflation uses the application instance, while strings, drawables and reply formatting
        // use the passed context.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.listView = listView;
        this.ringShowItem = ringShowItem;
        this.comments = comments;
        this.downloadState = 0;
    }
    
    /**
     * Returns the boxed child position rather than a ReComment; the reply itself is looked up from
     * comments when the child view is bound.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return Integer.valueOf(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return ((long)childPosition);
    }
    
    /**
     * Binds reply childPosition of comment groupPosition - 1 into one text view. New listeners are
     * made on every bind so each one captures the current indices and objects, because convertView
     * may have last shown a different group.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Group 0 is the header and getChildrenCount gives it no children, so children only come
        // for groups >= 1 and this index is at least 0.
        int commentIndex = groupPosition - 1;
        ChildHolder holder;
        if(convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = this.inflater.inflate(R.layout.ringshow_detail_comment_child_item, null);
            holder = new ChildHolder();
            holder.replyText = ((TextView)convertView.findViewById(R.id.recomment_text));
            holder.moreReplyText = ((TextView)convertView.findViewById(R.id.get_more_recom));
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }
        else {
            holder = (ChildHolder)convertView.getTag();
        }
        if(this.comments != null) {
            CommentItem comment = this.comments.get(commentIndex);
            if(comment != null) {
                List<ReComment> reComments = comment.mRecomList;
                if((reComments != null) && reComments.size() > 0) {
                    ReComment reComment = reComments.get(childPosition);
                    if(reComment != null) {
                        ReCommentFirstClickListener firstListener = new ReCommentFirstClickListener(this, commentIndex, childPosition, reComment);
                        ReCommentSecondClickListener secondListener = new ReCommentSecondClickListener(this, commentIndex, childPosition, reComment);
                        CommentItemClickListener itemListener = new CommentItemClickListener(this, holder, commentIndex, childPosition, comment, reComment);
                        // format receives the three listeners, the target view and the colors, and
                        // returns the text that setText shows. Any clickable spans in it only get
                        // taps because the view is made clickable and given
                        // LinkTouchMovementMethod below.
                        CharSequence text = reComment.format(this.context, firstListener, secondListener, itemListener, holder.replyText, R.color.ringshow_comment_text_color, R.color.ringshow_comment_user_color, "#272437", "#272437");
                        holder.replyText.setClickable(true);
                        holder.replyText.setMovementMethod(new LinkTouchMovementMethod());
                        // The long press is handled on the whole reply view, separately from taps
                        // on spans.
                        holder.replyText.setOnLongClickListener(new CommentItemLongClickListener(this, holder, commentIndex, childPosition, comment, reComment));
                        holder.replyText.setText(text);
                    }
                }

                // Reply rows never show their divider.
                holder.dividerLine.setVisibility(View.GONE);
                // The more-replies text gets a new listener holding this comment and these
                // positions on every bind.
                holder.moreReplyText.setOnClickListener(new CommentMoreClickListener(this, commentIndex, childPosition, comment));
            }
        }

        return convertView;
    }
    
    /**
     * Header group 0 and groups past the list return 0; group g reports the reply count of
     * comments[g-1]. For example, with 3 comments group 4 returns 0 and group 2 returns the size
     * of comments[1]'s reply list.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        int count = 0;
        if(this.comments != null && (groupPosition > 0) && groupPosition <= this.comments.size()) {
            CommentItem comment = this.comments.get(groupPosition - 1);
            if((comment != null) && comment.mRecomList != null) {
                count = comment.mRecomList.size();
            }
        }

        return count;
    }
    
    @Override
    public Object getGroup(int groupPosition)
    {
        // Like getChild, returns the boxed position rather than a data item.
        return Integer.valueOf(groupPosition);
    }
    
    // The header group comes first; with no comments a placeholder group follows it.
    @Override
    public int getGroupCount()
    {
        // Example: a null or empty list gives 2 groups, and 5 comments give 6.
        return this.comments == null || this.comments.size() <= 0 ? 2 : this.comments.size() + 1;
    }
    
    @Override
    public long getGroupId(int groupPosition)
    {
        return ((long)groupPosition);
    }
    
    // Character budget for one row of phone, time and location; smaller on narrow screens.
    private static int getTextWidthLimit()
    {
        // A screen width of 480 or less allows 11, wider screens 14. bindHeader compares summed
        // weighted text lengths against this.
        return MyApplication.getInstance().screenInfo.width <= 480 ? 11 : 14;
    }
    
    /**
     * Fills one time view and one location view from item, and does nothing for a null item. Each
     * view is shown with a leading icon only when its field is non-blank, and hidden otherwise.
     * bindHeader picks which row's views are passed.
     */
    private void bindTimeAndLocation(RingShowItem item, TextView timeView, TextView locationView)
    {
        if(item != null) {
            if(StringUtils.isNotBlank(item.createTime)) {
                timeView.setText(StringUtils.formatRelativeTime(item.createTime));
                timeView.setVisibility(View.VISIBLE);
                Drawable timeIcon = this.context.getResources().getDrawable(R.drawable.ringshow_create_time);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // first: 11x11 dp here and 9x11 dp for the location icon.
                timeIcon.setBounds(0, 0, DensityUtils.dipToPx(11.0F, this.context), DensityUtils.dipToPx(11.0F, this.context));
                timeView.setCompoundDrawables(timeIcon, null, null, null);
            }
            else {
                timeView.setVisibility(View.GONE);
            }

            if(StringUtils.isNotBlank(item.loc)) {
                locationView.setText(item.loc);
                locationView.setVisibility(View.VISIBLE);
                Drawable siteIcon = this.context.getResources().getDrawable(R.drawable.ringshow_site);
                siteIcon.setBounds(0, 0, DensityUtils.dipToPx(9.0F, this.context), DensityUtils.dipToPx(11.0F, this.context));

                locationView.setCompoundDrawables(siteIcon, null, null, null);
            }
            else {
                locationView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * The parameter means hidden: true hides the follow tip and false shows it. There is no effect
     * before the header exists.
     */
    public final void setLikeTipVisible(boolean hidden)
    {
        if(this.headerHolder != null && this.headerHolder.likeOtherTip != null) {
            if(hidden) {
                this.headerHolder.likeOtherTip.setVisibility(View.GONE);
            }
            else {
                this.headerHolder.likeOtherTip.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Puts one of two fixed labels on the follow tip, chosen by followed. bindHeader calls it with
     * the author's liked flag.
     */
    public final void setFollowText(boolean followed)
    {
        if(this.headerHolder != null && this.headerHolder.likeOtherTip != null) {
            if(followed) {
                this.headerHolder.likeOtherTip.setText("\u5DF2\u5173\u6CE8");
            }
            else {
                this.headerHolder.likeOtherTip.setText("+\u5173\u6CE8");
            }
        }
    }
    
    /**
     * Shows the flower count, or a fixed label when the item is null or its count is blank or the
     * string "0", then rebuilds the history list. For example, flowers "12" gives text "12" and
     * showMoreWhenEmpty true, while "0" gives the label and false. A new adapter is created on
     * every call.
     */
    private void bindFlowerHistory(RingShowItem item, ArrayList<RingShowPresentHistory> histories)
    {
        boolean hasFlowers = true;
        String flowerText = "\u9001\u9C9C\u82B1";
        if(item == null || StringUtils.isBlank(item.flowers) || StringUtils.isSameText(item.flowers, "0")) {
            hasFlowers = false;
        }
        else {
            flowerText = item.flowers;
        }

        if((this.headerHolder != null) && (this.headerHolder.flowerHisCount != null)) {
            this.headerHolder.flowerHisCount.setText(flowerText);
            // Measured with the view's own paint, so FlowerHistoryAdapter gets the pixel width of
            // exactly the text shown.
            int textWidth = ((int)this.headerHolder.flowerHisCount.getPaint().measureText(flowerText));
            this.headerHolder.flowerHistoryAdapter = new FlowerHistoryAdapter(this.context, histories, this.headerHolder.flowerHistoryList, textWidth);
            this.headerHolder.flowerHistoryAdapter.showMoreWhenEmpty = hasFlowers;
            this.headerHolder.flowerHistoryList.setAdapter(this.headerHolder.flowerHistoryAdapter);
        }

    }
    
    /**
     * Writes all header content except the download section: avatar, VIP mark, name with gender
     * icon, phone label, time and location over two rows, follow tip, flower history and
     * description. It returns without change when ringShowItem is null. While headerHolder is null
     * the view updates are skipped, and the flower and description steps check the holder
     * themselves.
     */
    public final void bindHeader() {
        if(this.ringShowItem != null) {
            RingShowItem item = this.ringShowItem;
            AuthorItem authorItem = this.author;
            if(item != null) {
                boolean isVip;
                String userPic;
                String userName;
                ViewHelper.Gender gender;
                // Author data, when present, overrides the user fields carried in the item itself.
                if(authorItem != null) {
                    isVip = authorItem.mIsDiyRingUser;
                    userPic = authorItem.mUserPic;
                    userName = authorItem.mUserName;
                    gender = authorItem.getGender();
                }
                else {
                    isVip = item.isUserVip();
                    userPic = item.userPic;
                    userName = item.userName;
                    gender = item.getGender();
                }

                if(this.headerHolder != null) {
                    // A blank picture URL leaves whatever image the view already shows.
                    if(StringUtils.isNotBlank(userPic)) {
                        ImageLoader.loadImage(this.headerHolder.authorImg, userPic);
                    }

                    if(isVip) {
                        this.headerHolder.vip.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.headerHolder.vip.setVisibility(View.GONE);
                    }

                    if(StringUtils.isNotBlank(userName)) {
                        this.headerHolder.authorName.setVisibility(View.VISIBLE);
                        this.headerHolder.authorName.setText(userName);
                        ViewHelper.setGenderIconSized(this.headerHolder.authorName, gender, 0, 0);
                    }
                    else {
                        this.headerHolder.authorName.setVisibility(View.GONE);
                    }

                    if(StringUtils.isNotBlank(item.phoneDes)) {
                        this.headerHolder.phoneName.setText(item.phoneDes);
                        this.headerHolder.phoneName.setVisibility(View.VISIBLE);
                        Drawable mobileIcon = this.context.getResources().getDrawable(R.drawable.ringshow_mobile);
                        mobileIcon.setBounds(0, 0, DensityUtils.dipToPx(10.0F, this.context), DensityUtils.dipToPx(12.0F, this.context));
                        this.headerHolder.phoneName.setCompoundDrawables(mobileIcon, null, null, null);
                    }
                    else {
                        this.headerHolder.phoneName.setVisibility(View.GONE);
                    }

                    // Move time and/or location to the second row when the first row would overflow.
                    if(StringUtils.isNotBlank(item.phoneDes)) {
                        // Weighted lengths use a pattern matching characters outside 0x00-0xFF.
                        // Example with limit 14 and weighted lengths phone 6, time 5, location 4:
                        // the total 15 exceeds 14, but phone plus time is 11, so time stays on row
                        // one and location moves to row two. With phone 10 and time 5, both move.
                        if(TextLengthUtils.countWeightedLength(item.phoneDes, "[^\\x00-\\xff]") + TextLengthUtils.countWeightedLength(StringUtils.formatRelativeTime(item.createTime), "[^\\x00-\\xff]") +
                                TextLengthUtils.countWeightedLength(item.loc, "[^\\x00-\\xff]") > CommentExpandableAdapter.getTextWidthLimit()) {
                            if(TextLengthUtils.countWeightedLength(item.phoneDes, "[^\\x00-\\xff]") +
                                    TextLengthUtils.countWeightedLength(StringUtils.formatRelativeTime(item.createTime), "[^\\x00-\\xff]") > CommentExpandableAdapter.getTextWidthLimit()) {
                                // Phone and time alone overflow, so time and location both go to
                                // the second row.
                                this.headerHolder.createTime.setVisibility(View.GONE);
                                this.headerHolder.location.setVisibility(View.GONE);
                                this.bindTimeAndLocation(item, this.headerHolder.createTime1, this.headerHolder.location1);
                            }
                            else {
                                // Only location moves: time on row one, location on row two.
                                this.headerHolder.createTime1.setVisibility(View.GONE);
                                this.headerHolder.location.setVisibility(View.GONE);
                                this.bindTimeAndLocation(item, this.headerHolder.createTime, this.headerHolder.location1);
                            }
                        }
                        else {
                            // Everything fits on row one, so the second-row views are hidden.
                            this.headerHolder.createTime1.setVisibility(View.GONE);
                            this.headerHolder.location1.setVisibility(View.GONE);
                            this.bindTimeAndLocation(item, this.headerHolder.createTime, this.headerHolder.location);
                        }

                    }
                    else if(TextLengthUtils.countWeightedLength(StringUtils.formatRelativeTime(item.createTime), "[^\\x00-\\xff]") +
                            TextLengthUtils.countWeightedLength(item.loc, "[^\\x00-\\xff]") > CommentExpandableAdapter.getTextWidthLimit()) {
                        // Without a phone label the phone length drops out of the test, and an
                        // overflow moves only the location.
                        this.headerHolder.createTime1.setVisibility(View.GONE);
                        this.headerHolder.location.setVisibility(View.GONE);
                        this.bindTimeAndLocation(item, this.headerHolder.createTime, this.headerHolder.location1);
                    }
                    else {
                        this.headerHolder.createTime1.setVisibility(View.GONE);
                        this.headerHolder.location1.setVisibility(View.GONE);
                        this.bindTimeAndLocation(item, this.headerHolder.createTime, this.headerHolder.location);
                    }

                    // The follow tip is hidden when author is null, when the author id is blank,
                    // or when it equals the logged-in user's id.
                    if(authorItem == null) {
                        this.headerHolder.likeOtherTip.setVisibility(View.GONE);
                    }
                    else {
                        boolean isSelf = false;
                        String authorId = authorItem.mUserId;
                        if(StringUtils.isBlank(authorId)) {
                            isSelf = true;
                        }
                        else {
                            String currentUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
                            if(!StringUtils.isBlank(currentUserId) && currentUserId.equals(authorId)) {
                                isSelf = true;
                            }
                        }

                        if(isSelf) {
                            this.headerHolder.likeOtherTip.setVisibility(View.GONE);
                        }
                        else {
                            this.headerHolder.likeOtherTip.setVisibility(View.VISIBLE);
                            // Keeps the application's liked-author record in step with this
                            // author's liked flag before the label is set.
                            this.userLiked = authorItem.mIsUserLiked;
                            if(this.userLiked) {
                                MyApplication.getInstance().addLikedAuthor(authorItem.mUserId);
                            }
                            else {
                                MyApplication.getInstance().removeLikedAuthor(authorItem.mUserId);
                            }

                            this.setFollowText(this.userLiked);
                        }

                    }

                }
            }

            // Flower history and description are refreshed whenever ringShowItem is set, whatever
            // the author branch above did.
            this.bindFlowerHistory(this.ringShowItem, this.presentHistories);
            if(this.headerHolder != null && this.headerHolder.ringshowDes != null) {
                if(StringUtils.isNotBlank(this.ringShowItem.content)) {
                    this.headerHolder.ringshowDes.setText(StringUtils.stripNewlines(this.ringShowItem.content));
                    this.headerHolder.ringshowDes.setVisibility(View.VISIBLE);
                }
                else {
                    this.headerHolder.ringshowDes.setVisibility(View.GONE);
                }

            }

        }
    }
    
    /**
     * Re-reads presentHistories and the item's flower count into a new history adapter, without
     * rebinding the rest of the header.
     */
    public final void refreshHistory()
    {
        if(this.ringShowItem != null) {
            this.bindFlowerHistory(this.ringShowItem, this.presentHistories);
        }
    }
    
    /**
     * Stores progress and total. When a list view was given and the header exists, it writes them
     * straight into the percent text and bar. With no list view it requests a rebind instead, and
     * getGroupView shows them only in state 1. Example: 30 of 120 sets bar max 120 and position
     * 30.
     */
    public final void setDownloadProgress(int progress, int total)
    {
        this.downloadProgress = progress;
        this.downloadTotal = total;
        if(this.listView == null) {
            this.notifyDataSetChanged();
        }
        else if(this.headerHolder != null && this.headerHolder.workDownloadLayout != null) {
            this.headerHolder.workDownloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress, this.downloadTotal));
            this.headerHolder.workDownloadProgressBar.setMax(total);
            this.headerHolder.workDownloadProgressBar.setProgress(progress);
        }
    }
    
    /**
     * Rebinds only when the state actually changes, so repeated calls with the same state do
     * nothing. The header applies the new state in getGroupView.
     */
    public final void setDownloadState(int state)
    {
        if(this.downloadState != state) {
            this.downloadState = state;
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Group 0 returns the single cached header view and ignores convertView. Other groups return a
     * recycled or new comment row, bound to comments[group - 1] or to the placeholder.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if(this.getGroupType(groupPosition) == 0) {
            // The header is inflated and bound once. Later draws of group 0 only refresh the
            // download section, so other header changes need bindHeader.
            if(this.headerView == null) {
                this.headerView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.ringshow_second_item, null);
                this.headerHolder = new HeaderHolder();
                this.headerHolder.headImgLayout = this.headerView.findViewById(R.id.head_img_layout);
                this.headerHolder.authorImg = ((SimpleDraweeView)this.headerView.findViewById(R.id.author_img));
                this.headerHolder.vip = ((ImageView)this.headerView.findViewById(R.id.vip));
                this.headerHolder.likeOtherTip = ((TextView)this.headerView.findViewById(R.id.like_other_tip));
                this.headerHolder.authorName = ((TextView)this.headerView.findViewById(R.id.author_name));
                this.headerHolder.phoneName = ((TextView)this.headerView.findViewById(R.id.phone_name));
                this.headerHolder.createTime = ((TextView)this.headerView.findViewById(R.id.create_time));
                this.headerHolder.location = ((TextView)this.headerView.findViewById(R.id.location));
                this.headerHolder.createTime1 = ((TextView)this.headerView.findViewById(R.id.create_time1));
                this.headerHolder.location1 = ((TextView)this.headerView.findViewById(R.id.location1));
                this.headerHolder.ringshowDes = ((TextView)this.headerView.findViewById(R.id.ringshow_des));
                this.headerHolder.slideTabLayout = this.headerView.findViewById(R.id.slide_tab_layout);
                this.headerHolder.flowerHisSendView = this.headerView.findViewById(R.id.flower_his_send_view);
                this.headerHolder.flowerHisCount = ((TextView)this.headerView.findViewById(R.id.flower_his_count));
                this.headerHolder.flowerHistoryList = ((LinearLayoutForListView)this.headerView.findViewById(R.id.flower_his_liseview));
                this.headerHolder.workDownloadLayout = this.headerView.findViewById(com.iflytek.phoneshow.R.id.work_download_layout);
                this.headerHolder.workDownloadControl = ((ImageView)this.headerView.findViewById(com.iflytek.phoneshow.R.id.work_download_control));
                this.headerHolder.workDownloadProgressText = ((TextView)this.headerView.findViewById(com.iflytek.phoneshow.R.id.work_download_progress_text));
                this.headerHolder.workDownloadProgressBar = ((ProgressBar)this.headerView.findViewById(com.iflytek.phoneshow.R.id.work_download_progressdlg_pb));
                // Called after the holder is filled, since bindHeader writes through headerHolder.
                this.bindHeader();
                // Taps on the send-flower view, history list, avatar area, follow tip and download
                // control each get their own listener object.
                this.headerHolder.flowerHisSendView.setOnClickListener(new CommentActionKClickListener(this));
                this.headerHolder.flowerHistoryList.setOnClickListener(new CommentActionLClickListener(this));
                this.headerHolder.headImgLayout.setOnClickListener(new CommentActionMClickListener(this));
                this.headerHolder.likeOtherTip.setOnClickListener(new CommentActionJClickListener(this));
                this.headerHolder.workDownloadControl.setOnClickListener(new DownloadControlClickListener(this));
                convertView = this.headerView;
            }
            else {
                if(this.headerHolder != null && this.headerHolder.workDownloadLayout != null) {
                    // State 0 hides the section and resets progress to 0. State 1 shows it with
                    // progress and the pause image. State 2 shows the start image and leaves the
                    // bar as it is. Other values change nothing.
                    switch(this.downloadState) {
                        case 0: {
                            // 8 and 0 are View.GONE and View.VISIBLE; visibility is only written
                            // when it differs.
                            if(this.headerHolder.workDownloadLayout.getVisibility() != 8) {
                                this.headerHolder.workDownloadLayout.setVisibility(View.GONE);
                            }

                            if(this.downloadProgress != 0) {
                                this.downloadProgress = 0;
                                this.headerHolder.workDownloadProgressBar.setProgress(0);
                            }

                            break;
                        }
                        case 1: {
                            if(this.headerHolder.workDownloadLayout.getVisibility() != 0) {
                                this.headerHolder.workDownloadLayout.setVisibility(View.VISIBLE);
                            }

                            // Text and bar are redrawn from the stored fields each time, so
                            // progress saved without a list view shows up here.
                            this.headerHolder.workDownloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress, this.downloadTotal));
                            this.headerHolder.workDownloadProgressBar.setMax(this.downloadTotal);
                            this.headerHolder.workDownloadProgressBar.setProgress(this.downloadProgress);
                            this.headerHolder.workDownloadControl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_pause);
                            break;
                        }
                        case 2: {
                            if(this.headerHolder.workDownloadLayout.getVisibility() != 0) {
                                this.headerHolder.workDownloadLayout.setVisibility(View.VISIBLE);
                            }

                            this.headerHolder.workDownloadControl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
                            break;
                        }
                    }
                }

                convertView = this.headerView;
            }

            return convertView;
        }

        CommentGroupHolder holder;
        // A convertView without a holder tag is inflated anew rather than cast. The group types
        // keep the header view from being recycled into this path.
        if(convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(R.layout.ringshow_detail_comment_group_item, null);
            holder = new CommentGroupHolder();
            holder.infoLayout = convertView.findViewById(R.id.comment_info_layout);
            holder.authorIcon = ((SimpleDraweeView)convertView.findViewById(R.id.author_icon));
            holder.authorName = ((TextView)convertView.findViewById(R.id.author_name));
            holder.createTime = ((TextView)convertView.findViewById(R.id.create_time));
            holder.commentText = ((TextView)convertView.findViewById(R.id.comment_text));
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.emptyLayout = convertView.findViewById(com.iflytek.phoneshow.R.id.empty_layout);
            holder.emptyImage = ((ImageView)convertView.findViewById(R.id.empty_iv));
            holder.emptyText = ((TextView)convertView.findViewById(R.id.empty_tv));
            convertView.setTag(holder);
        }
        else {
            holder = (CommentGroupHolder)convertView.getTag();
        }

        int commentIndex = groupPosition - 1;
        // The bounds and null checks send the placeholder group (index 0 of an empty list) to the
        // else branch.
        if(this.comments != null && commentIndex < this.comments.size() &&
                this.comments.get(commentIndex) != null) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            // A recycled row may still carry the placeholder's click listener, so it is cleared.
            holder.emptyLayout.setOnClickListener(null);
            CommentItem comment = this.comments.get(commentIndex);
            holder.authorName.setText(comment.mUserName);
            holder.createTime.setText(StringUtils.formatRelativeTime(comment.mCreatedTime));
            if(StringUtils.isBlank(comment.mContent)) {
                holder.commentText.setVisibility(View.GONE);
            }
            else {
                holder.commentText.setText(comment.mContent);
                holder.commentText.setVisibility(View.VISIBLE);
            }

            ImageLoader.loadImage(holder.authorIcon, comment.mUserHead);
            // INVISIBLE still takes layout space, unlike GONE, so the row keeps its height when
            // replies follow.
            if(comment.mRecomList != null && comment.mRecomList.size() > 0) {
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }
            else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            // Rebuilt on each bind so the listeners hold this row's comment, not the one from the
            // row's previous use.
            holder.authorIcon.setOnClickListener(new AvatarClickListener(this, commentIndex, comment));
            convertView.setOnClickListener(new CommentClickListener(this, convertView, commentIndex, comment));
            convertView.setOnLongClickListener(new CommentLongClickListener(this, commentIndex, comment));
        }
        else {
            holder.infoLayout.setVisibility(View.GONE);
            // Only the first slot shows the placeholder, which is the single extra group
            // getGroupCount adds for an empty list. A null entry at a later index leaves a blank
            // row.
            if(commentIndex == 0) {
                holder.emptyLayout.setVisibility(View.VISIBLE);
                if(this.loadSucceeded) {
                    holder.emptyText.setText(this.context.getResources().getString(R.string.ringshow_comment_empty));
                    holder.emptyImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ringshow_comment_empty));
                    holder.emptyLayout.setOnClickListener(new EmptyClickListener(this));
                }
                else {
                    holder.emptyText.setText(this.context.getResources().getString(com.iflytek.phoneshow.R.string.net_fail_tip));
                    holder.emptyImage.setImageDrawable(this.context.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.error_def_img));
                    holder.emptyLayout.setOnClickListener(new RetryClickListener(this));
                }
            }
            else {
                holder.emptyLayout.setVisibility(View.GONE);
                holder.emptyLayout.setOnClickListener(null);
            }

        }

        return convertView;
    }
    
    /**
     * False because ids are positions, which shift when comments are added or removed.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Taps on replies reach actionListener through the span and long-press listeners set in
        // getChildView, not through selection.
        return false;
    }
    
    @Override
    public int getGroupTypeCount()
    {
        return 2;
    }
    
    /**
     * Group 0 is type 0 and every other group is type 1, which keeps the header and comment rows
     * in separate recycling pools.
     */
    @Override
    public int getGroupType(int groupPosition)
    {
        return groupPosition == 0 ? 0 : 1;
    }

    /**
     * Views of the header layout, filled once in getGroupView. createTime/location are the first
     * row and createTime1/location1 the second, as bindHeader chooses. The download views come
     * from the phoneshow resource package.
     */
    private static final class HeaderHolder {
        public View headImgLayout;
        public SimpleDraweeView authorImg;
        public ImageView vip;
        public TextView likeOtherTip;
        public TextView authorName;
        public TextView phoneName;
        public TextView createTime;
        public TextView location;
        public TextView createTime1;
        public TextView location1;
        public TextView ringshowDes;
        public View slideTabLayout;
        public View flowerHisSendView;
        public TextView flowerHisCount;
        public LinearLayoutForListView flowerHistoryList;
        /**
         * Replaced on every bindFlowerHistory.
         */
        public FlowerHistoryAdapter flowerHistoryAdapter;
        View workDownloadLayout;
        TextView workDownloadProgressText;
        ImageView workDownloadControl;
        ProgressBar workDownloadProgressBar;

        private HeaderHolder() {}
    }

    /**
     * Views of one reply row, stored as the row's tag and passed to CommentItemClickListener and
     * CommentItemLongClickListener.
     */
    final class ChildHolder {
        public TextView replyText;
        public TextView moreReplyText;
        public View dividerLine;

        private ChildHolder() {}
    }

    /**
     * Views of one comment row. The row shows infoLayout for a comment or emptyLayout for the
     * placeholder, never both.
     */
    private final class CommentGroupHolder {
        public View infoLayout;
        public SimpleDraweeView authorIcon;
        public TextView authorName;
        public TextView createTime;
        public TextView commentText;
        public View dividerLine;
        public View emptyLayout;
        public TextView emptyText;
        public ImageView emptyImage;

        private CommentGroupHolder() {}
    }

    /**
     * Callbacks that receive the adapter's taps. The listener classes call them only when
     * actionListener is non-null.
     */
    public static abstract interface CommentActionListener {
        public abstract void onEmptyClick();

        public abstract void onRetryClick();

        public abstract void onDownloadControlClick();

        public abstract void onAuthorClick();

        public abstract void onFollowClick();

        public abstract void onSendFlowerClick();

        public abstract void onFlowerHistoryClick();

        public abstract void onAvatarClick(CommentItem comment);

        public abstract void onCommentClick(View view, CommentItem comment);

        /**
         * position is the comment index, that is, the group position minus 1.
         */
        public abstract void onCommentLongClick(View view, int position, CommentItem comment);

        public abstract void onCommentedUserClick(ReComment reComment);

        public abstract void onReCommentTextClick(ReComment reComment);

        public abstract void onReCommentClick(View view, CommentItem comment, ReComment reComment);

        public abstract void onReCommentLongClick(View view, int position, CommentItem comment, ReComment reComment);
    }
}
