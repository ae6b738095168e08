/*
 * Lets the user check whether the call-show preview can be drawn as a top-level window. On each
 * resume, a delayed task calls showCheckWindow. That method builds a preview from the theme in
 * use, or else the first theme, or else a plain image, and hands it to one of two window managers.
 * When the window cannot be shown, a shade appears, and for the setting-theme check type a button
 * that opens PermissionActivity1 also appears. Pause, back, the back button and destroy clear both
 * managers' windows.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.DefaultPermissionAlertWindowManager;
import com.iflytek.phoneshow.services.TestPhoneShowWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.views.SquareImageView;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.view.a.e;

public class TestPhoneShowActivity extends ActivityMode implements View.OnClickListener {
    public static final String USER_CHECK = "user_check";
    /**
     * These check-type values are compared with checkType ignoring case. Only
     * WHEN_SETTING_THEME_CHECK makes the permission button appear.
     */
    public static final String WHEN_SETTING_THEME_CHECK = "when_setting_theme_chechck";
    @e(a = "backBtn")
    private View backBtn;
    private String checkType;
    @e(a = "goPermission")
    private View goPermission;
    /**
     * Bound to the main looper so the posted check runs on the UI thread. onPause removes every
     * pending message from it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    @e(a = "rightBtn")
    private View rightBtn;
    @e(a = "showViewShade")
    private ImageView showViewShade;
    @e(a = "titleView")
    private TextView titleView;

    ThemeDetailInfo curThemeDetailInfo;

    /**
     * The theme is read once, when the instance is built. showCheckWindow may later replace it
     * with the first theme.
     */
    public TestPhoneShowActivity() {
        this.curThemeDetailInfo = ThemeHelper.getInstance().findUse();
    }

    public static void startActivity(Context context, String checkType) {
        Intent intent = new Intent();
        intent.putExtra("check_Type", checkType);
        BaseActivity.startActivity(context, intent, TestPhoneShowActivity.class);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_activity_test_phoneshow;
    }

    @Override
    protected void onInit1Views() {
        // Null when the extra is absent. In that case showCheckWindow changes the shade but leaves
        // goPermission's visibility alone.
        this.checkType = getIntent().getStringExtra("check_Type");
        this.titleView.setText("\u6765\u7535\u79c0\u663e\u793a\u68c0\u6d4b");
        this.backBtn.setOnClickListener(this);
        this.rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onInit2Params() {
    }

    @Override
    protected void onInit3Listeners() {
    }

    /**
     * When no theme is in use, the first stored theme is taken and applied with settingTheme. The
     * preview uses a fixed phone number and location and loads the theme from its cached
     * directory. If there is still no theme, a SquareImageView with a bundled drawable is shown
     * through DefaultPermissionAlertWindowManager. A false result from either manager shows the
     * shade.
     */
    final void showCheckWindow() {
        if (this.curThemeDetailInfo == null) {
            ThemeDetailInfo defaultThemeDetailInfo = ThemeHelper.getInstance().findFirst();
            this.curThemeDetailInfo = defaultThemeDetailInfo;
            if (defaultThemeDetailInfo != null) {
                ThemeHelper.getInstance().settingTheme(this.curThemeDetailInfo);
            }
        }
        boolean result = false;
        if (this.curThemeDetailInfo != null) {
            ThemeShowView view = new ThemeShowView(this.mActivity);
            view.setMode(ThemeShowView.Mode.MODE_PREVIEW);
            view.setPhoneNumber("13888888888");
            view.setPhoneNumberLocation("\u5317\u4eac");
            view.showThemeWithDir(CacheUtil.getThemePath(this.curThemeDetailInfo.uuid));
            result = TestPhoneShowWindowManager.showTestTopWindow(this.mActivity.getApplicationContext(), view);
        } else {
            SquareImageView defaultImageView = new SquareImageView(this.mActivity.getApplicationContext());
            defaultImageView.setImageResource(R.drawable.phoneshow_hi);
            result = DefaultPermissionAlertWindowManager.showTestTopWindow(this.mActivity.getApplicationContext(), defaultImageView);
        }
        if (!result) {
            this.showViewShade.setVisibility(View.VISIBLE);
            if (this.checkType != null) {
                // Example: "WHEN_SETTING_THEME_CHECK" in any letter case shows goPermission and
                // wires its click. "user_check" hides it.
                if (WHEN_SETTING_THEME_CHECK.equalsIgnoreCase(this.checkType)) {
                    this.goPermission.setVisibility(View.VISIBLE);
                    this.goPermission.setOnClickListener(this);
                } else {
                    this.goPermission.setVisibility(View.GONE);
                }
            }
        } else {
            this.showViewShade.setVisibility(View.GONE);
            if (this.checkType != null) {
                this.goPermission.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs showCheckWindow 400 ms after each resume. onPause cancels it if the activity leaves
        // first, so no window is added while paused.
        this.mHandler.postDelayed(new ShowCheckWindowRunnable(this), 400);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            // Both managers are cleared because showCheckWindow may have used either one.
            TestPhoneShowWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
            DefaultPermissionAlertWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
            this.mActivity.finish();
        } else if (id == R.id.goPermission) {
            PermissionActivity1.startActivity(this.mActivity);
        }
    }

    @Override
    protected void onBackPressed() {
        TestPhoneShowWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        DefaultPermissionAlertWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pending checks are dropped before the windows are cleared, so a check still waiting
        // cannot put a window back after pause.
        this.mHandler.removeCallbacksAndMessages(null);
        TestPhoneShowWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        DefaultPermissionAlertWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        TestPhoneShowWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        DefaultPermissionAlertWindowManager.clearCurrentTopWindow(this.mActivity.getApplicationContext());
        super.onDestroy();
    }
}
