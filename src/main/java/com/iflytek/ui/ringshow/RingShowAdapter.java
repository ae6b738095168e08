/*
 * Lays out ring-show items two to a row in a ListView: each row view holds two cells, and row n
 * binds items 2n and 2n+1. Cell width, which is also the side of the square image, is computed
 * once in the constructor from the screen width, and getContentHeight uses the same width to
 * estimate the list height. bindItem fills one cell in one of two styles: a plain style with only
 * image and two-line title when isAct() is true, and otherwise a full style with author picture,
 * label, flower count, creation time, upload state and status marks. Taps reach listener through
 * ItemClickListener and, for a failed local upload, RetryClickListener3; because row views are
 * recycled, each bind resets the visibility of the parts it manages.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.CommentExpandableAdapter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.util.ArrayList;

public final class RingShowAdapter extends BaseAdapter
{
    /**
     * May be null; getCount treats null and empty alike as zero rows.
     */
    private ArrayList<RingShowItem> items;

    private Context context;

    private LayoutInflater inflater;

    /**
     * When false, bindItem hides the creation time of every full-style cell.
     */
    boolean showCreateTime = true;

    /**
     * Width in pixels of one cell, also used as the side of its square image.
     */
    private int itemWidth;

    private int cornerRadius;

    private Drawable flowerIcon;

    private ListView listView;
    
    /**
     * Read on each tap by ItemClickListener and RetryClickListener3, so a null value makes taps do
     * nothing.
     */
    RingShowSquareAdapter.OnRingShowClickListener listener;

    public RingShowAdapter(Context context, ListView lv, ArrayList<RingShowItem> items, RingShowSquareAdapter.OnRingShowClickListener listener)
    {
        this.context = context;
        // A null context falls back to the application instance; the inflater always uses the
        // application.
        if (this.context == null)
        {
            this.context = MyApplication.getInstance();
        }
        this.listView = lv;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(MyApplication.getInstance());
        cornerRadius = DensityUtils.dipToPx(3.0F, this.context);
        // Screen width less both side margins and a 7 dp gap, then halved with integer division:
        // with 1080 px width, 30 px margins and 21 px for 7 dp, (1080 - 60 - 21) / 2 gives 499.
        itemWidth = MyApplication.getInstance().screenInfo.width
                - this.context.getResources().getDimensionPixelSize(R.dimen.ringshow_item_maginleft) * 2
                - DensityUtils.dipToPx(7.0F, this.context);
        itemWidth /= 2;
        flowerIcon = this.context.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.ringshow_flower_icon);
        // setCompoundDrawables uses the drawable's own bounds, so the flower icon gets a fixed 13
        // dp square here.
        flowerIcon.setBounds(0, 0, DensityUtils.dipToPx(13.0F, this.context), DensityUtils.dipToPx(13.0F, this.context));
    }

    public void setItems(ArrayList<RingShowItem> items)
    {
        // A null list is ignored, so this cannot clear the adapter; the old list stays.
        if (items != null)
        {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Two items per row
        int count = 0;
        if (items != null && !items.isEmpty())
        {
            // Rows round up: 5 items give 5 / 2 + 5 % 2 = 3 rows, the last holding one cell.
            count = items.size() / 2 + items.size() % 2;
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the row index itself rather than an item.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder1 = null, holder2 = null;
        if (convertView == null)
        {
            // A new row view gets two holders stored under separate tag keys, one per cell, which
            // the else branch reads back for recycled rows.
            convertView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_item_layout, null);
            holder1 = new ViewHolder();
            holder1.container = convertView.findViewById(R.id.item1);
            holder1.imageLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.img_layout);
            holder1.uploadCover = convertView.findViewById(com.iflytek.ringdiyclient.R.id.upload_cover);
            holder1.uploadStatus = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.upload_status);
            holder1.authorImage = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_img);
            holder1.image = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.img);
            holder1.title = (MultiLineTextView) convertView.findViewById(R.id.title);
            holder1.label = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.lable);
            holder1.flowerLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.flower_layout);
            holder1.flowers = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.flowers);
            holder1.createTime = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.createtime);
            holder1.privateStatus = convertView.findViewById(com.iflytek.ringdiyclient.R.id.privatestatus);
            holder1.phoneShowStatus = convertView.findViewById(com.iflytek.ringdiyclient.R.id.phoneshowstatus1);
            convertView.setTag(R.id.adapter_item1, holder1);

            holder2 = new ViewHolder();
            holder2.container = convertView.findViewById(R.id.item2);
            holder2.imageLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.img_layout2);
            holder2.uploadCover = convertView.findViewById(com.iflytek.ringdiyclient.R.id.upload_cover2);
            holder2.uploadStatus = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.upload_status2);
            holder2.authorImage = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_img2);
            holder2.image = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.img2);
            holder2.title = (MultiLineTextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.title2);
            holder2.label = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.lable2);
            holder2.flowerLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.flower_layout2);
            holder2.flowers = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.flowers2);
            holder2.createTime = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.createtime2);
            holder2.privateStatus = convertView.findViewById(com.iflytek.ringdiyclient.R.id.privatestatus2);
            holder2.phoneShowStatus = convertView.findViewById(com.iflytek.ringdiyclient.R.id.phoneshowstatus2);
            convertView.setTag(R.id.adapter_item2, holder2);

            // Widths are set only when the row is inflated; a recycled row keeps its layout
            // params, so the sizes carry over.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.container.getLayoutParams();
            params.width = itemWidth;

            LinearLayout.LayoutParams imageParams = (android.widget.LinearLayout.LayoutParams) holder1.imageLayout.getLayoutParams();
            imageParams.width = imageParams.height = itemWidth;

            params = (RelativeLayout.LayoutParams) holder2.container.getLayoutParams();
            params.width = itemWidth;

            imageParams = (android.widget.LinearLayout.LayoutParams) holder2.imageLayout.getLayoutParams();
            imageParams.width = imageParams.height = itemWidth;
        }
        else
        {
            holder1 = (ViewHolder) convertView.getTag(R.id.adapter_item1);
            holder2 = (ViewHolder) convertView.getTag(R.id.adapter_item2);
        }

        // Row 2 binds items 4 and 5; with 5 items, index 5 is out of range and bindItem hides that
        // cell.
        final int pos1 = position * 2;
        bindItem(pos1, position, holder1);
        bindItem(pos1 + 1, position, holder2);

        return convertView;
    }

    private void bindItem(int pos, int groupPosition, ViewHolder holder)
    {
        if (holder == null)
        {
            return;
        }
        // Out-of-range positions hide the cell so that content left in a recycled view is not
        // shown.
        if (pos >= 0 && pos < items.size())
        {
            holder.container.setVisibility(View.VISIBLE);

            final RingShowItem item = items.get(pos);
            if (item != null)
            {
                // isAct items use the plain style: image, two-line title, and every other part
                // hidden.
                if (item.isAct())
                {
                    if (!item.bgIsEmpty())
                    {
                        final String url = item.bgImgs.get(0);
                        if (StringUtils.isNotBlank(url))
                        {
                            // A URL ending in gif is loaded as given, with a listener that starts
                            // the animation if the row is on screen; other URLs go through
                            // UrlUtils2.formatImageUrl first.
                            if (url.endsWith("gif"))
                            {
                                ImageLoader.loadImageWithListener(holder.image, url, new AnimatedGifListener(groupPosition));
                            }
                            else
                            {
                                ImageLoader.loadImage(holder.image, UrlUtils2.formatImageUrl(url), context);
                            }
                        }
                        else
                        {
                            ImageLoader.loadImageResource(holder.image, com.iflytek.ringdiyclient.R.drawable.category_item_default_icon);
                        }
                    }
                    else
                    {
                        ImageLoader.loadImageResource(holder.image, com.iflytek.ringdiyclient.R.drawable.category_item_default_icon);
                    }

                    holder.title.setMultiLineText(item.rsName, -1, false, false);
                    holder.title.setSingleLine(false);
                    holder.title.setMaxLines(2);

                    // Hidden explicitly because a recycled cell may have shown them for a
                    // full-style item.
                    holder.uploadCover.setVisibility(View.GONE);
                    holder.authorImage.setVisibility(View.GONE);
                    holder.flowerLayout.setVisibility(View.GONE);
                    holder.label.setVisibility(View.GONE);
                    holder.privateStatus.setVisibility(View.GONE);
                    holder.phoneShowStatus.setVisibility(View.GONE);
                }
                else
                {
                    // Full style turns these parts back on after a recycled plain-style cell hid
                    // them; the label and upload cover are narrowed down again below.
                    holder.title.setSingleLine(true);
                    holder.uploadCover.setVisibility(View.VISIBLE);
                    holder.authorImage.setVisibility(View.VISIBLE);
                    holder.flowerLayout.setVisibility(View.VISIBLE);
                    holder.label.setVisibility(View.VISIBLE);

                    // mIsLoc items load their first background from a local path and show their
                    // upload state over the image.
                    if (item.mIsLoc)
                    {
                        if (!item.bgIsEmpty())
                        {
                            ImageLoader.loadLocalImage(holder.image, item.bgImgs.get(0));
                        }
                        else
                        {
                            ImageLoader.loadImageResource(holder.image, com.iflytek.ringdiyclient.R.drawable.category_item_default_icon);
                        }

                        // mReleaseStatus 2 hides the cover; 0 shows the in-progress text with no
                        // tap action; 1 shows the failed text and makes the cover a retry button.
                        if (item.mReleaseStatus != 2)
                        {
                            holder.uploadCover.setVisibility(View.VISIBLE);
                            if (item.mReleaseStatus == 0)
                            {
                                holder.uploadStatus.setText(com.iflytek.ringdiyclient.R.string.release_status_ing);
                                holder.uploadCover.setOnClickListener(null);
                            }
                            else if (item.mReleaseStatus == 1)
                            {
                                holder.uploadStatus.setText(com.iflytek.ringdiyclient.R.string.release_status_failed);
                                holder.uploadCover.setOnClickListener(new RetryClickListener3(this, item));
                            }
                        }
                        else
                        {
                            holder.uploadCover.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (!item.bgIsEmpty())
                        {
                            ImageLoader.loadImage(holder.image, UrlUtils2.formatImageUrl(item.bgImgs.get(0)), context);
                        }
                        else
                        {
                            ImageLoader.loadImageResource(holder.image, com.iflytek.ringdiyclient.R.drawable.category_item_default_icon);
                        }
                        holder.uploadCover.setVisibility(View.GONE);
                    }
                    ImageLoader.loadImageUrl(holder.authorImage, item.userPic);
                    holder.title.setMultiLineText(item.rsName, -1, false, false);

                    // Only the first label is shown, and only when its name is not blank.
                    if (item.labels != null && !item.labels.isEmpty())
                    {
                        final RingShowLabel label = item.labels.get(0);
                        if (label != null && StringUtils.isNotBlank(label.name))
                        {
                            holder.label.setText(label.name);
                            holder.label.setVisibility(View.VISIBLE);
                            // setBackground needs API 16; older devices get a flat default colour
                            // without rounded corners or the label's own colour.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            {
                                holder.label.setBackground(createLabelBackground(label.color));
                            }
                            else
                            {
                                holder.label.setBackgroundColor(Color.parseColor("#07ba4e"));
                            }
                        }
                        else
                        {
                            holder.label.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.label.setVisibility(View.GONE);
                    }

                    if (StringUtils.isNotBlank(item.flowers))
                    {
                        final String flowers = item.flowers;
                        // The leading space separates the count from the icon; a blank value shows
                        // as 0.
                        holder.flowers.setText(" " + NumberUtils.formatCount(flowers));
                    }
                    else
                    {
                        holder.flowers.setText(" 0");
                    }
                    if (flowerIcon != null)
                    {
                        holder.flowers.setCompoundDrawables(flowerIcon, null, null, null);
                    }

                    if (showCreateTime && StringUtils.isNotBlank(item.createTime))
                    {
                        holder.createTime.setVisibility(View.VISIBLE);
                        holder.createTime.setText(CommentExpandableAdapter.formatTime(item.createTime));
                    }
                    else
                    {
                        holder.createTime.setVisibility(View.GONE);
                    }

                    // A private item shows the private mark and never the phone-show mark;
                    // otherwise the phone-show mark follows permitSetPhoneShow().
                    if (item.isPrivate())
                    {
                        holder.privateStatus.setVisibility(View.VISIBLE);
                        holder.phoneShowStatus.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.privateStatus.setVisibility(View.GONE);
                        if (item.permitSetPhoneShow())
                        {
                            holder.phoneShowStatus.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.phoneShowStatus.setVisibility(View.GONE);
                        }
                    }
                }

                // The listener gets groupPosition, the row index, so both cells of a row report
                // the same position.
                holder.container.setOnClickListener(new ItemClickListener(this, item, groupPosition));
            }
        }
        else
        {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a label background with the 3 dp cornerRadius; a blank colour, or one that
     * Color.parseColor rejects, falls back to the fixed default colour.
     */
    private GradientDrawable createLabelBackground(String labelColor)
    {
        if (StringUtils.isBlank(labelColor))
        {
            labelColor = "#07ba4e";
        }
        int color = 0;
        try
        {
            color = Color.parseColor(labelColor);
        }
        catch (Exception e)
        {
            color = Color.parseColor("#07ba4e");
        }
        GradientDrawable labelDrawable = new GradientDrawable();
        labelDrawable.setColor(color);
        labelDrawable.setCornerRadius(cornerRadius);
        return labelDrawable;
    }

    /**
     * Child views of one cell, looked up once per row view; each row view carries two of these.
     */
    private final class ViewHolder
    {
        public View container;

        public View imageLayout;

        public TextView uploadStatus;

        public View uploadCover;

        public SimpleDraweeView image;

        public SimpleDraweeView authorImage;

        public MultiLineTextView title;

        public TextView flowers;

        public View privateStatus;

        public View phoneShowStatus;

        public View flowerLayout;

        public TextView label;

        public TextView createTime;
    }

    public final int getContentHeight()
    {
        // Estimated list height is rows times (cell width + 45 dp): 3 rows with a 499 px width and
        // 135 px for 45 dp give 3 * 634 = 1902 px.
        return getCount() * (itemWidth + DensityUtils.dipToPx(45.0F, context));
    }

    /**
     * Starts a GIF once its final image is set, but only while its row is visible, so GIFs that
     * finish loading off screen stay still.
     */
    private final class AnimatedGifListener extends BaseControllerListener
    {
        private int position = -1;

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
        {
            if (listView != null && animatable != null)
            {
                // Visible positions are shifted down by one before comparing with the row index:
                // first 1 and last 4 accept rows 0 to 3.
                final int firstPos = listView.getFirstVisiblePosition() - 1;
                final int lastPos = listView.getLastVisiblePosition() - 1;
                if (position >= firstPos && position <= lastPos)
                {
                    // Checking isRunning keeps an animation that is already running from being
                    // started again.
                    if (!animatable.isRunning())
                    {
                        animatable.start();
                    }
                }
            }
        }

        public AnimatedGifListener(int position)
        {
            super();
            this.position = position;
        }
    }
}
