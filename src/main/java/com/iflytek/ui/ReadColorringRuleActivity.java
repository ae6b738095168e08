/*
 * Shows, titled "常见问题", a web page whose URL is the usually_qustion string resource, hosted by the
 * base activity as a WebViewEntity; right-side buttons are hidden and page start and end are
 * recorded in onResume and onPause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

/**
 * 阅读彩铃规则
 * 
 * 
 */
public class ReadColorringRuleActivity extends BasePH20Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        hideRightBtns();
    }
    
    @Override
    protected BaseViewEntity initViewEntity()
    {
        String url = getResources().getString(R.string.usually_qustion);
        return new WebViewEntity(this, getApplication(), this, url, "常见问题");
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
}
