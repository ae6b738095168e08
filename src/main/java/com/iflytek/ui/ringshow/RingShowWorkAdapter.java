/*
 * Lists the user's own ring show works, one row each with a cover image, name, description, first
 * label, flower count, day header and badges. Locally held works show a release overlay whose
 * state decides whether the row opens on click or offers a retry. Clicks go through small listener
 * objects to the WorkItemListener kept in the package-visible listener field. Label backgrounds
 * are cached by colour string across rows, and a row's day header appears only when its date
 * differs from the row above.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * <p/>
 * 个人中心个人作品列表，铃秀item
 */
public final class RingShowWorkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-visible so that RetryClickListener2 and RingShowClickListener can read it when a
     * click happens; it may be null, and clicks are then ignored.
     */
    WorkItemListener listener;
    private ArrayList<RingShowItem> items;

    /**
     * Rounded label backgrounds keyed by validated colour string, so every row with the same label
     * colour shares one drawable.
     */
    private HashMap<String, GradientDrawable> drawableCache = new HashMap<String, GradientDrawable>();
    private int highlightColor;
    private int grayColor;
    private int iconSize = 0;

    public RingShowWorkAdapter(Context context, ArrayList<RingShowItem> items, WorkItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        highlightColor = Color.parseColor("#ff5ca0");
        grayColor = Color.parseColor("#999999");
        iconSize = DensityUtils.dipToPx(13f, context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not reached with a null list.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.user_ringshow_work_item, null);
            holder = new WorkViewHolder();
            holder.root = convertView.findViewById(com.iflytek.phoneshow.R.id.root);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.timeLine = (View) convertView.findViewById(R.id.time_line);
            holder.showPic = (SimpleDraweeView) convertView.findViewById(R.id.show_pic);
            holder.uploadCover = convertView.findViewById(R.id.upload_cover);
            holder.uploadStatus = (TextView) convertView.findViewById(R.id.upload_status);
            holder.showName = (TextView) convertView.findViewById(R.id.show_name);
            holder.showDesc = (TextView) convertView.findViewById(R.id.show_desc);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.flowerCount = (TextView) convertView.findViewById(R.id.flower_count);
            holder.privateStatus = convertView.findViewById(R.id.privatestatus);//已加密
            holder.phoneShowStatus = convertView.findViewById(R.id.phoneshowstatu);//话秀状态
            convertView.setTag(holder);
        } else {
            holder = (WorkViewHolder) convertView.getTag();
        }
        RingShowItem item = items.get(position);
        if (item.bgImgs != null && !item.bgImgs.isEmpty()) {
            // Local works load their first background image cropped and show a release overlay;
            // remote works load a thumbnail URL and always hide the overlay.
            if (item.mIsLoc) {
                ImageLoader.loadCroppedImage(holder.showPic, item.bgImgs.get(0));
                //显示发布状态封面
                if (item.mReleaseStatus == 2) {
                    holder.uploadCover.setVisibility(View.GONE);
                } else {
                    holder.uploadCover.setVisibility(View.VISIBLE);
                    // Status 0 shows the in-progress text with no click handler, which also clears
                    // a retry listener left by a recycled row; status 1 shows the failure text and
                    // a retry handler for this item.
                    if (item.mReleaseStatus == 0) {
                        holder.uploadStatus.setText(R.string.release_status_ing);
                        holder.uploadCover.setOnClickListener(null);
                    } else if (item.mReleaseStatus == 1) {
                        holder.uploadStatus.setText(R.string.release_status_failed);
                        holder.uploadCover.setOnClickListener(new RetryClickListener2(this, item));
                    }
                }
            } else {
                ImageLoader.loadImage(holder.showPic, UrlUtils2.toThumbnailUrl(item.bgImgs.get(0)), context);
                holder.uploadCover.setVisibility(View.GONE);
            }
        } else {
            //背景图为空，显示默认图标
            ImageLoader.loadResourceImage(holder.showPic, R.drawable.category_item_default_icon);
            holder.uploadCover.setVisibility(View.GONE);
        }
        holder.showName.setText(item.rsName);
        holder.showDesc.setText(item.content);
        if (item.labels != null && !item.labels.isEmpty() && !StringUtils.isBlank(item.labels.get(0).name)) {
            holder.tag.setVisibility(View.VISIBLE);
            RingShowLabel mLabel = item.labels.get(0);
            holder.tag.setText(mLabel.name);
            TextView tag = holder.tag;
            String tagBg = mLabel.color;
            // Only the #RRGGBB and #AARRGGBB forms (7 or 9 characters) pass; anything else, such
            // as a colour without the hash or a 4-character short form, falls back to the default
            // colour.
            if (StringUtils.isBlank(tagBg) || !tagBg.startsWith("#") || (tagBg.length() != 7 && tagBg.length() != 9)) {
                tagBg = "#f2438c";
            }
            GradientDrawable drawable;
            if (drawableCache == null || !drawableCache.containsKey(tagBg)) {
                // The corner radius is 3dp, converted with the application context.
                int radius = DensityUtils.dipToPx(3, MyApplication.getInstance());
                int color = Color.parseColor(tagBg);
                drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setCornerRadius(radius);
                drawableCache.put(tagBg, drawable);
            } else {
                drawable = drawableCache.get(tagBg);
            }
            tag.setBackgroundDrawable(drawable);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.flowerCount.setText("" + NumberUtils.formatNumber(item.flowers));
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is first set to
        // an iconSize square (13dp); otherwise it would keep whatever bounds it already had.
        Drawable icon = context.getResources().getDrawable(R.drawable.ringshow_flower_icon);
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        holder.flowerCount.setCompoundDrawables(icon, null, null, null);
        //处理日期线
        if (position > 0) {
            RingShowItem preItem = items.get(position - 1);
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // Compares the first 10 characters, the yyyy-MM-dd part, of this item's time and
                // the previous item's time, so only the first row of each day shows a header; two
                // works from the same day share one header above the first.
                String date1 = item.createTime.substring(0, 10);
                String date2 = preItem.createTime.substring(0, 10);
                if (!date1.equalsIgnoreCase(date2)) {
                    Date date = format.parse(item.createTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Calendar.MONTH is zero-based, hence the +1.
                    String showTime = String.format("%1$s年%2$s月%3$s日", c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
                    holder.createTime.setText(showTime);
                    holder.timeLine.setVisibility(View.VISIBLE);
                } else {
                    holder.timeLine.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                holder.timeLine.setVisibility(View.GONE);
            } catch (Exception e2) {
                try {
                    Date date = format.parse(item.createTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    String showTime = String.format("%1$s年%2$s月%3$s日", c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
                    holder.createTime.setText(showTime);
                    holder.timeLine.setVisibility(View.VISIBLE);
                } catch (ParseException pe) {
                    holder.timeLine.setVisibility(View.GONE);
                }
            }
        } else if (position == 0) {
            // The first row always gets a header when its time parses.
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
                Date date = format.parse(item.createTime);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                String showTime = String.format("%1$s年%2$s月%3$s日", c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
                holder.createTime.setText(showTime);
                holder.timeLine.setVisibility(View.VISIBLE);
            } catch (ParseException pe) {
                holder.timeLine.setVisibility(View.GONE);
            }
        }

        // Only released works (status 2) open on click; other rows clear the listener so that a
        // recycled view does not keep an older row's handler.
        if (item.mReleaseStatus == 2) {
            holder.root.setOnClickListener(new RingShowClickListener(this, position));
        } else {
            holder.root.setOnClickListener(null);
        }
        //显示加密状态
        if (item.isPrivate()) {
            holder.privateStatus.setVisibility(View.VISIBLE);
            holder.phoneShowStatus.setVisibility(View.GONE);
        } else {
            holder.privateStatus.setVisibility(View.GONE);
            // Private works show only the encrypted badge; public works show the phone-show badge
            // only when permitSetPhoneShow allows it.
            if (item.permitSetPhoneShow()) {
                holder.phoneShowStatus.setVisibility(View.VISIBLE);
            } else
                holder.phoneShowStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Callbacks for opening a released work by list position and for retrying the failed release
     * of a local item.
     */
    public interface WorkItemListener {
        void onClickRingShow(int position);

        void onClickRingShowRetry(RingShowItem item);
    }

    /**
     * Cached child views of one row, stored as the row view's tag so that recycled rows skip
     * findViewById.
     */
    private final class WorkViewHolder {
        public View root;
        public SimpleDraweeView showPic;
        public TextView showName;
        public TextView showDesc;
        public TextView tag;
        public TextView flowerCount;
        public TextView createTime;
        public View timeLine;
        public View uploadCover;
        public TextView uploadStatus;
        public View privateStatus;
        public View phoneShowStatus;
    }

}
