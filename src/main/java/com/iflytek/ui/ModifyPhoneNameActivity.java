/*
 * Lets the user turn the display of a custom phone name on or off and edit that name. The on/off
 * state is kept in the "ring_config" preferences under key "on" and decides which views are
 * visible. The description line previews the custom text followed by the real model, and
 * onFiltered refreshes it as InputFilterWatcher reports filtered text. Saving from onSettled sends
 * a UserProfileRequest through ResponseHandler, and onVolleyResponse writes the new name into
 * AccountInfo and closes with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.config.PrefConfig;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.m_usr.UserProfileRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.InputFilterWatcher;
import com.iflytek.utility.TextLengthUtils;

public class ModifyPhoneNameActivity extends CustomBaseActivity implements
		View.OnClickListener, ResponseHandler.ResponseListener, InputFilterWatcher.FilterResultListener {

	private View phoneInfoLayout;
	private ImageView phoneImage;
	private View editLayout;
	private View dividerLine;
	private EditText descEdit;
	private TextView phoneNameText;
	private TextView phoneDescText;

	/**
	 * Opens the screen for a result with request code 222 and slide animations; loc travels as
	 * "tag_loc" and later prefixes mLoc.
	 */
	public static void start(AnimationActivity ownerActivity, String loc) {
		Intent intent = new Intent(ownerActivity, ModifyPhoneNameActivity.class);
		intent.putExtra("tag_loc", loc);
		ownerActivity.startActivityForResult(intent, 222, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContent(R.layout.modify_phonename);

		// 显示按钮
		phoneInfoLayout = findViewById(R.id.phoneinfo_layout);
		phoneImage = (ImageView) findViewById(R.id.phoneinfo_image);
		phoneInfoLayout.setOnClickListener(this);

		// 输入框所在视图
		editLayout = findViewById(R.id.editinfo_layout);
		dividerLine = findViewById(com.iflytek.phoneshow.R.id.line1);

		// 手机型号
		phoneNameText = (TextView) findViewById(R.id.phone_name);
		String realPhoneModel = UserInfoManager.getInstance().getConfigInfo()
				.getAccountInfo().getRealPhoneModel();
		phoneNameText.setText(realPhoneModel);

		// DIY手机名称
		descEdit = (EditText) findViewById(R.id.edit_view);
		String diyName = UserInfoManager.getInstance().getConfigInfo()
				.getAccountInfo().mDiyPhoneDesc;
		descEdit.setText(diyName);

		// 添加监听器，并设置回调监听对象
		InputFilterWatcher inputFilterWatcher = new InputFilterWatcher(descEdit);
		// Setting listener makes the watcher call onFiltered with the filtered text.
		inputFilterWatcher.listener = this;
		descEdit.addTextChangedListener(inputFilterWatcher);

		// 设置游标位置
		int len = descEdit.getText().toString().length();
		try {
			descEdit.setSelection(len);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 手机名称描述
		phoneDescText = (TextView) findViewById(R.id.phone_name_desc);
		phoneDescText.setText(String.format(
				getString(R.string.modify_phone_desc), diyName + realPhoneModel));

		// The first visibility comes from preferences and defaults to hidden when the key is
		// absent.
		boolean on = loadDiyPhoneEnabled();
		setDiyViewsVisible(on);

		setTitleText("爱机机型");

		setRightButtonVisibility(View.VISIBLE);
		// Appends this page's name to the caller's location; for example loc "A" becomes "A|爱机机型".
		mLoc = getIntent().getStringExtra("tag_loc") + "|爱机机型";
		mLocName = "爱机机型";
		mLocType = NewStat.LOCTYPE_EDITPHONENAME;
	}

	/**
	 * Holds the last value saved in this process; loadDiyPhoneEnabled reads preferences rather
	 * than this field.
	 */
	private static boolean diyPhoneEnabled;

	/**
	 * 存储DIY手机显示状态
	 * 
	 * @param enabled
	 *            true表示显示，false表示隐藏
	 */
	public static void saveDiyPhoneEnabled(boolean enabled) {
		// Each call opens, writes and closes the "ring_config" store.
		diyPhoneEnabled = enabled;
		PrefConfig config = new PrefConfig();
		config.open("ring_config");
		config.putBoolean("on", diyPhoneEnabled);
		config.close();
	}

	/**
	 * 加载DIY手机显示状态
	 * 
	 * @return true表示显示，false表示隐藏
	 */
	public static boolean loadDiyPhoneEnabled() {
		PrefConfig config = new PrefConfig();
		config.open("ring_config");
		boolean on = config.getBoolean("on", false);
		config.close();
		return on;
	}

	/**
	 * 设置DIY手机视图的显示状态
	 * 
	 * @param visible
	 *            true表示显示， false表示不显示
	 */
	private void setDiyViewsVisible(boolean visible) {
		// Switches the toggle image and shows or hides the edit area, preview text and divider
		// together.
		if (visible) {
			phoneImage.setImageResource(R.drawable.handset_open);
			editLayout.setVisibility(View.VISIBLE);
			phoneDescText.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			phoneImage.setImageResource(R.drawable.handset_close);
			editLayout.setVisibility(View.GONE);
			phoneDescText.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onSettled() {

		// The visibility of the edit area stands for the toggle state: when it is hidden, nothing
		// is sent and the page just closes.
		if (editLayout.getVisibility() != View.VISIBLE) {
			// 如果未显示DIY手机输入框，直接返回上一页
			finish();
		} else {
			// 如果已显示DIY手机输入框，则修改用户资料，后退操作需要等请求返回结果
			Editable text = descEdit.getText();
			String nickname = "";
			if (text != null) {
				nickname = text.toString();
				if (nickname == null) {
					nickname = "";
				}
			}

			boolean isNumberOutOfBorder = false;
			if (nickname != null) {
				int weightedLen = TextLengthUtils.countWeightedLength(nickname,
						"[^\\x00-\\xff]");
				// The limit here is 10 weighted units, against 12 for nicknames; the weight comes
				// from TextLengthUtils with a pattern for characters above 0xFF.
				isNumberOutOfBorder = weightedLen > 10;
				if (isNumberOutOfBorder) {
					String tip = getString(R.string.outof_phone_name);
					toast(tip);
				}
			}

			if (isNumberOutOfBorder) {

				return;

			} else {

				/* 添加统计 */
				analyseUserOptStat(mLoc, "", "", "12", 0,
						null);

				UserInfoManager.getInstance()
						.getConfigInfo().getAccountInfo();

				String trueNickName = nickname;
				if (nickname == null) {
					trueNickName = "";
				}

				// Only the custom name is passed to UserProfileRequest, and the loading dialog
				// allows 30 seconds before onTimeout runs.
				UserProfileRequest req = new UserProfileRequest(trueNickName);

				ResponseHandler.execute(req, this).start();

				showLoadingDialog(30 * 1000, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		// 取消未完成的请求
		VolleyRequests.cancelAllByTag(Integer.valueOf(269));
		// Requests tagged 269 are cancelled here, in onCancel and in onTimeout, before the
		// activity is torn down.
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消未完成的请求
		VolleyRequests.cancelAllByTag(Integer.valueOf(269));
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int reqId) {
		VolleyRequests.cancelAllByTag(Integer.valueOf(269));

		toast(com.iflytek.phoneshow.R.string.network_timeout);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean isIOException, StatItem statItem) {
		// The dialog is closed first for every outcome; an IO error or a null result shows a retry
		// toast.
		dismissLoadingDialog();
		if (isIOException || result == null) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
		} else if (result != null && result.requestSuccess()) {
			/*
			 * 添加服务器日志
			 */
			analyseServerStat1(mLoc, "", "", "14", "1", "成功", "",
					statItem, 0, null);
			// 修改成功提示
			Toast.makeText(MyApplication.getInstance(), "修改成功",
					Toast.LENGTH_LONG).show();
			// 更新用户信息
			UserInfoManager.getInstance().getConfigInfo().getAccountInfo().mDiyPhoneDesc = descEdit
					.getText().toString();

			// 关闭页面
			setResult(RESULT_OK);
			// On success the stored description becomes the field's text at response time; the
			// toast uses the application context because the activity finishes right after.
			finish();
		} else {
			/*
			 * 添加服务器日志
			 */
			analyseServerStat1(mLoc, "", "", "14", "0",
					result.getReturnDesc(), result.getReturnCode(), statItem,
					0, null);
			// On failure the server's description and code go into the stat log, and the
			// description is shown as a toast.
			toast(result.getReturnDesc());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneinfo_layout:// 切换DIY手机显示
			// RESULT_OK is set on every toggle, so the caller gets it even if the name is never
			// saved; the preference is flipped from its stored value, not from the views.
			setResult(RESULT_OK);
			boolean on = loadDiyPhoneEnabled();
			saveDiyPhoneEnabled(!on);
			setDiyViewsVisible(!on);
			break;
		}
	}

	@Override
	public final void onFiltered(String text) {
		// The preview is rebuilt from the filtered text plus the real model each time the watcher
		// reports.
		String realPhoneModel = UserInfoManager.getInstance().getConfigInfo()
				.getAccountInfo().getRealPhoneModel();
		phoneDescText.setText(String.format(
				getString(R.string.modify_phone_desc), text + realPhoneModel));
	}

}
