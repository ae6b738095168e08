/*
 * Hosts a RecommendColorRingEntity as a transparent screen without a title bar, reporting scene
 * "downlead". initViewEntity logs a display event and the screen size, then sets the base root
 * layout to a transparent background and hides the title bar before creating the entity. Key
 * presses go to the entity first, then to the default handling.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.RecommendColorRingEntity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils;

public class RecommendColorRingActivity extends BasePH20Activity
{
    @Override
    protected BaseViewEntity initViewEntity()
    {
        FlowerCollector.onEvent(this, "recommend_colorring_clip_show_times");
        ScreenUtils.ScreenSize screen_size = MyApplication.getInstance().getScreenInfo(this);
        
        LogUtil.logError("liangma", "屏幕高：" + screen_size.height + "屏幕宽 ：" + screen_size.width);
        
        mRootLayout.setBackgroundResource(R.drawable.transparent_background);
        mTitleRootLayout.setVisibility(View.GONE);
        
        return new RecommendColorRingEntity(this, getApplication(), this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }
    
    @Override
    protected String getScene()
    {
        return "downlead";
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (null != mEntity)
        {
            // The entity's return value is ignored and super.onKeyDown always runs, so the default
            // back handling still applies.
            mEntity.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
