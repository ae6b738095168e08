/*
 * Builds the four onboarding pages of the guide in a fixed order and handles the clicks on the
 * last one. The caller takes the views from pages and registers a GuideActionListener. The last
 * page's start button reports whether the agreement box is ticked, and it shakes the clause row
 * when the box is not ticked.
 */
package com.iflytek.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.BitmapMgr;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class GuidePageAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Loaded through BitmapMgr in RGB_565 for the first page, and kept public so the caller can
     * reach the same bitmap that page shows.
     */
    public Bitmap guideBitmap;

    private LayoutInflater inflater;
    /**
     * The page order is fixed: index 0 is a plain ImageView, 1 and 2 are asset images, and 3 is
     * the start page with the agreement controls.
     */
    public List<View> pages;

    /**
     * May stay null; onClick checks it before each callback, so clicks then only toggle the box or
     * shake the clause row.
     */
    public GuideActionListener actionListener;

    private View clauseView;
    private CheckBox agreeCheckBox;

    public GuidePageAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        if (pages == null) {
            pages = new ArrayList<>();
        }
        // The first page is a full-size ImageView stretched with FIT_XY that shows the bitmap
        // directly, not a drawee.
        ImageView guide01 = new ImageView(this.context);
        guide01.setScaleType(ImageView.ScaleType.FIT_XY);
        guide01.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        guideBitmap = BitmapMgr.loadBitmap(this.context, "drawable/guide/guide_1.png",
                BitmapMgr.EBitmap.RGB_565);
        guide01.setImageBitmap(guideBitmap);
        pages.add(guide01);
        SimpleDraweeView guide02 = null;
        if (inflater != null) {
            // Pages 2 and 3 inflate the same splash_guide_iv layout and differ only in the asset
            // path handed to ImageLoader.
            guide02 = (SimpleDraweeView) inflater.inflate(R.layout.splash_guide_iv, null);
            ImageLoader.loadImage(guide02, "asset:///drawable/guide/guide_2.png");
        }
        pages.add(guide02);
        SimpleDraweeView guide03 = null;
        if (inflater != null) {
            guide03 = (SimpleDraweeView) inflater.inflate(R.layout.splash_guide_iv, null);
            ImageLoader.loadImage(guide03, "asset:///drawable/guide/guide_3.png");
        }
        pages.add(guide03);
        View guide04 = null;
        if (inflater != null) {
            guide04 = inflater.inflate(R.layout.splash_guide_page_6, null);
            SimpleDraweeView iv04 = (SimpleDraweeView) guide04.findViewById(R.id.guide_6_iv);
            ImageLoader.loadImage(iv04, "asset:///drawable/guide/guide_4.png");
            TextView start = (TextView) guide04.findViewById(R.id.guide_6_start);
            // The start label is a format string filled in with the app name resource.
            start.setText(String.format(this.context.getString(R.string.splash_guide_start_app),
                    this.context.getString(R.string.splash_guide_app_name)));
            start.setOnClickListener(this);

            // 处理同意协议
            clauseView = guide04.findViewById(R.id.guide_6_clause_view);
            // The whole checkbox row and the clause text both send their clicks to onClick, and a
            // tap on the row toggles the box, so the small box itself need not be hit.
            View cbView = guide04.findViewById(R.id.guide_6_cb_view);
            agreeCheckBox = (CheckBox) guide04.findViewById(R.id.guide_6_cb);
            cbView.setOnClickListener(this);
            agreeCheckBox.setOnCheckedChangeListener(new GuideCheckListener(this));
            TextView clause = (TextView) guide04.findViewById(R.id.guide_6_clause);
            clause.setOnClickListener(this);
        }
        pages.add(guide04);
    }


    /**
     * Dispatches by view id; the box state is read at click time, so it reflects both direct taps
     * on the box and row toggles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_6_clause:
                if (actionListener != null) {
                    actionListener.onClauseClicked();
                }
                break;
            case R.id.guide_6_cb_view:
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.guide_6_start:
                // An unticked box does not stop the callback: the clause row shakes and
                // onStartClicked still runs with false, leaving the choice to the listener.
                if (!agreeCheckBox.isChecked()) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim
                            .guide_4_shake);
                    clauseView.startAnimation(shakeAnim);
                }
                if (actionListener != null) {
                    actionListener.onStartClicked(agreeCheckBox.isChecked());
                }
                break;
        }

    }

    /**
     * onStartClicked gets the agreement state at the moment of the tap, and onClauseClicked fires
     * when the clause text is tapped.
     */
    public interface GuideActionListener {
        void onStartClicked(boolean agreeClause);

        void onClauseClicked();
    }
}
