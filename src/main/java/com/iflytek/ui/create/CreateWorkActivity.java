/*
 * Hosts the three ringtone-making pages (local music edit, TTS synthesis and recording) as
 * fragments in one container, with a tab bar to switch between them. onCreate binds the tab views
 * and builds the fragments from intent extras. It adds all three in a single transaction and hides
 * all but the start page, which comes from a splash page id or the configured first page. A tab
 * click goes through checkFragmentsData, which asks before leaving a page with unsaved data, and
 * then switchFragment hides and shows fragments and drives their page callbacks by hand. Fragments
 * report a saved work through onWorkSaveSuccess, which decides whether to return a result and
 * close.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.fragment.TTSFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ThemeChecker;

import java.io.File;

/**
 * 
 * <ul>
 * 制作铃声
 * <li>第1页，本地铃声编辑</li>
 * <li>第2页，合成铃声</li>
 * <li>第3页，录音铃声</li>
 * </ul>
 */
@SuppressLint("InflateParams")
public class CreateWorkActivity extends AnimationActivity implements View.OnClickListener
{

    /**
     * Intent extra holding the Bundle that becomes the shared arguments of every page fragment;
     * onCreate also reads the splash flag and push page id from it.
     */
    public static final String KEY_TTS_BUNDLE_PARAM = "tts_bundle_param";
    public static final String KEY_TTSTEMPLATE_RESULT = "key_ttstemplate_result";

    /**
     * Boolean inside the argument bundle; when true, the start page comes from KEY_PUSH_PAGEID or
     * from the configured first page instead of defaulting to local.
     */
    public static final String KEY_ENTER_FROM_SPLASH = "key_enter_from_splash";

    /**
     * Page id string inside the argument bundle; it is used only if it is non-blank and
     * QueryConfigsResult.isPageIdValid accepts it.
     */
    public static final String KEY_PUSH_PAGEID = "key_push_pageid";

    /**
     * Serializable DiyAct extra; it takes priority over KEY_SAVE_THEME and is handed back in the
     * result built by onWorkSaveSuccess.
     */
    public static final String KEY_SAVE_ACT = "key_save_act";

    public static final String KEY_SAVE_THEME = "key_save_theme";

    /**
     * Int extra; only the value KEY_ENTER_TYPE_OF_CATEGORY_DETAIL changes behaviour, making a
     * plain save finish the activity with RESULT_OK.
     */
    public static final String KEY_ENTER_FROM_TYPE = "key_enter_from_type";

    public static final int KEY_ENTER_TYPE_OF_CATEGORY_DETAIL = 100;

    /**
     * Page indexes double as positions in mFragments and as the cases handled by selecthPage and
     * doExit.
     */
    private static final int PAGE_INDEX_LOCAL = 0;

    private static final int PAGE_INDEX_TTS = 1;

    private static final int PAGE_INDEX_RECORD = 2;

    private View mBackBtn;

    private View mTTSLayout;

    private TextView mTTSTV;

    private View mTTSLine;

    private View mRecordLayout;

    private TextView mRecordTV;

    private View mRecordLine;

    private View mLocalLayout;

    private TextView mLocalTV;

    private View mLocalLine;

    private ShareLoginHelper mAuthorizeManager = new ShareLoginHelper();

    /**
     * Both ids stay null unless the intent carried a DiyAct or DiyTheme; a non-blank value in
     * either one sends onWorkSaveSuccess down the return-and-close path and makes
     * needShowSaveWorkVisilibity return false.
     */
    private String mSaveWorkActId;

    private String mSaveWorkThemeId;

    /**
     * At most one of these two is set; the other stays null and is still put into the result
     * intent on save.
     */
    private DiyAct mSaveDiyAct;

    private DiyTheme mSaveTheme;

    private Bundle mParamBundle;

    private FragmentManager mFragmentManager;

    /**
     * 
     * <ul>
     * 页面索引和fragment的index对应
     * <li>{@link CreateWorkActivity#PAGE_INDEX_LOCAL}</li>
     * <li>{@link CreateWorkActivity#PAGE_INDEX_TTS}</li>
     * <li>{@link CreateWorkActivity#PAGE_INDEX_RECORD}</li>
     * </ul>
     */
    private CreateWorkBaseFragment[] mFragments = new CreateWorkBaseFragment[3];

    /**
     * Index of the page whose fragment is shown; switchFragment reads it as the page being left
     * before overwriting it with the target.
     */
    private int mCurPageIndex = 0;

