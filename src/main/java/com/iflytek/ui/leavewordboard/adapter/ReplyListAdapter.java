/*
 * Fills a flat list with the replies of one message, one row per ReLeaveWord, using the child-row
 * layout of the grouped list. Each bind formats the reply text with three listener objects that
 * keep this adapter and the reply and read its listener field when tapped. The background depends
 * only on the isPrivate flag given at construction, not on each reply.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LinkTouchMovementMethod;

import java.util.ArrayList;

public final class ReplyListAdapter extends BaseAdapter {

    final class ReplyViewHolder {
        public TextView recommentText;
        public View line1;
        public View line2;
    }

    private Context context;

    /**
     * Public and read directly by getCount and getView; replacing it does not notify the list by
     * itself.
     */
    public ArrayList<ReLeaveWord> replies;

    private boolean isPrivate;

    OnReplyActionListener listener;

    public ReplyListAdapter (Context context, ArrayList<ReLeaveWord> listWords, boolean isPrivate, OnReplyActionListener listener) {

        this.context = context;
        replies = listWords;
        this.isPrivate = isPrivate;
        this.listener = listener;
    }

    @Override
    public final int getCount () {
        return replies != null ? replies.size() : 0;
    }

    @Override
    public final Object getItem (int position) {
        // Returns the position, not the reply, and getItemId does the same.
        return position;
    }

    @Override
    public final long getItemId (int position) {
        return position;
    }

    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {

        ReplyViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.leavewordboard_child_item, null);

            holder = new ReplyViewHolder();
            holder.recommentText = (TextView) convertView.findViewById(R.id.recomment);
            holder.line1 = convertView.findViewById(com.iflytek.phoneshow.R.id.line1);
            holder.line2 = convertView.findViewById(com.iflytek.phoneshow.R.id.line2);

            convertView.setTag(holder);
        }
        else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        // This is not null-checked; with a null list getCount is 0, so no row is requested.
        ReLeaveWord reLeaveWord = replies.get(position);

        if (reLeaveWord != null) {
            CharSequence sequence = reLeaveWord.format(context,
                    new ReplyListAuthorClickListener(this, reLeaveWord),
                    new ReplyListTargetClickListener(this, reLeaveWord),
                    new ReplyListItemClickListener(this, holder, reLeaveWord),
                    holder.recommentText,
                    R.color.releaveword_text_color,
                    R.color.releaveword_user_color,
                    "#e0e0e0",
                    "#e0e0e0");

            holder.recommentText.setClickable(true);
            holder.recommentText.setMovementMethod(new LinkTouchMovementMethod());
            holder.recommentText.setText(sequence);
            // Removes any view-level click listener from the TextView, leaving taps to the
            // listeners handed to format.
            holder.recommentText.setOnClickListener(null);
        }

        // line2 is hidden on every row, whatever its position.
        holder.line2.setVisibility(View.GONE);

        // 私密留言
        if (isPrivate) {
            convertView.setBackgroundResource(R.drawable.leaveword_private_color);
        }
        else {
            convertView.setBackgroundResource(R.drawable.leaveword_public_color);
        }

        return convertView;
    }

    /**
     * onReplyItemClick receives the reply's TextView and the reply. onReplyAuthorClick receives a
     * usid for the reply author or a belvdusid for the replied-to user.
     */
    public interface OnReplyActionListener {
        void onReplyItemClick(View view, ReLeaveWord leaveWord);

        void onReplyAuthorClick(String userId);
    }
}
