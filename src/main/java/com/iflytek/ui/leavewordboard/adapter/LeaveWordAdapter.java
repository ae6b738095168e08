/*
 * Fills an expandable list with leave-word messages. Each LeaveWord is a group row, and the
 * replies held in its mReList are its child rows. When rewordcntInt reports more replies than are
 * held, a "查看全部" row comes first among the children. Rows are built through holders stored as view
 * tags and rebound on each call. Each bind attaches small listener objects that keep this adapter
 * and the shown item, and they read the listener field only when tapped. setLeaveWords swaps the
 * whole list and triggers a rebind, and positions serve as ids.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LinkTouchMovementMethod;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class LeaveWordAdapter extends BaseExpandableListAdapter {

    /**
     * Holder for a child row's views, kept as the row's tag. It is package-private so
     * ReplyClickListener can keep it and read its TextView when a reply is tapped.
     */
    final class ChildViewHolder {
        public TextView recommentText;
        public View line1;
        public View line2;
    }

    private final class GroupViewHolder {
        public View authorIconLayout;
        public SimpleDraweeView authorIcon;
        public ImageView vipIcon;
        public TextView authorName;
        public TextView createTime;
        public TextView commentText;
        public View deleteView;
        public View commentView;
        public View privateIcon;
        public View lineView;
    }

    private Context context;

    private ArrayList<LeaveWord> leaveWords;

    /**
     * Package-private so every click listener class can read it at tap time; while it is null, all
     * taps are ignored.
     */
    OnLeaveWordActionListener listener;

    private String userId;

    private int textSize;

    public LeaveWordAdapter (Context context, ArrayList<LeaveWord> listWords, String userId, OnLeaveWordActionListener listener) {

        this.context = context;
        leaveWords = listWords;
        this.userId = userId;
        this.listener = listener;

        // Converts 14 dip to pixels for this display; the result is used as both width and height
        // of the gender icon beside the author name.
        textSize = DensityUtils.dipToPx(14.0F, context);
    }

    /**
     * Replaces the list and asks the view to rebind. Passing null shows an empty list, because
     * both counts treat null as zero.
     */
    public final void setLeaveWords (ArrayList<LeaveWord> leaveWords) {
        this.leaveWords = leaveWords;
        notifyDataSetChanged();
    }

    @Override
    public final int getGroupCount () {
        return leaveWords != null ? leaveWords.size() : 0;
    }

    @Override
    public final int getChildrenCount (int groupPosition) {

        // Counts the held replies, plus one extra view-all row when rewordcntInt is larger. For
        // example, rewordcntInt 5 with 3 held replies gives 4 children, while 2 with 2 held gives
        // 2. A null list or an out-of-range position gives 0.
        int reCount = 0;

        if (leaveWords != null && groupPosition >= 0 && groupPosition < leaveWords.size()) {

            LeaveWord leaveWord = leaveWords.get(groupPosition);

            if (leaveWord.rewordcntInt <= leaveWord.reWordsSize()) {
                reCount = leaveWord.reWordsSize();
            }
            else {
                reCount = leaveWord.reWordsSize() + 1;
            }
        }

        return reCount;
    }

    @Override
    public final Object getGroup (int groupPosition) {
        // Groups, children and their ids are plain positions, not data, and with hasStableIds
        // false the list cannot track rows across data changes.
        return groupPosition;
    }

    @Override
    public final Object getChild (int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final long getGroupId (int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId (int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds () {
        return false;
    }

    @Override
    public final View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        if (convertView == null) {

            // Inflates without a parent and caches every sub-view in a holder set as the tag, so
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.leavewordboard_group_item, null);
            holder = new GroupViewHolder();

            holder.authorIconLayout = convertView.findViewById(R.id.authoricon_layout);
            holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.author_icon);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
            holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.deleteView = convertView.findViewById(com.iflytek.phoneshow.R.id.delete);
            holder.commentView = convertView.findViewById(R.id.comment);
            holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
            holder.privateIcon = convertView.findViewById(R.id.privateimg);
            holder.lineView = convertView.findViewById(com.iflytek.phoneshow.R.id.line);

            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // This is not null-checked; the list asks only for positions below getGroupCount, which is
        // 0 while the list is null.
        LeaveWord leaveWord = leaveWords.get(groupPosition);

        if (leaveWord != null) {

            // 头像
            ImageLoader.display(holder.authorIcon, leaveWord.uspic);

            if (leaveWord.isVip()) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.vipIcon.setVisibility(View.GONE);
            }

            // 用户名、性别
            if (StringUtils.isNotBlank(leaveWord.usnm)) {
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setText(leaveWord.usnm);
                ViewHelper.setGenderIconSized(holder.authorName, leaveWord.getGender(),
                        textSize, textSize);
            }
            else {
                holder.authorName.setVisibility(View.GONE);
            }

            // 时间
            holder.createTime.setText(StringUtils.formatRelativeTime(leaveWord.ctime));

            // 内容
            holder.commentText.setText(leaveWord.cnt);

            // New listeners are made on every bind because the row may be recycled from another
            // message, and each one captures the message shown now.
            holder.authorIconLayout.setOnClickListener(new AuthorClickListener(this, leaveWord));

            holder.commentText.setOnClickListener(new CommentClickListener(this, leaveWord));

            // 点击事件
            convertView.setOnClickListener(new ItemClickListener(this, leaveWord));

            // 私密留言
            if (!leaveWord.isVisible()) {
                holder.privateIcon.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.leaveword_private_color);
            }
            else {
                holder.privateIcon.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.leaveword_public_color);
            }

            // 回复按钮
            View commentView = holder.commentView;
            holder.commentView.setOnClickListener(new CommentButtonClickListener(this, commentView, leaveWord));
            // The delete view is hidden on every group row.
            holder.deleteView.setVisibility(View.GONE);

            // The separator under a message shows only when it has no held replies; otherwise the
            // child rows follow it.
            if (leaveWord.reWordsSize() > 0) {
                holder.lineView.setVisibility(View.GONE);
            }
            else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public final View getChildView (int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.leavewordboard_child_item, null);

            holder = new ChildViewHolder();
            holder.recommentText = (TextView) convertView.findViewById(R.id.recomment);
            holder.line1 = convertView.findViewById(com.iflytek.phoneshow.R.id.line1);
            holder.line2 = convertView.findViewById(com.iflytek.phoneshow.R.id.line2);

            convertView.setTag(holder);
        }
        else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        LeaveWord leaveWord = leaveWords.get(groupPosition);

        if (leaveWord != null) {

            int index = childPosition;

            // 查看全部回复
            if (leaveWord.rewordcntInt > leaveWord.reWordsSize()) {
                // When a view-all row exists it is child 0, so later children shift down by one.
                // With rewordcntInt 5 and 3 held replies, children 1, 2 and 3 show mReList 0, 1
                // and 2, while child 0 gets childPosition -1 and skips the reply block below.
                childPosition = index - 1;

                if (index == 0) {
                    holder.recommentText.setText("查看全部");
                    holder.recommentText.setOnClickListener(new ViewAllClickListener(this, leaveWord));
                }
            }
            else {
                childPosition = index;
            }

            // 回复
            if (childPosition >= 0 && childPosition < leaveWord.reWordsSize()) {

                // Only positions inside mReList reach here, so the view-all row keeps its "查看全部"
                // text.
                ReLeaveWord reLeaveWord = leaveWord.mReList.get(childPosition);

                if (reLeaveWord != null) {

                    // format builds the reply text and is handed separate listeners for the reply
                    // author, the replied-to user and the whole reply, together with the TextView
                    // and colors.
                    CharSequence sequence = reLeaveWord.format(context,
                            new ReplyAuthorClickListener(this, reLeaveWord),
                            new ReplyTargetClickListener(this, reLeaveWord),
                            new ReplyClickListener(this, holder, leaveWord, reLeaveWord),
                            holder.recommentText,
                            R.color.releaveword_text_color,
                            R.color.releaveword_user_color,
                            "#e0e0e0",
                            "#e0e0e0");

                    holder.recommentText.setClickable(true);
                    // A movement method is set because a TextView routes touches to spans in its
                    // text only through one.
                    holder.recommentText.setMovementMethod(new LinkTouchMovementMethod());
                    holder.recommentText.setText(sequence);
                    // Clears a ViewAllClickListener that would otherwise stay on this TextView
                    // when a recycled view-all row is reused for a reply.
                    holder.recommentText.setOnClickListener(null);
                }
            }

            // line2 shows under the last held reply. If mReList is empty but rewordcntInt is
            // positive, the only child is the view-all row with childPosition -1, which equals
            // size minus one, so line2 shows under it too.
            if (childPosition == leaveWord.reWordsSize() - 1) {
                holder.line2.setVisibility(View.VISIBLE);
            }
            else {
                holder.line2.setVisibility(View.GONE);
            }

            // 私密留言
            if (!leaveWord.isVisible()) {
                convertView.setBackgroundResource(R.drawable.leaveword_private_color);
            }
            else {
                convertView.setBackgroundResource(R.drawable.leaveword_public_color);
            }
        }

        return convertView;
    }

    @Override
    public final boolean isChildSelectable (int groupPosition, int childPosition) {
        // Children are not selectable; taps on replies go through the listeners inside the
        // formatted text.
        return false;
    }

    /**
     * Callbacks the hosting screen implements, reached through the listener classes, which capture
     * the message or reply at bind time.
     */
    public interface OnLeaveWordActionListener {

        void onCommentClick(View view, LeaveWord leaveWord);

        void onReplyClick(View view, LeaveWord leaveWord, ReLeaveWord reLeaveWord);

        void onItemClick(LeaveWord leaveWord);

        /**
         * Receives the message author's usid, a reply author's usid, or a reply target's
         * belvdusid, depending on which listener fires.
         */
        void onAuthorClick(String userId);
    }
}
