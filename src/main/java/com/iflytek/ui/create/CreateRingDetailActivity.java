/*
 * Detail screen for one work. It reads the work id and context extras from the launching intent
 * and builds a CreateRingDetailEntity that drives the screen. Back, right-nav, key and result
 * requests are forwarded to that entity, and page-timing calls bracket the resumed state.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

public class CreateRingDetailActivity extends BasePH20Activity implements View.OnClickListener {
    /**
     * Intent extra keys; initViewEntity reads the work id, pt, pid, pname, from, theme, act and
     * playing keys.
     */
    public static final String FROM_TYPE_SPEAKER_THEME = "speaker_theme";
    public static final String KEY_ACT_ID = "act_id";
    public static final String KEY_ACT_NAME = "act_name";
    public static final String KEY_DETAIL_COMMENT_TIMES_ADDED = "key_detail_comment_times_added";
    public static final String KEY_DETAIL_PLAY_CATEGORY = "key_detail_play_category";
    public static final String KEY_DETAIL_SHARE_TIMES_ADDED = "key_detail_sahre_times_added";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_IS_PLAYING = "is_play";
    public static final String KEY_PID = "key_pid";
    public static final String KEY_PNAME = "key_pname";
    public static final String KEY_PT = "key_pt";
    public static final String KEY_THEME_ID = "theme_id";
    public static final String KEY_THEME_NAME = "theme_name";
    public static final String KEY_WORK_ID = "workid";
    private CreateRingDetailEntity mEntity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text button replaces the right navigation button.
        this.mDiyView.setVisibility(View.VISIBLE);
        this.mRightNavBtn.setVisibility(View.GONE);
        this.mDiyView.setText("举报");
    }

    /**
     * A blank work id finishes the activity and returns null instead of an entity, so mEntity
     * stays null. Any other missing extra is passed on as null, and isPlaying defaults to false.
     */
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        String awid = intent.getStringExtra(KEY_WORK_ID);
        if (StringUtils.isBlank((CharSequence) awid)) {
            finish();
            return null;
        }
        String pt = intent.getStringExtra(KEY_PT);
        String pid = intent.getStringExtra(KEY_PID);
        String pname = intent.getStringExtra(KEY_PNAME);
        String from = intent.getStringExtra(KEY_FROM);
        String themeId = intent.getStringExtra(KEY_THEME_ID);
        String themeName = intent.getStringExtra(KEY_THEME_NAME);
        String actId = intent.getStringExtra(KEY_ACT_ID);
        String actName = intent.getStringExtra(KEY_ACT_NAME);
        boolean isPlaying = intent.getBooleanExtra(KEY_IS_PLAYING, false);
        this.mEntity = new CreateRingDetailEntity(this, getApplication(), this, awid, (RelativeLayout) this.mRootLayout, pt, pid, pname, from, themeId, themeName, actId, actName, isPlaying);
        return this.mEntity;
    }

    protected Intent getResultIntent() {
        return this.mEntity.getResultIntent();
    }

    /**
     * The entity is told first and then the base handling runs; the null check covers the case
     * where the activity finished early.
     */
    public void onBackBtnClick() {
        if (this.mEntity != null) {
            this.mEntity.onBackBtnClick();
        }
        super.onBackBtnClick();
    }

    public void onRightNav() {
        this.mEntity.onclickRightBtn();
    }

    /**
     * Back is consumed when isShowAddPicRingComment is true, or failing that when hideExpandImage
     * is true; hideExpandImage is only called when the first is false. Other keys always go to the
     * base class. Example: back with isShowAddPicRingComment false and hideExpandImage false
     * returns the base class's result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.mEntity.isShowAddPicRingComment() && !this.mEntity.hideExpandImage()) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public View getRootView() {
        return this.mRootLayout;
    }

    protected String getScene() {
        return "detail";
    }

    /**
     * Page start and page end are paired with resume and pause.
     */
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    public int getTitleLayoutHeight() {
        return this.mTitleRootLayout.getHeight();
    }
}
