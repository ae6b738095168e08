/*
 * Binds a list of ranked authors to row views and hands taps back to the caller through
 * AuthorActionListener. getView reuses recycled rows through the holder kept in each row's tag,
 * then fills in the rank, name, description, avatar, gender icon, VIP badge and like button. Each
 * time a row is drawn, it also updates the application-wide set of liked authors to match that
 * item's liked flag. Each like button and each row layout keeps one reusable click listener, which
 * is rebound to the current author and position on every bind.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;
import java.util.Locale;

public final class AuthorListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
    /**
     * Backing data for the rows. A null list is counted as zero rows, and setAuthors swaps it out.
     */
    private List<AuthorItem> authors;
    private Context context;
    /**
     * Receives like and row taps. When it is null, both click listeners do nothing.
     */
    private AuthorActionListener listener;
    private PullToRefreshListView listView;

    private boolean pendingRefresh = false;
    /**
     * Holds the last state passed to onScrollStateChanged. It starts as idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public AuthorListAdapter(Context context, List<AuthorItem> authors, AuthorActionListener listener,
        PullToRefreshListView listView)
    {
        this.context = context;
        this.authors = authors;
        this.listener = listener;
        this.listView = listView;
    }

    @Override
    public int getCount()
    {
        // Returns 0 for both a null list and an empty one. Otherwise it returns the list size.
        return (authors != null && authors.size() > 0) ? authors.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the AuthorItem itself, unlike the adapters that return the position.
        return authors.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AuthorViewHolder viewHolder;
        // Builds a new row and its holder only when there is no recycled view. A recycled view
        // already carries its holder in its tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.ringshow_talent_item, null);
            viewHolder = new AuthorViewHolder();
            viewHolder.likeButton = (TextView) convertView.findViewById(R.id.txt_add_or_cannel_like);
            viewHolder.layoutItem = convertView.findViewById(R.id.layout_item);
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_avatar);
            viewHolder.userDesc = (TextView) convertView.findViewById(R.id.txt_user_desc);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.txt_user_name);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.img_vip);
            viewHolder.orderText = (TextView) convertView.findViewById(R.id.txt_order);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (AuthorViewHolder) convertView.getTag();
        }

        AuthorItem author = authors.get(position);
        // Hides the like button on the current user's own entry, because a user cannot like
        // themselves.
        if (author.mUserId != null && author.mUserId.equals(UserInfoManager.getInstance().getUserId()))
        {
            viewHolder.likeButton.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.likeButton.setVisibility(View.VISIBLE);
        }
        if (author != null)
        {
            if (author.mIsDiyRingUser)
            {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.vipIcon.setVisibility(View.GONE);
            }
            // Ranks are one-based. Positions 0 to 2 show 1 to 3 in the highlight colour, and
            // position 3 onward show 4, 5 and so on in gray.
            if (position < 3)
            {
                viewHolder.orderText.setTextColor(this.context.getResources().getColor(R.color.ringshow_like_other_text));
                viewHolder.orderText.setText(String.format(Locale.getDefault(), "%1$d", position + 1));
            }
            else
            {
                viewHolder.orderText.setTextColor(Color.parseColor("#999999"));
                viewHolder.orderText.setText(String.format(Locale.getDefault(), "%1$d", position + 1));
            }

            viewHolder.userName.setText(author.mUserName);
            String description = author.mTalentdesc;
            // A blank description is shown unchanged. A non-blank one is decoded, and if decoding
            // throws, the original text is kept.
            if (StringUtils.isNotBlank(description))
            {
                try
                {
                    description = com.thirdparty.text.TextDecoder.decode(description);
                }
                catch (Exception e)
                {
                }
            }
            
            viewHolder.userDesc.setText(description);

            ImageLoader.displayImage(viewHolder.avatar, author.mUserPic);

            if (StringUtils.isNotBlank(author.mSex))
            {
                // mSex must hold an integer string, which is passed to the helper with a 15 by 15
                // icon size. A blank value clears any icon left over from a recycled row.
                ViewHelper.setGenderIcon(viewHolder.userName, Integer.parseInt(author.mSex), 15.0F, 15.0F);
            }
            else
            {
                ViewHelper.clearIcon(viewHolder.userName);
            }

            // Keeps the application's liked-author set in line with the server flag each time this
            // row is bound.
            if (author.mIsUserLiked)
            {
                MyApplication.getInstance().addLikedAuthor(author.mUserId);
            }
            else
            {
                MyApplication.getInstance().removeLikedAuthor(author.mUserId);
            }

            // Switches the label and background together, so a recycled row never shows one
            // state's text with the other state's background.
            if (author.mIsUserLiked)
            {
                viewHolder.likeButton.setText("已关注");
                viewHolder.likeButton.setBackgroundResource(R.drawable.talents_liked_bg);
            }
            else
            {
                viewHolder.likeButton.setText("+关注");
                viewHolder.likeButton.setBackgroundResource(R.drawable.talentrank_likebg);
            }
        }

        // The listener is cached in the button's own tag and created once per button. Rebinding it
        // points a recycled button at the current author and position.
        AuthorLikeClickListener likeClickListener = (AuthorLikeClickListener) viewHolder.likeButton.getTag();
        if (likeClickListener == null)
        {
            likeClickListener = new AuthorLikeClickListener();
            viewHolder.likeButton.setTag(likeClickListener);
        }
        likeClickListener.bind(author, position);
        viewHolder.likeButton.setOnClickListener(likeClickListener);

        // Uses a keyed tag because the row root's plain tag already holds the view holder.
        AuthorItemClickListener itemClickListener = (AuthorItemClickListener) viewHolder.layoutItem
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (itemClickListener == null)
        {
            itemClickListener = new AuthorItemClickListener();
            viewHolder.layoutItem.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, itemClickListener);
        }
        itemClickListener.bind(author, position);
        viewHolder.layoutItem.setOnClickListener(itemClickListener);

        return convertView;
    }

    /**
     * Replaces the data and redraws. Passing null empties the list.
     */
    public void setAuthors(List<AuthorItem> authors)
    {
        this.authors = authors;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only records the state. onScroll does nothing.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Caches the child views of one row so that recycled rows skip findViewById.
     */
    public final class AuthorViewHolder
    {
        View layoutItem;
        TextView likeButton;
        SimpleDraweeView avatar;
        ImageView vipIcon;
        TextView userName;
        TextView userDesc;
        TextView orderText;
    }

    /**
     * A click listener with a mutable target, so that one instance per view can follow whichever
     * row was bound to it last.
     */
    public abstract class AuthorClickListener implements View.OnClickListener
    {
        protected AuthorItem author;
        protected int position;

        /**
         * Called from getView on every bind, before the listener is attached to the view.
         */
        protected final void bind(AuthorItem author, int position)
        {
            this.author = author;
            this.position = position;
        }
    }

    public final class AuthorLikeClickListener extends AuthorClickListener
    {
        public AuthorLikeClickListener()
        {
            super();
        }

        @Override
        public void onClick(View v)
        {
            // Reports the author and position captured at the last bind, not the ones at the time
            // of the tap.
            if (AuthorListAdapter.this.listener != null)
            {
                AuthorListAdapter.this.listener.onLikeClick(this.author, this.position);
            }
        }
    }

    public final class AuthorItemClickListener extends AuthorClickListener
    {
        public AuthorItemClickListener()
        {
            super();
        }

        @Override
        public void onClick(View v)
        {
            if (AuthorListAdapter.this.listener != null)
            {
                AuthorListAdapter.this.listener.onItemClick(this.author, this.position);
            }
        }
    }

    /**
     * Callbacks for the two tap targets in a row. Both receive the bound item and its list
     * position.
     */
    public interface AuthorActionListener
    {
        void onLikeClick(AuthorItem author, int position);

        void onItemClick(AuthorItem author, int position);
    }
}
