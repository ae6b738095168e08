/*
 * Shows the call-show theme now in use as a live preview, with a switch to turn it off, a list of
 * past themes, and a button that appears only when no theme is active. Each time the screen
 * resumes, it asks ThemeHelper for the theme in use. It then finds that theme's theme.json under
 * its cache path and loads it into the preview view, closing the screen if the file is missing or
 * fails to load. Themes posted as EventBusValue while the screen is resumed are loaded the same
 * way. Switching off closes the theme, stops the call-show service and resets the preview area.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.views.Switch;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.view.a.e;

import java.io.File;

public class MyPhoneShowActivity extends ActivityMode implements View.OnClickListener{

	@e(a = "swichTextBg")
	View swichTextBg;
	@e(a = "defView")
	View defView;
	@e(a = "backBtn")
	private ImageView backBtn;

	@e(a = "rightBtn")
	private ImageView rightBtn;

	@e(a = "showView")
	private ThemeShowView showView;

	@e(a = "swichBtn")
	private Switch swichBtn;

	@e(a = "swichText")
	TextView swichText;

	@e(a = "noThemeBtn")
	private Button noThemeBtn;

	/**
	 * History-mode theme list added in onInit2Params; after each toggle the switch listener asks
	 * it to refresh its adapter and its clear-history UI.
	 */
	ThemePageFragment fragment;

    /**
     * Theme currently previewed. onResume compares its uuid with the theme in use, so the preview
     * reloads only when the active theme has changed. It is set to null whenever no theme is in
     * use or the switch is turned off.
     */
    ThemeDetailInfo myTheme;

	@Override
	protected int onGetLayoutId() {
		return R.layout.phoneshow_activity_my_phone_show;
	}

	@Override
	protected void onInit1Views() {
		backBtn.setImageResource(R.drawable.phoneshow_ic_back_write);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onInit2Params() {
		fragment = new ThemePageFragment();
		fragment.setThemeType(ThemePageFragment.THEME_TYPE_HISTORY);
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.contentView, fragment);
		// Committed with state loss allowed, so the transaction is not rejected if the activity
		// state has already been saved.
		transaction.commitAllowingStateLoss();

		updateNoThemeBtnUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Registered here and unregistered in onPause, so theme events are only received while the
        // screen is resumed.
        EventBusManager.getEventBusInstance().register(this);
		if(showView!=null) {
			showView.startMultImage();
		}
		updateNoThemeBtnUI();
        ThemeDetailInfo themeInUse = ThemeHelper.getInstance().findUse();
        if (themeInUse == null) {
			myTheme = null;
			swichTextBg.setVisibility(View.GONE);
			defView.setVisibility(View.VISIBLE);
        } else if (myTheme == null || !myTheme.uuid.equals(themeInUse.uuid)){
            myTheme = themeInUse;
			String fileName = CacheUtil.getThemePath(themeInUse.uuid);
			// Searches the theme's cache folder for theme.json and uses the first match as the
			// config file; if none is found, the screen closes.
			File[] folder = FileUtils.searchFile(new File(fileName), true, true, "theme.json", true);
			if (LengthUtils.isEmpty(folder)) {
				Toast.makeText(mActivity, "没有查找到您的主题!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if(!showView.showThemeWithConfigFile(folder[0].getAbsolutePath())){
					Toast.makeText(mActivity,"该主题已被损坏!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// setChecked notifies the listener only when the state actually changes, so
					// the "close" label is set through the listener only if the switch was off.
					swichBtn.setChecked(true);
					swichTextBg.setVisibility(View.VISIBLE);
					defView.setVisibility(View.GONE);
				}
			}
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(showView!=null) {
			showView.stopMultImage();
		}
        EventBusManager.getEventBusInstance().unregister(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

    /**
     * Event payload carrying the theme to preview; themeType is not read anywhere in this class.
     */
    public static class EventBusValue {
        public final ThemeDetailInfo value;
		public final String themeType;
        public EventBusValue(ThemeDetailInfo value, String themeType) {
			this.themeType = themeType;
            this.value = value;
        }
    }

	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusValue value) {
        myTheme = value.value;
        String fileName = CacheUtil.getThemePath(myTheme.uuid);
        File[] folder = FileUtils.searchFile(new File(fileName), true, true, "theme.json", true);
        if (LengthUtils.isEmpty(folder)) {
            Toast.makeText(mActivity, "没有查找到您的主题!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (!showView.showThemeWithConfigFile(folder[0].getAbsolutePath())) {
                Toast.makeText(mActivity, "该主题已被损坏!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
				defView.setVisibility(View.GONE);
				swichText.setText("关闭来电秀");
				swichTextBg.setVisibility(View.VISIBLE);
                swichBtn.setChecked(true);
				updateNoThemeBtnUI();
            }
       }
    }

	@Override
	protected void onInit3Listeners() {
		swichBtn.setOnCheckedChangeListener(getOnCheckedChangeListener());

		backBtn.setOnClickListener(this);
		noThemeBtn.setOnClickListener(this);
	}

	public static void startActivity(Context context) {
		// PhoneShowAPI.cancelMoveRes is called before the screen is launched.
		PhoneShowAPI.cancelMoveRes();
		BaseActivity.startActivity(context, MyPhoneShowActivity.class);
	}

	private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(final CompoundButton buttonView,
												   final boolean isChecked) {
				// Turning the switch on only changes the label; it does not enable a theme here.
				if (isChecked) {
					swichText.setText("关闭来电秀");
				} else {
					// Turning off closes the theme, posts a statistics event, resets the preview
					// area, clears the current call-show theme and stops CallShowService2, in that
					// order.
					ThemeHelper.getInstance().closeTheme();
					myTheme = null;
					// 统计
					PhoneShowAPI.EventStatistics value =
							new PhoneShowAPI.EventStatistics("action_phone_show_shutdown_theme");
					EventBusManager.getEventBusInstance().post(value);
					swichText.setText("打开来电秀");
					if(fragment!=null) {
						fragment.updateAdapter();
					}
					defView.setVisibility(View.VISIBLE);
					swichTextBg.setVisibility(View.GONE);
					// 更新curPhoneShowTheme
					CallShowLocalManager.getInstance().updateCurPhoneShowTheme(null);
					// 通知手机秀关闭
					CallShowService2.stopService(mActivity);
				}
				// Runs after either branch, so the history list and the no-theme button both
				// reflect the new switch state.
				fragment.updateClearHistoryUI();
				updateNoThemeBtnUI();
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}else if (v == rightBtn) {
		}else if (v == noThemeBtn) {
			// The back_action broadcast goes out before the screen finishes.
			sendBackBroadcast();
			finish();
		}
	}

	private void sendBackBroadcast() {
		Intent intent = new Intent();
		intent.setAction("back_action");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Shows the no-theme button only while ThemeHelper reports no theme in use; it is called on
	 * init, on resume, after a theme event and after each toggle.
	 */
	final void updateNoThemeBtnUI() {
		ThemeDetailInfo themeInUse = ThemeHelper.getInstance().findUse();
		if (themeInUse == null) {
			noThemeBtn.setVisibility(View.VISIBLE);
		} else {
			noThemeBtn.setVisibility(View.GONE);
		}
	}

}
