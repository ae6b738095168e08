/*
 * Displays author search results below a header row that reports what was found for the keyword.
 * Row 0 is the header and row n shows authors entry n-1, so getCount, getItem and getView all
 * offset by one. Each result row reuses three click handlers kept in view tags and rebinds them to
 * the current author and index on every getView. Each handler forwards to the shared
 * AuthorActionListener, read at click time. keyword is read each time the header is drawn, and
 * listener may stay null.
 */
package com.iflytek.ui.ringshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class AuthorFindAdapter extends BaseAdapter {
    private Context context;
    private List<AuthorItem> authors;

    /**
     * Receives follow, avatar and row taps; if left null, taps are ignored.
     */
    public AuthorActionListener listener;

    /**
     * Concatenated into the header text as is, so it should be set before the list draws; a null
     * value prints as null.
     */
    public String keyword;

    public AuthorFindAdapter(Context context, List<AuthorItem> authors) {
        this.context = context;
        this.authors = authors;
    }

    @Override
    public int getCount() {
        if (this.authors != null) {
            // One header row plus one per author: two authors give three rows, and an empty or
            // null list gives only the header.
            return this.authors.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the header and has no item, so it returns null; row 1 maps to authors index 0.
        if (this.authors != null && position > 0) {
            return this.authors.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            // 加载布局
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.ringshow_find_item, null);

            // 创建holder
            viewHolder = new ViewHolder();

            // The inflated layout holds both the header text and the result row; visibility is
            // switched per position below.
            viewHolder.baseLayout = convertView.findViewById(R.id.base_layout);

            // 头像
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.author_img_iv);

            // vip icon
            viewHolder.vipIcon = convertView.findViewById(R.id.vip_iv);

            // follow button
            viewHolder.followButton = (TextView) convertView.findViewById(R.id.add_or_cannel_like);

            // UserName
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);

            // 签名
            viewHolder.signature = (TextView) convertView.findViewById(R.id.user_sign_tv);

            // header
            viewHolder.headerText = (TextView) convertView.findViewById(R.id.header_tv);

            // 分割线
            viewHolder.divider = convertView.findViewById(com.iflytek.phoneshow.R.id.divider);

            // 设置Tag
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For the header row, hides the result layout and the divider and picks the found or
        // empty-result wording.
        if (position == 0) {
            viewHolder.baseLayout.setVisibility(View.GONE);
            viewHolder.headerText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);

            // An empty or null list uses the ringshow_find_empty_tip format string with the
            // keyword filled in.
            if ((this.authors != null) && (this.authors.size() != 0)) {
                viewHolder.headerText.setText("ID" + this.keyword + "找到:");
            } else {
                viewHolder.headerText.setText(String.format(context.getString(R.string.ringshow_find_empty_tip), this.keyword));
            }

        } else {
            // Positions above 0 occur only when authors is non-null, since getCount returns 1 when
            // it is null.
            viewHolder.baseLayout.setVisibility(View.VISIBLE);
            viewHolder.headerText.setVisibility(View.GONE);

            // The last row has no divider: with three authors, row 3 equals the list size.
            if (this.authors.size() == position) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // 获取Author信息
            AuthorItem item = this.authors.get(position - 1);
            if (item != null) {
                if (item.mIsDiyRingUser) {
                    viewHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vipIcon.setVisibility(View.GONE);
                }

                // 显示性别
                ViewHelper.setGenderIconSized(viewHolder.userName, item.getGender(), 0, 0);

                // 显示Name
                String userName = StringUtils.isNotBlank(item.mUserName) ? item.mUserName : "游客";
                // 取得签名
                String sign = item.getSign();
                // 头像URL
                String avatarUrl = item.mUserPic;

                // A blank mUserName falls back to the fixed guest label set just above.
                viewHolder.userName.setText(userName);

                viewHolder.signature.setText(sign);

                // 显示Icon
                ImageLoader.loadImage(viewHolder.avatar, avatarUrl);

                // 检测是否当前用户
                boolean isSelfAuthor = false;

                // The row counts as the signed-in user's own only when both ids are non-blank and
                // equal; then the follow button is hidden.
                String authorId = item.mUserId;

                if (!StringUtils.isBlank(authorId)) {
                    String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();

                    if (!StringUtils.isBlank(userId)) {
                        isSelfAuthor = userId.equals(authorId);
                    }
                }

                if (isSelfAuthor) {
                    viewHolder.followButton.setVisibility(View.GONE);
                } else {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                }

                // 检测是否已经订阅
                if (item.mIsUserLiked) {
                    // Each bind records the author's liked state in the application, adding or
                    // removing the id to match mIsUserLiked.
                    MyApplication.getInstance().addLikedAuthor(item.mUserId);
                } else {
                    MyApplication.getInstance().removeLikedAuthor(item.mUserId);
                }

                if (item.mIsUserLiked) {
                    viewHolder.followButton.setText("已关注");
                } else {
                    viewHolder.followButton.setText("+关注");
                }


                // The handler lives in the button's own tag, so a recycled row reuses one instance
                // and only its bound item and index change.
                FollowClickHandler followListener = (FollowClickHandler) viewHolder.followButton.getTag();

                if (followListener == null) {
                    followListener = new FollowClickHandler();
                    viewHolder.followButton.setTag(followListener);
                }

                // Binds the zero-based authors index, not the row position.
                followListener.bind(item, position - 1);

                viewHolder.followButton.setOnClickListener(followListener);

                // set avatar click listener
                AvatarClickHandler avatarListener = (AvatarClickHandler) viewHolder.avatar.getTag();

                if (avatarListener == null) {
                    avatarListener = new AvatarClickHandler();
                    viewHolder.avatar.setTag(avatarListener);
                }

                avatarListener.bind(item, position - 1);

                viewHolder.avatar.setOnClickListener(avatarListener);

                // This handler is stored under the adapter_clike_listener_tag key instead of the
                // plain tag.
                ItemClickHandler itemListener = (ItemClickHandler) viewHolder.baseLayout.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);

                if (itemListener == null) {
                    itemListener = new ItemClickHandler();
                    viewHolder.baseLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, itemListener);
                }

                itemListener.bind(item, position - 1);

                viewHolder.baseLayout.setOnClickListener(itemListener);

            }
        }
        return convertView;
    }

    /**
     * getView calls bind before attaching each handler, so a click always sees the author and
     * zero-based index of the row it was last bound to.
     */
    public abstract class BaseClickHandler implements View.OnClickListener {
        protected AuthorItem item;

        protected int position;

        protected final void bind(AuthorItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    /**
     * Forwards follow-button taps; as inner classes, the handlers read the adapter's current
     * listener on each click.
     */
    public final class FollowClickHandler extends BaseClickHandler {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onFollowClick(this.position, this.item);
            }
        }
    }

    public final class AvatarClickHandler extends BaseClickHandler {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onAvatarClick(this.position, this.item);
            }
        }
    }

    public final class ItemClickHandler extends BaseClickHandler {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(this.position, this.item);
            }
        }
    }

    /**
     * Implemented by the screen to act on taps; every callback gets the zero-based authors index
     * and its item.
     */
    public interface AuthorActionListener {
        void onFollowClick(int position, AuthorItem item);

        void onItemClick(int position, AuthorItem item);

        void onAvatarClick(int position, AuthorItem item);
    }

    /**
     * Holds the row's child views, found once per inflated row and kept in convertView's tag.
     */
    private final class ViewHolder {
        //  头像（SimpleDraweeView）
        public SimpleDraweeView avatar;
        //  vip_icon
        public View vipIcon;
        //  用户名（textview）
        public TextView userName;
        //  个性签名（textView）
        public TextView signature;
        // 关注按钮
        public TextView followButton;
        // 可见Item View
        public View baseLayout;
        // Header
        public TextView headerText;
        // 分割线
        public View divider;
    }
}