    // 从哪个界面进入制作铃声的类型
    private int mFromtype;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Runs before super.onCreate and setContentView, so any theme it applies is in place
        // before the layout is inflated.
        ThemeChecker.checkTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_work_layout);

        // init has to run before selecthPage at the end of onCreate, because selecthPage recolours
        // the tab views that init binds.
        init();

        // Fills all three slots of mFragments, so the adds below never receive a null fragment.
        initFragment();

        if (mFragments == null)
        {
            finish();
            return;
        }

        mFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // All three pages are added up front in one transaction; the branches below hide two of
        // them, so only the start page is visible after commit.
        transaction.add(com.iflytek.phoneshow.R.id.fragment_container, mFragments[0], "ttsFragment");
        transaction.add(com.iflytek.phoneshow.R.id.fragment_container, mFragments[1], "recordFragment");
        transaction.add(com.iflytek.phoneshow.R.id.fragment_container, mFragments[2], "localmusiceditFragment");

        boolean enterFromSplash = false;

        // 根据splash带的参数跳转到对应页面
        if (mParamBundle != null)
        {
            enterFromSplash = mParamBundle.getBoolean(CreateWorkActivity.KEY_ENTER_FROM_SPLASH, false);
        }
        if (enterFromSplash)
        {
            String pageId = "";
            // pageId is kept only if it is non-blank and valid; otherwise it is cleared so that
            // the configured first page is used.
            if (mParamBundle != null && StringUtils.isNotBlank(pageId = mParamBundle.getString(KEY_PUSH_PAGEID)) && QueryConfigsResult.isPageIdValid(pageId))
            {}
            else
            {
                pageId = "";
            }

            QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
            if (StringUtils.isBlank(pageId))
            {
                // Falls back to the configured first page; if that is also blank, the checks below
                // pick the local page.
                pageId = queryConfigs.mFirstPageId;
            }

            // Only ids beginning with "2" are mapped: "20" gives local, "21" gives TTS and "22"
            // gives record; any other id, such as "23" or "10", opens the local page.
            if (StringUtils.isNotBlank(pageId) && pageId.startsWith("2"))
            {
                if ("20".equals(pageId))
                {
                    mCurPageIndex = PAGE_INDEX_LOCAL;
                    transaction.hide(mFragments[PAGE_INDEX_TTS]);
                    transaction.hide(mFragments[PAGE_INDEX_RECORD]);
                    // Marks the start page active directly, setting mActive in the base fragment.
                    mFragments[0].onPageStart();

                }
                else if ("21".equals(pageId))
                {
                    mCurPageIndex = PAGE_INDEX_TTS;
                    transaction.hide(mFragments[PAGE_INDEX_LOCAL]);
                    transaction.hide(mFragments[PAGE_INDEX_RECORD]);
                    mFragments[1].onPageStart();
                }
                else if ("22".equals(pageId))
                {
                    mCurPageIndex = PAGE_INDEX_RECORD;
                    transaction.hide(mFragments[PAGE_INDEX_LOCAL]);
                    transaction.hide(mFragments[PAGE_INDEX_TTS]);
                    mFragments[2].onPageStart();
                }
                else
                {
                    mCurPageIndex = PAGE_INDEX_LOCAL;
                    transaction.hide(mFragments[PAGE_INDEX_TTS]);
                    transaction.hide(mFragments[PAGE_INDEX_RECORD]);
                    mFragments[0].onPageStart();
                }
            }
            else
            {
                mCurPageIndex = PAGE_INDEX_LOCAL;
                transaction.hide(mFragments[PAGE_INDEX_TTS]);
                transaction.hide(mFragments[PAGE_INDEX_RECORD]);
                mFragments[0].onPageStart();
            }
        }
        else
        {
            // Without the splash flag, the local page is always the start page.
            mCurPageIndex = PAGE_INDEX_LOCAL;
            transaction.hide(mFragments[PAGE_INDEX_TTS]);
            transaction.hide(mFragments[PAGE_INDEX_RECORD]);
            mFragments[0].onPageStart();
        }

        transaction.commit();

        // Highlights the tab that matches the page chosen above.
        selecthPage(mCurPageIndex);
        deleteMyWorksDir();
    }

    /**
     * Removes the my-works directory and everything under it, but only when RingShowReleaseManager
     * reports no task and the path is non-blank and exists.
     */
    private void deleteMyWorksDir()
    {
        if (!RingShowReleaseManager.getInstance().hasTask())
        {
            StoragePaths.getInstance();
            String myWorksDir = StoragePaths.getMyWorksDir();
            if (StringUtils.isNotBlank(myWorksDir))
            {
                File dir = new File(myWorksDir);
                if (dir.exists())
                {
                    StoragePaths.getInstance().deleteRecursive(dir);
                }
            }
        }
    }

    /**
     * Reads the intent extras and builds one fragment per page index. A DiyAct wins over a
     * DiyTheme. With an act, both ids come from it and mSaveTheme stays null. With only a theme,
     * the act id is "" and the theme id is the theme's. With neither, both ids stay null. All
     * three fragments share one argument bundle, which may be null, and one ShareLoginHelper.
     */
    private void initFragment()
    {
        Intent intent = getIntent();
        mParamBundle = intent.getBundleExtra(KEY_TTS_BUNDLE_PARAM);

        mSaveDiyAct = (DiyAct) intent.getSerializableExtra(KEY_SAVE_ACT);
        if (mSaveDiyAct != null)
        {
            mSaveWorkActId = mSaveDiyAct.mId;
            mSaveWorkThemeId = mSaveDiyAct.mThemeId;
        }
        else
        {
            mSaveTheme = (DiyTheme) intent.getSerializableExtra(KEY_SAVE_THEME);
            if (mSaveTheme != null)
            {
                mSaveWorkActId = "";
                mSaveWorkThemeId = mSaveTheme.id;
            }
        }
        // Defaults to 0 when the extra is absent, and 0 is not KEY_ENTER_TYPE_OF_CATEGORY_DETAIL.
        mFromtype = intent.getIntExtra(KEY_ENTER_FROM_TYPE, 0);

        // Each page gets the same ShareLoginHelper, so onActivityResult forwards to one object
        // whichever page started an authorization; the same argument bundle instance is also set
        // on all three fragments.
        mFragments[PAGE_INDEX_LOCAL] = new LocalMusicEditFragment();
        mFragments[PAGE_INDEX_LOCAL].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_LOCAL].setArguments(mParamBundle);

        mFragments[PAGE_INDEX_TTS] = new TTSFragment();
        mFragments[PAGE_INDEX_TTS].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_TTS].setArguments(mParamBundle);

        mFragments[PAGE_INDEX_RECORD] = new RecordRingFragment();
        mFragments[PAGE_INDEX_RECORD].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_RECORD].setArguments(mParamBundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back is offered to each visible fragment in index order; the first one that returns true
        // consumes it, otherwise the activity default runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            for (int i = 0; i < mFragments.length; i++)
            {
                if (mFragments[i] != null && mFragments[i].isVisible())
                {
                    if (mFragments[i].onKeyDown(keyCode, event))
                    {
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Only the first visible fragment receives onResume, which in CreateWorkBaseFragment also
        // marks it active through onPageStart.
        for (int i = 0; i < mFragments.length; i++)
        {
            if (mFragments[i] != null && mFragments[i].isVisible())
            {
                mFragments[i].onResume();
                break;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void init()
    {
        // Each tab layout is a click target handled in onClick; selecthPage recolours each tab's
        // text view and toggles its underline.
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mTTSLayout = findViewById(R.id.tts_layout);
        mTTSLayout.setOnClickListener(this);
        mTTSTV = (TextView) findViewById(R.id.tts_tv);
        mTTSLine = findViewById(R.id.tts_line);

        mRecordLayout = findViewById(R.id.record_layout);
        mRecordLayout.setOnClickListener(this);
        mRecordTV = (TextView) findViewById(R.id.record_tv);
        mRecordLine = findViewById(R.id.record_line);

        mLocalLayout = findViewById(com.iflytek.phoneshow.R.id.local_layout);
        mLocalLayout.setOnClickListener(this);
        mLocalTV = (TextView) findViewById(R.id.local_tv);
        mLocalLine = findViewById(R.id.local_line);
    }

    /**
     * Colours the chosen tab's text with the highlight colour and shows only its underline; the
     * other two tabs get the normal colour state list and hidden lines. An index outside the three
     * pages changes nothing.
     */
    private void selecthPage(int pageIndex)
    {

        ColorStateList normalCSL = getResources().getColorStateList(R.color.create_work_title_nor_textcolor);

        switch (pageIndex)
        {
        case PAGE_INDEX_LOCAL:

            mTTSTV.setTextColor(normalCSL);
            mRecordTV.setTextColor(normalCSL);
            mLocalTV.setTextColor(Color.parseColor("#ff4d97"));

            mTTSLine.setVisibility(View.GONE);
            mRecordLine.setVisibility(View.GONE);
            mLocalLine.setVisibility(View.VISIBLE);
            break;

        case PAGE_INDEX_TTS:

            mTTSTV.setTextColor(Color.parseColor("#ff4d97"));
            mRecordTV.setTextColor(normalCSL);
            mLocalTV.setTextColor(normalCSL);

            mTTSLine.setVisibility(View.VISIBLE);
            mRecordLine.setVisibility(View.GONE);
            mLocalLine.setVisibility(View.GONE);

            break;

        case PAGE_INDEX_RECORD:

            mTTSTV.setTextColor(normalCSL);
            mRecordTV.setTextColor(Color.parseColor("#ff4d97"));
            mLocalTV.setTextColor(normalCSL);

            mTTSLine.setVisibility(View.GONE);
            mRecordLine.setVisibility(View.VISIBLE);
            mLocalLine.setVisibility(View.GONE);

            break;

        default:
            break;
        }
    }

    /**
     * Back-button path. It asks the current page's fragment to handle exit (an exit dialog for
     * local and record, handleBack for TTS) and finishes only when that returns false. Nothing
     * happens if that fragment is not visible.
     */
    private void doExit()
    {
        switch (mCurPageIndex)
        {
        case PAGE_INDEX_LOCAL:
            if (mFragments[PAGE_INDEX_LOCAL].isVisible())
            {
                boolean handleKey = ((LocalMusicEditFragment) mFragments[PAGE_INDEX_LOCAL]).showExitDialog();
                if (!handleKey)
                {
                    finish();
                }
            }
            break;
        case PAGE_INDEX_TTS:
            if (mFragments[PAGE_INDEX_TTS].isVisible())
            {
                boolean handleKey = ((TTSFragment) mFragments[PAGE_INDEX_TTS]).handleBack();
                if (!handleKey)
                {
                    finish();
                }
            }
            break;
        case PAGE_INDEX_RECORD:
            if (mFragments[PAGE_INDEX_RECORD].isVisible())
            {
                boolean handleKey = ((RecordRingFragment) mFragments[PAGE_INDEX_RECORD]).showExitDialog();
                if (!handleKey)
                {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v)
    {

        // Tapping the tab of the page already shown does nothing; any other tab goes through
        // checkFragmentsData, so unsaved work can be confirmed first.
        if (v == mBackBtn)
        {
            doExit();
        }
        else if (v == mTTSLayout)
        {
            if (mCurPageIndex != PAGE_INDEX_TTS)
            {
                checkFragmentsData(PAGE_INDEX_TTS);
            }
        }
        else if (v == mRecordLayout)
        {
            if (mCurPageIndex != PAGE_INDEX_RECORD)
            {
                checkFragmentsData(PAGE_INDEX_RECORD);
            }
        }
        else if (v == mLocalLayout)
        {
            if (mCurPageIndex != PAGE_INDEX_LOCAL)
            {
                checkFragmentsData(PAGE_INDEX_LOCAL);
            }
        }
    }

    /**
     * Expects targetPageIndex in 0..2; a request for the current page does nothing.
     */
    final void switchFragment(int targetPageIndex)
    {
        if (mCurPageIndex != targetPageIndex)
        {
            // Both fragments are read before mCurPageIndex is updated at the end, so fromFragment
            // is the page being left.
            BaseFragment fromFragment = mFragments[mCurPageIndex];
            BaseFragment toFragment = mFragments[targetPageIndex];

            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of the change possibly being lost on restore.
            if (!toFragment.isAdded())
            {
                // 先隐藏当前fragment，add下一个到Activity中
                transaction
                        .hide(fromFragment)
                        .add(com.iflytek.phoneshow.R.id.fragment_container,
                                toFragment).commitAllowingStateLoss();

            }
            else
            {
                // 隐藏当前的fragment，显示下一个
                transaction
                        .hide(fromFragment)
                        .show(toFragment).commitAllowingStateLoss();
            }

            // Page callbacks are driven by hand because hide and show do not pause or resume
            // fragments. The base onPause and onResume already call onPageEnd and onPageStart, so
            // the old page ends with mActive false and the new one with mActive true.
            fromFragment.onPause();
            fromFragment.onPageEnd();
            toFragment.handleInitLogic();
            toFragment.onResume();
            toFragment.onPageStart();

            mCurPageIndex = targetPageIndex;
            selecthPage(mCurPageIndex);
        }

    }

    public String getSaveWorkActId()
    {
        return mSaveWorkActId;
    }

    public String getSaveWorkThemeId()
    {
        return mSaveWorkThemeId;
    }

    /**
     * If the current page reports unsaved data, a confirm dialog is shown and its listener is
     * given the current page and the target index; otherwise the page's data is reset and the
     * switch happens at once.
     */
    private void checkFragmentsData(final int targetPageIndex)
    {

        CreateWorkBaseFragment currPage = mFragments[mCurPageIndex];

        if (currPage.needSaveData())
        {
            String tip = getString(R.string.create_work_exit_tip);
            AskDialog dialog = new AskDialog(this, tip, null, "确定", null, false);
            dialog.setListener(new SwitchFragmentListener(this, currPage, targetPageIndex));

            if (!dialog.isShowing())
            {
                dialog.show();
            }

        }
        else
        {
            currPage.resetData();
            switchFragment(targetPageIndex);
        }
    }

    /**
     * Called when a work is saved; coin is the reward shown in the toast when above 0. With an act
     * or theme id, every player is stopped and RESULT_OK carries the act, theme and a
     * key_need_goto_anthor_activity flag before finishing. From category detail, it finishes with
     * an empty RESULT_OK. Otherwise it only toasts and stays open.
     */
    public void onWorkSaveSuccess(int coin)
    {
        // Set before any branch is taken, so it applies to every save.
        RedPointHelper.getInstance().callShowPending = true;

        // A theme-only entry has an empty act id but a non-blank theme id, so it also takes this
        // branch.
        if (StringUtils.isNotBlank(mSaveWorkActId) || StringUtils.isNotBlank(mSaveWorkThemeId))
        {
            if (coin > 0)
            {
                makeToast("已保存并同步到我的作品\n获得", coin);
            }
            else
            {
                makeToast("已保存并同步到我的作品", 0);
            }

            Intent data = new Intent();
            data.putExtra(KEY_SAVE_ACT, mSaveDiyAct);
            data.putExtra(KEY_SAVE_THEME, mSaveTheme);
            data.putExtra("key_need_goto_anthor_activity", true);

            // All three slots are non-null after initFragment, so each page's player is stopped
            // before the activity finishes.
            for (CreateWorkBaseFragment fragment : mFragments)
            {
                fragment.stopPlayer();
            }
            setResult(RESULT_OK, data);

            finish();
        }

        else
        {
            if (mFromtype == KEY_ENTER_TYPE_OF_CATEGORY_DETAIL)
            {
                if (coin > 0)
                {
                    makeToast("已保存到我的作品\n获得", coin);

                }
                else
                {
                    makeToast("已保存到我的作品", 0);
                }

                setResult(RESULT_OK, new Intent());

                finish();
            }
            else
            {
                if (coin > 0)
                {
                    makeToast("已保存到我的作品\n获得", coin);

                }
                else
                {
                    makeToast("已保存到我的作品", 0);
                }
            }

        }

    }

    /**
     * Builds a custom toast; when extraGold is above 0 it appends a 20x20 coin image span and the
     * amount, so 5 gives the text followed by the icon and "5金币".
     */
    private final void makeToast(String s, int extraGold)
    {
        int screenH = MyApplication.getInstance().screenInfo.height;
        Toast toast = new Toast(this);
        View v = LayoutInflater.from(this).inflate(R.layout.recv_money_toast, null);

        TextView tv = (TextView) v.findViewById(com.iflytek.phoneshow.R.id.toast_text);
        tv.setCompoundDrawables(null, null, null, null);
        tv.setText(s);

        if (extraGold > 0)
        {
            int iconId = R.drawable.mypage_goldcoin;
            CharSequence spanned = HtmlImageHelper
                    .getInstance().getImageSpanned(MyApplication.getInstance().getApplicationContext(), iconId,
                            20, 20);
            tv.append(spanned);
            tv.append(String.format("%1d金币", extraGold));
        }

        toast.setView(v);
        // Top offset is half of the screen height minus 105dp; for example, 1920 px at density 3
        // gives (1920 - 315) / 2 = 802 px from the top.
        int yoffset = (screenH - DensityUtils.dipToPx(105, this)) / 2;
        toast.setGravity(Gravity.TOP, 0, yoffset);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * True only when neither id is set; after a theme entry the act id is "" but the theme id is
     * not blank, so it returns false.
     */
    public boolean needShowSaveWorkVisilibity()
    {
        return StringUtils.isBlank(mSaveWorkActId) && StringUtils.isBlank(mSaveWorkThemeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so that authorization flows started through the shared ShareLoginHelper
        // can complete.
        if (mAuthorizeManager != null)
        {
            mAuthorizeManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

}
