/*
 * Shows system push messages as rows with a date header, a title and a description, and forwards
 * row taps to OnSystemMessageClickListener. A row shows its date only when the date differs from
 * the message above it, so messages that share a date appear grouped under one header. Rows and
 * their holders are recycled through the view tag. A single click listener per row view is kept
 * under a keyed tag and repointed to the current message on each bind.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class PushMessageAdapter extends BaseAdapter
{
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<BaiduSystemPushMessageWrapper> messages;
    private Context context;
    private LayoutInflater inflater;
    private OnSystemMessageClickListener listener;

    public PushMessageAdapter(List<BaiduSystemPushMessageWrapper> messages,
            Context context,
            OnSystemMessageClickListener listener)
    {
        this.messages = messages;
        this.context = context;
        // Inflates through the application context, not the context passed in.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position rather than the message, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PushViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.push_info_item, null);
            viewHolder = new PushViewHolder();
            // The holder is attached before its fields are filled. It is the same object, so the
            // recycled path later reads it complete.
            convertView.setTag(viewHolder);

            viewHolder.dateText = (TextView) convertView.findViewById(R.id.push_date_text);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.push_title);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.push_content);
        }
        else
        {
            viewHolder = (PushViewHolder) convertView.getTag();
        }

        BaiduSystemPushMessageWrapper message = messages.get(position);

        String dateStr = message.getFormatStartDate();
        // A blank date always hides the header. A non-blank date is shown for the first row, when
        // the previous row's date is blank, or when it differs from the previous date.
        if (!StringUtils.isBlank(dateStr))
        {
            if (position > 0)
            {
                BaiduSystemPushMessageWrapper lastMessage = messages.get(position - 1);
                String lastDateStr = lastMessage.getFormatStartDate();

                if (!StringUtils.isBlank(lastDateStr))
                {
                    // Example: rows dated A, A, B show the header on rows 0 and 2 and hide it on
                    // row 1.
                    if (dateStr.equals(lastDateStr))
                    {
                        viewHolder.dateText.setVisibility(View.GONE);
                    }
                    else
                    {
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                viewHolder.dateText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.dateText.setVisibility(View.GONE);
        }
        // Text is set even when the header is hidden, so a recycled view never keeps an old date.
        viewHolder.dateText.setText(dateStr);
        viewHolder.titleText.setText(message.getTitle());
        viewHolder.contentText.setText(message.getDescription());

        PushMessageClickListener clickListener = (PushMessageClickListener) convertView
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        // The listener is created once per row view. On reuse, its position and message are
        // overwritten, so taps always report the row currently shown.
        if (clickListener == null)
        {
            clickListener = new PushMessageClickListener(position, message);
            convertView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, clickListener);
        }
        else
        {
            clickListener.position = position;
            clickListener.message = message;
        }
        convertView.setOnClickListener(clickListener);
        // The content text gets the same listener, so taps on it reach the same callback as taps
        // on the row.
        viewHolder.contentText.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Caches the three text views of a row so recycled rows skip the lookups.
     */
    private static final class PushViewHolder
    {
        public TextView dateText;
        public TextView titleText;
        public TextView contentText;
    }

    private final class PushMessageClickListener implements View.OnClickListener
    {
        int position;
        BaiduSystemPushMessageWrapper message;

        public PushMessageClickListener(int position, BaiduSystemPushMessageWrapper message)
        {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v)
        {
            if (PushMessageAdapter.this.listener != null)
            {
                PushMessageAdapter.this.listener.onClickSystemMessageItem(this.position, this.message);
            }
        }
    }

    /**
     * Callback for a tapped message, with its position and the message object.
     */
    public interface OnSystemMessageClickListener
    {
        void onClickSystemMessageItem(int position, BaiduSystemPushMessageWrapper message);
    }
}
