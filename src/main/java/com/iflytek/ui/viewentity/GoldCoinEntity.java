/*
 * Shows a two-page screen where each page is a web view entity: page 0 loads the earn-coin URL and
 * page 1 the exchange URL, both from string resources. Clicking a tab header and swiping the pager
 * both lead to setCurTab, which recolors the two tab titles and underlines so the header follows
 * the page. createView must run before any click or page callback, since it creates the views and
 * entities those callbacks use.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinEntity extends BaseViewEntity
    implements
        ViewPager.OnPageChangeListener,
        android.view.View.OnClickListener
{

    public GoldCoinEntity(Context context, Application application, AnimationActivity animationactivity, String s)
    {
        super(context, application, animationactivity);
        mCoinCount = s;
    }

    /**
     * Highlights tab i with the selected text and line colors, and gives the other tab the normal
     * text color and a transparent line. The colors are read from resources on every call.
     */
    private void setCurTab(int i)
    {
        int normalTextColor = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_nor);
        int selTextColor = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_sel);
        int selLineColor = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.seek_ring_tab_line);
        int transparentLineColor = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.transparent);
        switch (i)
        {
        // Any index other than 0 or 1 leaves both tabs as they were.
        default:
            break;

        case 0:
            mTabTv0.setTextColor(selTextColor);
            mTabTv1.setTextColor(normalTextColor);
            mTabLine0.setBackgroundColor(selLineColor);
            mTabLine1.setBackgroundColor(transparentLineColor);
            break;

        case 1:
            mTabTv0.setTextColor(normalTextColor);
            mTabTv1.setTextColor(selTextColor);
            mTabLine0.setBackgroundColor(transparentLineColor);
            mTabLine1.setBackgroundColor(selLineColor);
            break;
        }
    }

    public View createView()
    {
        // Inflated without a parent, so the returned view is not attached here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.goldcoin_layout, null);
        mTab0 = view.findViewById(R.id.seek_ring_tab1);
        mTab1 = view.findViewById(R.id.seek_ring_tab2);
        mTabTv0 = (TextView)view.findViewById(R.id.seek_ring_tabt_tv1);
        mTabTv1 = (TextView)view.findViewById(R.id.seek_ring_tabt_tv2);
        mTabLine0 = view.findViewById(R.id.seek_ring_tabt_line1);
        mTabLine1 = view.findViewById(R.id.seek_ring_tabt_line2);
        mTab0.setOnClickListener(this);
        mTab1.setOnClickListener(this);
        mPager = (ViewPager)view.findViewById(R.id.seekring_pager);
        mPager.setOnPageChangeListener(this);
        String URL_EXCHANGE = mContext.getResources().getString(R.string.goldcoin_market_url);
        String URL_EARN_COIN = mContext.getResources().getString(R.string.goldcoin_earn_url);
        // The order in which views are added sets the page order. mEntity1, the earn-coin page,
        // becomes index 0 and matches tab 0, while mEntity2 becomes index 1.
        mEntity1 = new WebViewEntity(mContext, mApplication, mActivity, URL_EARN_COIN, "");
        mEntity2 = new WebViewEntity(mContext, mApplication, mActivity, URL_EXCHANGE, "");
        List<View> views = new ArrayList<View>();
        views.add(mEntity1.getView());
        views.add(mEntity2.getView());
        mPagerAdapter = new MyPagerAdapter(views);
        mPager.setAdapter(mPagerAdapter);
        // The pager starts on page 0, so the header is set to match without waiting for a
        // page-selected callback.
        setCurTab(0);
        return view;
    }

    public void onActivityResult(int i, int j, Intent intent)
    {
    }

    public void onCancel(DialogInterface dialoginterface)
    {
    }

    /**
     * Sets the header first, then moves the pager. If the page actually changes, onPageSelected
     * sets the same tab again.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mTab0)
        {
            setCurTab(0);
            mPager.setCurrentItem(0);
        } else
        if (v == mTab1)
        {
            setCurTab(1);
            mPager.setCurrentItem(1);
        }
    }

    /**
     * Each web entity is destroyed along with this one. The null checks cover a destroy before
     * createView has run.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if (mEntity1 != null)
            mEntity1.onDestroy();
        if (mEntity2 != null)
            mEntity2.onDestroy();
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    /**
     * Keeps the header in step with swipes. The index is 0 or 1, since the adapter holds two
     * views.
     */
    public void onPageSelected(int index)
    {
        setCurTab(index);
    }

    public void onTimeout(TimeoutDialog timeoutdialog, int i)
    {
    }

    public CharSequence getTitle()
    {
        return "\u6211\u7684\u91D1\u5E01";
    }

    private WebViewEntity mEntity1;
    private WebViewEntity mEntity2;
    private View mTab0;
    private View mTab1;
    private View mTabLine0;
    private View mTabLine1;
    private TextView mTabTv0;
    private TextView mTabTv1;
    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    private String mCoinCount;
}
