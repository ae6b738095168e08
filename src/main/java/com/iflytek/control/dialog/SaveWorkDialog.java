/*
 * Collects a work's name, an optional description and its visibility, then saves the work to the
 * server, uploading a local audio file first when no audio URL is set yet. The OK click needs a
 * non-blank name and a login; without a login it opens a login screen with request 1003, and
 * onLoginResult retries. For modes 1 and 2 without a URL, MultiFileUploader runs while
 * UploadProgressDialog replaces this dialog. Progress and errors go to the UI thread, and the V5
 * result goes through mHandler to UploadResultTask, which calls saveWork. saveWork shows a
 * TimeoutDialog, and onVolleyResponse passes request code 229 to handleSaveResult.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;
import com.iflytek.utility.ViewAnimations;

@SuppressLint("InflateParams")
public final class SaveWorkDialog extends Dialog implements DialogInterface.OnDismissListener,
		View.OnClickListener, UploadProgressDialog.UploadDialogListener, TimeoutDialog.TimeoutListener,
		ResponseHandler.ResponseListener, MultiFileUploader.UploadListener {
	public interface SaveWorkCallback {
		void onSaveWorkSuccess(String workNo, String url, int scoreAdd,
				boolean privateVisible);

		void onSaveWorkFailed();
	}

	protected Context mContext;
	private Fragment mFragment;
	private View mNameTipView;
	private TextView mNameTipSample;
	protected EditText mNameEdit;
	protected EditText mDescEdit;

	protected View mCancelButton;
	protected View mVisibilityView; // 可见范围
	protected ImageView mVisibilityIcon; // 可见,不可见图标
	protected View mOkButton;
	private String mTitle;
	protected String mCategory;
	protected String mWorkName;
	protected String mFilePath;
	protected boolean mShowVisibility;
	protected Handler mHandler;
	private TextView mTitleView;
	protected TimeoutDialog mLoadingDialog;
	/**
	 * Case label in onTimeout and CancelListener: a loading dialog whose timeoutId equals 1002
	 * cancels the upload instead of Volley requests.
	 */
	protected final int mRequestCode = 1002; // 上传音频
	protected SaveWorkCallback mCallback;
	protected MultiFileUploader mUploader;
	/**
	 * A single Toast is reused, so a new message replaces the text on screen instead of queueing.
	 */
	private Toast mToast = null;
	protected String mSrcId;
	protected String mExtraId;
	protected String mExtraName;
	private String mMediaType;
	// 一级标签
	protected String mPrimaryTag;
	// 二级标签
	protected String mSecondaryTag;
	// 作品来源：0 明星播报；1 录音；2 本地文件
	protected int mMode = -1;
	protected StatInfo mStatInfo;
	protected String mAudioUrl;
	// 可见状态
	protected boolean mVisible = false;
	/**
	 * Created only in the upload branch of checkAndSave. uploadAudio and the three Runnable tasks
	 * all dereference it, so they depend on that branch having run.
	 */
	UploadProgressDialog mProgressDialog;
	/**
	 * Package-visible; when true, handleSaveResult skips the failure toast but still calls
	 * onSaveWorkFailed.
	 */
	boolean mSilent;
	/**
	 * Shared with ProgressUpdateTask, which counts it modulo 5; uploadAudio resets it.
	 */
	int mProgressCounter = 0;

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		if (v == mVisibilityIcon) {
			// Tapping the icon toggles visibility and redraws the icon at once.
			mVisible = !mVisible;
			refreshVisibilityIcon();
		} else if (v == mCancelButton) {
			dismiss();
			// The dialog is dismissed before the cancel event is reported.
			reportEvent("15");
		} else if (v == mOkButton) {
			// Reported before validation, so each OK tap is counted even when nothing is saved.
			reportEvent("12");
			checkAndSave();
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dlg, int timeoutId) {
		dismissLoadingDialog();
		showToastResId(R.string.network_timeout);
		if (dlg instanceof TimeoutDialog) {
			// timeoutId decides what to stop: 229 and 234 cancel pending Volley requests tagged
			// with that number, 229 being the save request that onVolleyResponse handles, and
			// mRequestCode stops the upload.
			switch (dlg.timeoutId) {
			case 229:
				VolleyRequests.cancelAllByTag(Integer.valueOf(229));
				break;
			case 234:
				VolleyRequests.cancelAllByTag(Integer.valueOf(234));
				break;
			case mRequestCode:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies the same cancellation as onTimeout when a loading dialog is cancelled. It is also
	 * installed on this dialog, but here the instanceof check fails, so cancelling this dialog
	 * stops nothing.
	 */
	private final class CancelListener implements
			DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog instanceof TimeoutDialog) {
				switch (((TimeoutDialog) dialog).timeoutId) {
				case 229:
					VolleyRequests.cancelAllByTag(Integer.valueOf(229));
					break;
				case 234:
					VolleyRequests.cancelAllByTag(Integer.valueOf(234));
					break;
				case mRequestCode:
					cancelUpload();
					break;
				default:
					break;
				}
			}
		}
	}

	public SaveWorkDialog(Context context, BaseFragment fragment, String title,
			String category, String workName, String filePath, int mode,
			boolean showVisibility, Handler handler, SaveWorkCallback callback) {
		super(context);
		mContext = context;
		mFragment = fragment;
		mTitle = title;
		mCategory = category;
		mWorkName = workName;
		mFilePath = filePath;
		mMode = mode;
		mShowVisibility = showVisibility;
		mHandler = handler;
		mCallback = callback;

		/**
		 * 设置窗口背景透明
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置透明
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);

		View root = LayoutInflater.from(MyApplication.getInstance()).inflate(
				com.iflytek.ringdiyclient.R.layout.save_work_layout, null);
		mCancelButton = root.findViewById(R.id.dlg_cancel);
		mVisibilityView = root.findViewById(com.iflytek.ringdiyclient.R.id.select_visibility);
		mTitleView = (TextView) root.findViewById(R.id.title);
		mNameTipView = root.findViewById(com.iflytek.ringdiyclient.R.id.name_tip_view);
		mNameTipSample = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.name_tip_sample);
		mNameEdit = (EditText) root.findViewById(com.iflytek.ringdiyclient.R.id.edit_work_name);
		mDescEdit = (EditText) root.findViewById(com.iflytek.ringdiyclient.R.id.edit_work_desc);
		mVisibilityIcon = (ImageView) root
				.findViewById(com.iflytek.ringdiyclient.R.id.visibility_select_iv);
		mOkButton = root.findViewById(R.id.dlg_ok);

		// Only the row is hidden; mVisible keeps its false default and is still sent.
		if (mShowVisibility) {
			mVisibilityView.setVisibility(View.VISIBLE);
		} else {
			mVisibilityView.setVisibility(View.GONE);
		}

		mCancelButton.setOnClickListener(this);
		mVisibilityIcon.setOnClickListener(this);
		mOkButton.setOnClickListener(this);

		mTitleView.setText(mTitle);
		mNameEdit.addTextChangedListener(new EditNameWatcher(this));
		// Description input is capped at 30 by InputLengthFilter, with no characters filtered out.
		InputLengthFilter inputFilter = new InputLengthFilter(mContext);
		inputFilter.setFilterRegex("");
		inputFilter.setMaxLength(30);
		mDescEdit.setFilters(new InputFilter[] { inputFilter });
		refreshVisibilityIcon();
		setOnCancelListener(new CancelListener());
		// A preset name longer than 26 Chinese characters, counted by countChineseChars, is cut
		// first. The append also triggers EditNameWatcher, which then applies its own weighted 26
		// limit.
		if (StringUtils.isNotBlank(mWorkName)) {
			mNameEdit.setText("");
			if (TextLengthUtils.countChineseChars(mWorkName) > 26) {
				mNameEdit.append(StringUtils.truncateChinese(mWorkName));
			} else {
				mNameEdit.append(mWorkName);
			}
		}

		// Mode 2 (local file) and mode 1 (recording) show a tip whose first 11 or 9 characters are
		// grey and the rest orange. The string resources must be at least that long, or setSpan
		// throws.
		if (mMode == 2) {
			mNameTipView.setVisibility(View.VISIBLE);

			String tip = mContext.getResources().getString(
					com.iflytek.ringdiyclient.R.string.save_work_name_tip_sample_local);
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#c4c4c4")), 0,
					11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9c00")),
					11, tip.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mNameTipSample.setText(style);
			mNameEdit.setHint(com.iflytek.ringdiyclient.R.string.save_work_name_tip_hint_local);

		} else if (mMode == 1) {
			mNameTipView.setVisibility(View.VISIBLE);

			String tip = mContext.getResources().getString(
					com.iflytek.ringdiyclient.R.string.save_work_name_tip_sample_record);
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#c4c4c4")), 0,
					9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9c00")),
					9, tip.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mNameTipSample.setText(style);
			mNameEdit.setHint(com.iflytek.ringdiyclient.R.string.save_work_name_tip_hint_record);

		} else {
			mNameTipView.setVisibility(View.GONE);
		}

		setContentView(root);

		// The back key then reports the same cancel event as the cancel button.
		setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * saveWork copies id into spId, name into voiceId, ttsid into ttsId, and mediatype into the
	 * protocol constructor.
	 */
	public final void setWorkInfo(String id, String ttsid, String name,
			String mediatype) {
		mSrcId = id;
		mExtraId = ttsid;
		mExtraName = name;
		mMediaType = mediatype;
	}

	/**
	 * The secondary tag comes first and goes to activityNo, the primary tag to themeNo. Blank
	 * values become "", so neither field is ever null.
	 */
	public final void setTags(String secondTags, String primaryTags) {
		this.mSecondaryTag = secondTags;
		this.mPrimaryTag = primaryTags;

		if (StringUtils.isBlank(mSecondaryTag)) {
			mSecondaryTag = "";
		}

		if (StringUtils.isBlank(mPrimaryTag)) {
			mPrimaryTag = "";
		}
	}

	/**
	 * A non-blank URL makes modes 1 and 2 skip the upload and save directly.
	 */
	public final void setAudioPath(String path) {
		mAudioUrl = path;
	}

	private void refreshVisibilityIcon() {
		if (mVisibilityIcon != null) {
			if (mVisible) {
				mVisibilityIcon
						.setImageResource(com.iflytek.ringdiyclient.R.drawable.visibility_true);
			} else {
				mVisibilityIcon
						.setImageResource(com.iflytek.ringdiyclient.R.drawable.visibility_false);
			}
		}
	}

	private void checkAndSave() {
		String name = mNameEdit.getText().toString();
		// A blank name shakes the field and stops here.
		if (StringUtils.isBlank(name)) {
			ViewAnimations.startShakeAnimation(mNameEdit);
			showToast("你的作品还没命名呢");
		} else {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			// A missing config counts as logged out.
			final boolean isLogin = (config != null && config.isLogin());
			if (isLogin) {
				// The name is stored only once logged in, since saveWork reads mWorkName.
				mWorkName = name;
				KeyboardUtils.hideKeyboard(mNameEdit);
				switch (mMode) {
				case 0:
					// 最后合成的明星播报音频----线上地址
					if (!StringUtils.isNotBlank(mAudioUrl)) {
						showToast("明星播报出错，请重新制作保存");
						return;
					}
					break;
				case 1:
				case 2:
					// With no URL but a file path, the upload starts, this dialog closes, and
					// saving continues in UploadResultTask. With a URL set, the code falls through
					// to saveWork.
					if (StringUtils.isBlank(mAudioUrl)) {
						if (StringUtils.isBlank(mFilePath)) {
							showToast("本地文件不存在,请重新制作保存");
							return;
						} else {
							mProgressDialog = new UploadProgressDialog(
									mContext,
									mContext.getString(com.iflytek.ringdiyclient.R.string.uploadfile_error_tip),
									this);
							mProgressDialog.show();
							uploadAudio();
							this.dismiss();
							return;
						}
					}
					break;
				default:
					// Any other mode, including the default -1, does nothing.
					return;
				}
				saveWork("0");
			} else {
				Intent intent = new Intent(mContext,
						LoginAndBindActivity.class);
				intent.putExtra("login_bind_type", 0);
				intent.putExtra("r_finish_anim_id",
						com.iflytek.ringdiyclient.R.anim.push_right_out);
				// The login screen opens from the fragment when one was given; otherwise mContext
				// must be an AnimationActivity. The caller must forward the result of request 1003
				// to onLoginResult.
				if (mFragment != null) {
					((BaseFragment) mFragment)
							.startActivityForResult(
									intent,
									1003,
									com.iflytek.ringdiyclient.R.anim.push_left_in,
									R.anim.ani_none);
				} else {
					((AnimationActivity) mContext)
							.startActivityForResult(
									intent,
									1003,
									com.iflytek.ringdiyclient.R.anim.push_left_in,
									R.anim.ani_none);
				}
			}
		}
	}

	@Override
	public final void onUploadClickOk() {
		// Retry from the progress dialog: a new uploader replaces the old one, and the existing
		// mProgressDialog is reused.
		this.uploadAudio();
	}

	@Override
	public final void onUploadClickCancel() {
		this.cancelUpload();
	}

	public final void onLoginResult(int resultCode, int requestCode) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1003) {
			// Re-runs the whole check, so the name and the fresh login state are read again.
			checkAndSave();
		}
	}

	// 保存作品
	final void saveWork(String format) {
		// Without an audio URL, nothing is sent and no callback fires.
		if (StringUtils.isBlank(mAudioUrl)) {
			LogUtil.logError("dev_user", "必传参数为空");
			return;
		}

		SaveWorkProtocol protocol;
		if (mVisible) {
			protocol = new SaveWorkProtocol(mAudioUrl, mWorkName, format, "1",
					mMediaType);
		} else {
			protocol = new SaveWorkProtocol(mAudioUrl, mWorkName, format, "2",
					mMediaType);
		}

		protocol.themeNo = mPrimaryTag;
		protocol.activityNo = mSecondaryTag;
		protocol.awardWord = "";
		// handleSaveResult reports a blank mCategory as privateVisible, so this value drives both
		// the request and the callback.
		protocol.workNo = mCategory;
		protocol.spId = mSrcId;
		protocol.voiceId = mExtraName;
		protocol.ttsId = mExtraId;

		String desc = mDescEdit.getText().toString();
		// A blank description leaves the protocol field unset.
		if (StringUtils.isNotBlank(desc)) {
			protocol.description = desc;
		}

		// A loading dialog still on screen is reused: its timeout restarts and it is pointed at
		// this request type. Otherwise it is replaced with a new one whose timeout value is 30000.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.restartTimeout();
			mLoadingDialog.timeoutId = protocol.requestType;
		} else {
			int requestType = protocol.requestType;
			// 关闭上一次的加载框
			dismissLoadingDialog();
			mLoadingDialog = new TimeoutDialog(mContext);
			mLoadingDialog.timeoutId = requestType;
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.timeout = 30000;
			mLoadingDialog.setOnCancelListener(new CancelListener());
			mLoadingDialog.timeoutListener = this;
			mLoadingDialog.show();
		}

		// This dialog is the response listener, so the result arrives in onVolleyResponse.
		ResponseHandler.execute(protocol, this).start();
	}

	private void uploadAudio() {
		mUploader = new MultiFileUploader();
		mUploader.addFilePath(mFilePath);
		if (mMode == 2) {
			// In mode 2 the extension picks the upload format, mp3 or aac; any other extension
			// leaves setUploader uncalled. Mode 1 always uses aac.
			if (mFilePath.endsWith("mp3")) {
				mUploader.setUploader(new UploadWorkProtocol("mp3"));
			} else if (mFilePath.endsWith("aac")) {
				mUploader.setUploader(new UploadWorkProtocol("aac"));
			}
		} else if (mMode == 1) {
			mUploader.setUploader(new UploadWorkProtocol("aac"));
		}
		mUploader.listener = this;
		mUploader.startUpload(mContext);

		// Needs mProgressDialog to exist already, as it does after checkAndSave's upload branch.
		mProgressDialog.showProgress();
		mProgressCounter = 0;
	}

	protected final void cancelUpload() {
		if (mUploader != null) {
			mUploader.cancelUpload();
			// Cleared so a second cancel does nothing.
			mUploader = null;
		}
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Cleared so saveWork builds a fresh loading dialog next time.
			mLoadingDialog = null;
		}
	}

	public final void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, " ", Toast.LENGTH_LONG);
		}

		mToast.setText(text);
		mToast.show();
	}

	public final void showToastResId(int textResId) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, " ", Toast.LENGTH_LONG);
		}
		String text = mContext.getResources().getString(textResId);
		mToast.setText(text);
		mToast.show();
	}

	private void handleSaveResult(SaveWorkResult result, StatItem statItem) {
		// Success dismisses this dialog, calls back with the server work number, the audio URL and
		// mAddMoney, and reports "14" with result "1".
		if (result != null && !result.requestFailed()) {
			dismiss();
			if (mCallback != null) {
				mCallback.onSaveWorkSuccess(result.mWorkNo, mAudioUrl,
						result.mAddMoney, StringUtils.isBlank(mCategory));
			}
			reportSaveResult("14", "1", "成功", result.mWorkNo, statItem);
		} else {
			if (!mSilent) {
				// A server result shows its own message; a missing one shows the generic network
				// text.
				if (result != null) {
					showToast(result.getReturnDesc());
				} else {
					showToastResId(R.string.network_exception_retry_later);
				}
			}
			if (mCallback != null) {
				mCallback.onSaveWorkFailed();
			}
			// A failure is reported to statistics only when a result exists.
			if (result != null) {
				reportSaveResult(
						"14",
						"0",
						result != null ? result.getReturnDesc() : "",
						result != null ? result.getReturnCode() : "", statItem);
			}
		}
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {

	}

	@Override
	public void onUploadError(int errorCode) {
		((Activity) mContext).runOnUiThread(new DismissProgressTask(this));
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		// Goes through the caller's handler rather than runOnUiThread.
		mHandler.post(new UploadResultTask(this, result));
	}

	@Override
	public void onUploadProgress(long uploadedSize, long totalSize) {
		((Activity) mContext).runOnUiThread(new ProgressUpdateTask(this,
				uploadedSize, totalSize));
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestCode,
			boolean isCache, StatItem statItem) {
		dismissLoadingDialog();
		switch (requestCode) {
		case 229:
			// A cached response is treated like no response, so only a fresh server result can
			// count as saved.
			if (result != null && !isCache) {
				handleSaveResult((SaveWorkResult) result, statItem);
			} else {
				handleSaveResult(null, statItem);
			}
			break;
		default:
			break;
		}
	}

	public final void setStatInfo(StatInfo info) {
		if (info != null) {
			mStatInfo = info;
			// The suffix is added to the caller's StatInfo object itself, and each call adds it
			// again.
			mStatInfo.loc += "|保存作品框";
		}
	}

	protected final void reportEvent(String action) {
		// Without StatInfo, events are dropped.
		if (mStatInfo != null) {
			StatEventManager.getInstance().logNewStat(mStatInfo.loc,
					mStatInfo.locId, mStatInfo.locName, mStatInfo.locType,
					mStatInfo.obj, mStatInfo.objtype, action, mStatInfo.pos,
					mStatInfo.ext);
		}
	}

	private void reportSaveResult(String action, String result,
			String description, String workid, StatItem httpStat) {
		// Like reportEvent, but it also logs the outcome, the description, the work id and the
		// HTTP stat.
		if (mStatInfo != null) {
			StatEventManager.getInstance().logNewStatWithExtra(mStatInfo.loc,
					mStatInfo.locId, mStatInfo.locName, mStatInfo.locType,
					mStatInfo.obj, mStatInfo.objtype, action, result,
					description, workid, httpStat, mStatInfo.pos,
					mStatInfo.ext);
		}
	}
}
