package com.iflytek.ui.viewentity;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a.a.d;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.List;

/**
 * Adapter for the user's push messages. Unread rows get a highlight color, and the sender's
 * nickname inside the text can be tapped.
 */
public class UserMessageAdapter extends BaseAdapter {
    OnClickMessageListener mListener;

    private int mNotReadColor = Color.parseColor("#fff3e5");
    private int mReadColor = Color.parseColor("#ffffff");

    public interface OnClickMessageListener {
        void onClickNoticeBt();

        void onClickUserMessageItem(int position,
                QueryUserPushMsgResult.BaiduUserPushMessageWrapper message);

        void onClickAuthor(int position);

        void onClickNickName(int position);
    }

    private List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> mMessageList;
    private Context mContext;

    private LayoutInflater mInf;

    public UserMessageAdapter(List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> list, Context context,
            int showMode, OnClickMessageListener listener) {

        mMessageList = list;
        mContext = context;
        mInf = LayoutInflater.from(MyApplication.getInstance());
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the message.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInf.inflate(R.layout.msg_item, parent, false);
            holder = new ViewHolder();
            holder.mUserIconIV = (SimpleDraweeView) convertView
                    .findViewById(R.id.author_icon);
            holder.mContentTV = (TextView) convertView
                    .findViewById(com.iflytek.phoneshow.R.id.content);
            holder.mDateTimeTV = (TextView) convertView
                    .findViewById(R.id.date_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper = mMessageList.get(position);
        String msgUrl = wrapper.mSendAuthor != null ? wrapper.mSendAuthor.mUserPic : null;

        ImageLoader.loadImage(holder.mUserIconIV, msgUrl);

        // Click listeners are cached on the recycled view's tag and retargeted on each bind, so a
        // reused row reports its current position rather than the one it was first built for.
        OnClickAuthorListener authorListener = (OnClickAuthorListener) holder.mUserIconIV
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (authorListener == null) {
            authorListener = new OnClickAuthorListener(position, null);
            holder.mUserIconIV.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    authorListener);
        } else {
            authorListener.setInfo(position, null);
        }
        holder.mUserIconIV.setOnClickListener(authorListener);

        // The movement method is needed for the ClickableSpan on the nickname to receive taps.
        holder.mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mContentTV.setText(formatContent(wrapper, position, holder.mContentTV));

        OnClickUserMessageItemListener itemListener = (OnClickUserMessageItemListener) holder.mContentTV
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (itemListener == null) {
            itemListener = new OnClickUserMessageItemListener(position, wrapper);
            holder.mContentTV.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    itemListener);
        } else {
            itemListener.setInfo(position, wrapper);
        }
        holder.mContentTV.setOnClickListener(itemListener);
        // The whole row forwards to the same item listener, so taps outside the text also open the
        // message.
        convertView.setOnClickListener(itemListener);

        holder.mDateTimeTV.setText(wrapper.mCreatedTime);

        // The background is set in both branches because a recycled view still carries the
        // previous row's background.
        if (wrapper.mIsRead) {
            convertView.setBackgroundResource(R.drawable.msg_bg);
        } else {
            convertView.setBackgroundColor(mNotReadColor);
        }
        return convertView;
    }

    private CharSequence formatContent(QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper, final int position, View view) {
        CharSequence result = null;
        // The nickname is highlighted only when message, author and description all exist and the
        // name occurs in the description. Otherwise the plain description, or null, is shown.
        if (wrapper.mMessage != null && wrapper.mSendAuthor != null && wrapper.mMessage.mDescription != null) {
            String name = wrapper.mSendAuthor.mUserName;
            String html = wrapper.mMessage.mDescription;
            result = html;
            int start = html.indexOf(name);
            if (start >= 0) {
                try {
                    // If this conversion throws, the raw description is kept.
                    result = d.a(html);
                } catch (Exception e) {
                    //ignore
                }
                // The span range comes from the position of the name in the raw description.
                SpannableString ss = new SpannableString(result);
                int end = start + name.length();
                // makes the sender's nickname inside the message clickable
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onClickNickName(position);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.msg_nickname)), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = ss;
            }
        } else if (wrapper.mMessage != null) {
            result = wrapper.mMessage.mDescription;
        }
        return result;
    }

    /**
     * The given list is kept as the adapter's data and the views are redrawn.
     */
    public void replaceInfo(List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> list) {
        mMessageList = list;
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        public SimpleDraweeView mUserIconIV;
        public TextView mContentTV;
        public TextView mDateTimeTV;
    }

    /**
     * Holds the position and message of the row a view is currently bound to; setInfo retargets it
     * when the view is recycled.
     */
    private abstract class BaseListener implements View.OnClickListener {
        protected int mPosition;
        protected QueryUserPushMsgResult.BaiduUserPushMessageWrapper mMessage;

        public BaseListener(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper message) {

            setInfo(position, message);
        }

        public void setInfo(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper message) {
            mPosition = position;
            mMessage = message;
        }
    }

    private class OnClickAuthorListener extends BaseListener {

        /**
         * Author listeners are built without a message; only the position is reported.
         */
        public OnClickAuthorListener(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper message) {
            super(position, message);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickAuthor(mPosition);
            }
        }
    }

    private class OnClickUserMessageItemListener extends BaseListener {

        public OnClickUserMessageItemListener(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper message) {

            super(position, message);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickUserMessageItem(mPosition, mMessage);
            }
        }
    }

}
