/*
 * Shows a four-page swipeable guide while MultiDex is installed in the background. onCreate builds
 * the page views, attaches GuidePagerAdapter and starts a thread running MultiDexInstallTask,
 * which later posts GuideOpenTask to set guideFinished. Until then dispatchTouchEvent swallows
 * every touch, and the back key is always swallowed. The start button on the last page finishes
 * the activity only when the clause checkbox is checked. onDestroy then posts a task that kills
 * this process.
 */
package com.iflytek.ui.minidex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.iflytek.ringdiyclient.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity implements View.OnClickListener
{

    /**
     * These are asset paths, not resource ids, because loadBitmap opens them through the
     * AssetManager. Every path but the last becomes a plain image page; the last image is shown
     * inside the clause page layout.
     */
    private static final String[] guidePaths = { "drawable/guide/guide_1.png",
            "drawable/guide/guide_2.png", "drawable/guide/guide_3.png",
            "drawable/guide/guide_4.png" };

    ViewPager pager;

    private List<View> pageViews = new ArrayList<View>();

    private CheckBox clauseCheckBox;

    private View clauseLayout;

    /**
     * Serves the prebuilt views in pageViews. Each page object is its own View, which is why
     * isViewFromObject compares identity and destroyItem casts the object back to View.
     */
    private final class GuidePagerAdapter extends PagerAdapter
    {
        private GuidePagerAdapter ()
        {
            super();
        }

        @Override
        public final int getCount()
        {
            return pageViews.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            if (null != container && null != pageViews && position < pageViews.size())
            {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }

    private Runnable dexTask = new MultiDexInstallTask(this);

    /**
     * Written on the UI thread by GuideOpenTask and read in dispatchTouchEvent; while it is false,
     * all touch input is blocked.
     */
    boolean guideFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_guide_layout);
        pager = (ViewPager) this.findViewById(R.id.guide_view_pager);

        // 前三个引导页只需要显示图片
        for (int i = 0; i < guidePaths.length - 1; i++)
        {
            // With four paths this loop makes three image pages, for indices 0, 1 and 2.
            ImageView view = new ImageView(this);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            view.setImageBitmap(this.loadBitmap(guidePaths[i]));

            pageViews.add(view);
        }

        // 最后一页需要显示条款选择
        String path = guidePaths[guidePaths.length - 1];
        // Inflated with a null parent so that instantiateItem can add it to the pager later; the
        // click listeners cover the start button, the checkbox area and both clause views.
        View view = LayoutInflater.from(this).inflate(R.layout.user_guide_last_page, null);
        clauseLayout = view.findViewById(R.id.clause_layout);
        clauseLayout.setOnClickListener(this);
        view.findViewById(R.id.guide_start_btn).setOnClickListener(this);
        view.findViewById(R.id.guide_last_page_cb_view).setOnClickListener(this);
        view.findViewById(R.id.guide_last_page_clause).setOnClickListener(this);
        clauseCheckBox = (CheckBox) view.findViewById(R.id.guide_clause_cb);
        ImageView img = (ImageView) view.findViewById(R.id.guide_last_page_iv);
        img.setImageBitmap(this.loadBitmap(path));
        pageViews.add(view);

        /* 连接adapter */
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        pager.setAdapter(adapter);

        /* 启动multidex安装线程 */
        new Thread(dexTask).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true marks each event as consumed without dispatching it, so no view,
        // including the pager, reacts before MultiDex is installed.
        if (guideFinished)
        {
            return super.dispatchTouchEvent(ev);
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.guide_start_btn:
                if (clauseCheckBox.isChecked())
                {
                    // The guide_destroy file in the cache directory is created only if missing; if
                    // creation fails, the error is printed and the activity still finishes.
                    String destroyFilePath = getCacheDir().getAbsolutePath() + File.separator
                            + "guide_destroy";
                    File destroyFile = new File(destroyFilePath);
                    if (!destroyFile.exists())
                    {
                        try
                        {
                            destroyFile.createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
                else
                {
                    // With the clause unchecked, the start button only shakes the clause area.
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.guide_4_shake);
                    clauseLayout.startAnimation(anim);
                }

                break;
            case R.id.guide_last_page_clause:
            case R.id.clause_layout:
                // Both clause views only send the action_user_click_clause broadcast; what happens
                // next depends on whatever receives it.
                Intent clauseIntent = new Intent("action_user_click_clause");
                this.sendBroadcast(clauseIntent);
                break;
            case R.id.guide_last_page_cb_view:
                // Tapping the surrounding view toggles the checkbox, so a tap anywhere in that
                // area flips it.
                clauseCheckBox.setChecked(!clauseCheckBox.isChecked());
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The Handler is created on the main thread, so the kill runs after onDestroy returns.
        Handler handler = new Handler();
        handler.post(new ProcessKillTask(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed, so it cannot close the guide.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Bitmap loadBitmap(String filename)
    {
        Bitmap bitmap = null;
        AssetManager am = this.getResources().getAssets();
        InputStream is = null;
        try
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel, so a 1080x1920 image takes about 4 MB.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = 1;
            is = am.open(filename);
            try
            {
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                // On OutOfMemoryError the stream is reopened and decoded at half width and height:
                // 1080x1920 becomes 540x960, about 1 MB. A second OutOfMemoryError leaves bitmap
                // null.
                opt.inSampleSize = 2;
                is.close();
                is = am.open(filename);
                try
                {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                }
                catch (OutOfMemoryError e2)
                {
                    e2.printStackTrace();
                    bitmap = null;
                }
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            // An IOException while opening or closing the asset is printed, and whatever bitmap
            // was decoded so far, possibly null, is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

}
