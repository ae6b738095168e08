/*
 * Shows a ring work's detail page through RingDetailEntity, found by a work id from the "workid"
 * extra or, failing that, from the launch URI. initViewEntity resolves the id and finishes without
 * an entity when none is found. Otherwise it passes the source, stat and play-flag extras to the
 * entity, and results, back, right-nav and back-key handling are delegated to it. A "举报" text view
 * replaces the right nav button. When the id came from the URI reparse path, onDestroy releases
 * the shared player and hides the playback notification.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.RingDetailEntity;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.StringUtils;

public class RingDetailActivity extends BasePH20Activity implements View.OnClickListener
{
    /**
     * App that the back-to-app button returns to, compared case-insensitively with "qq" and "wx".
     */
    private String mBackAppType;
    
    private RingDetailEntity mRingDetailEntity;
    
    /**
     * Set only when workid had to be recovered by reparsing the URI; onDestroy uses it to release
     * the player.
     */
    private boolean mIsEnterByUri = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDiyView.setVisibility(View.VISIBLE);
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView.setText("举报");
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The back-app layout is made visible only when mBackAppType is "qq" or "wx", so its click
        // goes to the matching app.
        if(v == mBackAppLayout)
        {
            if (mBackAppType.equalsIgnoreCase("qq"))
            {
                AppUtils.openQq(this);
            }
            else if (mBackAppType.equalsIgnoreCase("wx"))
            {
                AppUtils.openWeChat(this);
            }
        }
    }

    @Override
    protected BaseViewEntity initViewEntity()
    {
        final Intent intent = getIntent();
        String work_id = intent.getStringExtra("workid");
        boolean reqest_for_comment = intent.getBooleanExtra("reqforcomment", false);
        
        if (StringUtils.isBlank(work_id))
        {
            // Fallback when the extra is blank: read workid from the launch URI.
            Uri uri = intent.getData();
            if (uri != null)
            {
                work_id = uri.getQueryParameter("workid");
                if (work_id == null)
                {
                    // workid不在查询参数中时，补上"query?"后重新解析
                    String host = uri.getScheme() + "://";
                    work_id = Uri.parse(host + "query?" + uri.toString().substring(host.length())).getQueryParameter("workid");
                    mIsEnterByUri = true;
                }
            }
        }
        
        // 处理返回APP按钮
        if (StringUtils.isNotBlank(mBackAppType))
        {
            if (mBackAppType.equalsIgnoreCase("qq"))
            {
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回QQ");
            }
            else if (mBackAppType.equalsIgnoreCase("wx"))
            {
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回微信");
            }
        }
        
        // With no id from either source the screen finishes and returns no entity; mIsEnterByUri
        // is reset so onDestroy does not release the player.
        if (StringUtils.isBlank(work_id))
        {
            mIsEnterByUri = false;
            finish();
            return null;
        }
        else
        {
            String from_type = intent.getStringExtra("from_type");
            String from_actId = intent.getStringExtra("from_actid");
            String from_actName = intent.getStringExtra("from_actname");
            String from_pid = intent.getStringExtra("from_pid");
            String from_msg_requestUrl = intent.getStringExtra("formsg_requesturl"); 
            StatInfo statInfo = (StatInfo)intent.getSerializableExtra("statinfo");
            boolean is_play = intent.getBooleanExtra("is_play", false);
            
            // The root layout is cast to RelativeLayout, so the base layout's root must be one for
            // this to succeed.
            mRingDetailEntity = new RingDetailEntity(this, getApplication(), this, work_id, reqest_for_comment, (RelativeLayout) mRootLayout, from_type, from_actId, from_actName,
                    from_pid, from_msg_requestUrl, is_play);
            mRingDetailEntity.setAnalyseParam(statInfo);
        }
        
        return mRingDetailEntity;
    }
    
    /**
     * 返回结果Intent
     */
    @Override
    protected Intent getResultIntent()
    {
        // The result Intent is supplied by the entity.
        return mRingDetailEntity.getResultIntent();
    }
    
    /**
     * 后退按钮被点击
     */
    @Override
    public void onBackBtnClick()
    {
        // The entity handles back first, then the base class back handling runs.
        if (mRingDetailEntity != null)
        {
            mRingDetailEntity.onBackBtnClick();
        }
        
        super.onBackBtnClick();
    }
    
    @Override
    public void onRightNav()
    {
        // The right-nav action is forwarded to the entity.
        mRingDetailEntity.onclickRightBtn();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed while the add-picture comment UI is showing or when hideExpandImage
        // returns true; hideExpandImage is called only if the first check is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mRingDetailEntity.isShowAddPicRingComment() || mRingDetailEntity.hideExpandImage()))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected String getScene()
    {
        return "detail";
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
    protected void onDestroy()
    {
        super.onDestroy();
        //如果是通过URL打开的则需要释放播放器并隐藏通知
        if(mIsEnterByUri)
        {
            // Only URI entries release the shared player and hide its notification when the page
            // closes.
            MyApplication.getInstance().getPlayerService().release();
            RingPlayAtNotificationManager.getInstance().hideNotification();
        }
    }
    
}
