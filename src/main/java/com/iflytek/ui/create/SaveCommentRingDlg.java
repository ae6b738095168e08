/*
 * Shows a dialog where the user names a finished work and uploads the audio file at a given path,
 * then reports the typed name and the returned audio URL to an OnSaveEventListener. The
 * constructor cleans the initial name, and show() builds the views on first use. A save click
 * checks the name and the file, then starts a MultiFileUploader behind a cancelable wait dialog.
 * Upload errors and results, wait-dialog timeout and back-cancel all end in dismissWaitDlg, which
 * cancels the uploader and drops the wait dialog. mWorkName is kept current by afterTextChanged.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.KeyBackDialog;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.uploadscript.UploadAudioProtocol;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;
import com.iflytek.utility.ViewAnimations;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 保存歌词祝福铃声,弹出对话框</br> 包括:作品命名、上传
 *
 */
public class SaveCommentRingDlg implements DialogInterface.OnCancelListener, TextWatcher,
		View.OnClickListener, TimeoutDialog.TimeoutListener, MultiFileUploader.UploadListener {

	/**
	 * Outcome callbacks for saving; onSaveComplete gets the last non-blank typed name and the
	 * audio URL from the upload result, and onSaveError is raised on an upload error.
	 */
	public interface OnSaveEventListener {
		void onSaveComplete(String workName, String result);

		void onSaveError();

		void onSaveCancel(String workPath);
	}

	private KeyBackDialog mDialog;

	private View mBackView;

	private EditText mNameET;

	private View mClearView;
	private TextView mTitleTV;

	private View mSaveTV;
	private Context mContext;

	private OnSaveEventListener mListener;

	/**
	 * Passed to the input filter of the name field, and repeated as the same literal in subString;
	 * its last two alternatives match a backslash and a forward slash.
	 */
	private final static String WORKNAME_REGX = "[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]";
	/**
	 * Length cap handed to the input filter; subString uses the literal 20 for its own trimming.
	 */
	private final static int WORKNAME_MAX_LENGTH = 20;
	private String mWorkPath;
	private MultiFileUploader mUploader;

	/**
	 * Non-null only while a wait dialog made by showWaitDlg is current; dismissWaitDlg sets it
	 * back to null.
	 */
	protected TimeoutDialog mWaitDlg = null;

	private View mNextStepTV;

	/**
	 * Starts as the cleaned constructor name and is replaced by each non-blank edit; this value,
	 * not the field text, is sent to onSaveComplete.
	 */
	private String mWorkName;

	public SaveCommentRingDlg(Context ctx, String name, String path,
			OnSaveEventListener listener) {
		mContext = ctx;
		mListener = listener;
		mWorkName =subString(name);
		mWorkPath = path;
	}

	/**
	 * Called only from show(), so the views and listeners are set up once per instance; the title
	 * bar ids come from a separate R class.
	 */
	private void createDialog() {
		View root = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.save_comment_ring_layout, null);
		mTitleTV = (TextView) root
				.findViewById(com.iflytek.phoneshow.R.id.mp_title);
		mBackView = root.findViewById(com.iflytek.phoneshow.R.id.mp_back);
		mNextStepTV = root.findViewById(com.iflytek.phoneshow.R.id.diy);
		mNextStepTV.setVisibility(View.GONE);
		mTitleTV.setText("保存");

		mNameET = (EditText) root.findViewById(R.id.edit_work_name);
		InputLengthFilter filter = new InputLengthFilter(mContext);
		filter.setFilterRegex(WORKNAME_REGX);
		filter.setMaxLength(WORKNAME_MAX_LENGTH);
		// The filter is set before the initial name is appended, so the appended text also goes
		// through it.
		mNameET.setFilters(new InputFilter[] {
				filter
		});
		mNameET.addTextChangedListener(this);
		mClearView = root.findViewById(R.id.clear_text);
		mSaveTV = root.findViewById(R.id.post_work_tv);
		if (StringUtils.isNotBlank(mWorkName)) {
			mNameET.append(mWorkName);
		}

		mClearView.setOnClickListener(this);
		mSaveTV.setOnClickListener(this);
		mBackView.setOnClickListener(this);

		mDialog = new KeyBackDialog(mContext);
		mDialog.setContentView(root);
		mDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	/**
	 * Later calls reuse the same dialog, keeping whatever text the user left in the field.
	 */
	public void show() {
		if (mDialog == null) {
			createDialog();
		}
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * A new wait dialog is made only when none is showing, so repeated calls do not stack dialogs;
	 * registering this as cancel and timeout listener routes back-cancel and timeout into cleanup.
	 */
	protected void showWaitDlg(int message, boolean cancelable, int id) {
		if (mWaitDlg == null || !mWaitDlg.isShowing()) {

			mWaitDlg = new TimeoutDialog(mContext, message);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.timeoutId = id;
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.timeoutListener = this;
			mWaitDlg.show();

		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackView) {
			dismiss();
		} else if (v == mClearView) {
			mNameET.setText("");
		} else if (v == mSaveTV) {
			upLoadWork();
		}
	}

	/**
	 * Checks run in order: a blank name shakes the field and shows a toast; a false storage check
	 * does nothing further; a blank or missing path shows a toast. Only when all pass does it show
	 * the wait dialog and upload the single file with this as listener.
	 */
	private void upLoadWork() {
		if (StringUtils.isBlank(mNameET.getText())) {
			ViewAnimations.startShakeAnimation(mNameET);
			Toast.makeText(mContext, "你的作品还没命名呢", Toast.LENGTH_SHORT).show();
		} else if (SdCardUtils.checkSdCardStorage(mContext)) {
			if (StringUtils.isBlank(mWorkPath)) {
				Toast.makeText(mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			File source = new File(mWorkPath);
			if (!source.exists()) {
				Toast.makeText(mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			showWaitDlg(-1, true, -1);
			mUploader = new MultiFileUploader();
			mUploader.addFilePath(mWorkPath);
			mUploader.setUploader(new UploadAudioProtocol());
			mUploader.listener = this;
			mUploader.startUpload(mContext);
		}
	}

	/**
	 * Null or blank input gives "". Otherwise matching characters are removed and the result
	 * trimmed, e.g. "ab/c" becomes "abc". If the weighted length from TextLengthUtils is above 20,
	 * the last character is dropped one at a time until it is 20 or less.
	 */
	private String subString(String name) {
		String newName = "";
		if (StringUtils.isBlank(name)) {
			newName = "";
		} else {
			newName = Pattern
					.compile(
							"[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]")
					.matcher(name).replaceAll("").trim();
			if (TextLengthUtils.countWeightedLength(newName, "[^\\x00-\\xff]") > 20) {
				boolean flag = true;
				while (flag) {
					newName = newName.substring(0, newName.length() - 1);
					if (TextLengthUtils.countWeightedLength(newName,
							"[^\\x00-\\xff]") <= 20) {
						flag = false;
					}
				}
			}
		}

		return newName;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Blank or whitespace-only text leaves mWorkName unchanged, so clearing the field keeps the
	 * previous name; upLoadWork checks the field itself for blankness.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			String name = s.toString().trim();
			if (!StringUtils.isBlank(name)) {
				mWorkName = name;
			}
		}
	}

	@Override
	public void onUploadProgress(long total, long position) {

	}

	/**
	 * The listener is told before the wait dialog goes; no toast is shown here.
	 */
	@Override
	public void onUploadError(int id) {
		if (mListener != null) {
			mListener.onSaveError();
		}
		dismissWaitDlg();
	}

	/**
	 * On success the red-point pending flag is set and the listener gets the name and URL; on
	 * failure only a toast with the server description is shown and the listener is not told.
	 */
	@Override
	public void onUploadComplete(UploadScriptResult result) {
		if (result.requestSuccess()) {
			// 成功

			RedPointHelper.getInstance().callShowPending = true;

			String useUrl = result.mAudioUrl;

			dismissWaitDlg();

			if (mListener != null) {
				mListener.onSaveComplete(mWorkName, useUrl);
			}

		} else {
			// result 错
			dismissWaitDlg();
			Toast.makeText(mContext,
					result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		dismissWaitDlg();
	}

	/**
	 * Also cancels the uploader after a finished upload; it can be called when no wait dialog
	 * exists.
	 */
	protected void dismissWaitDlg() {
		if (mUploader != null) {
			mUploader.cancelUpload();
		}
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog source, int timeoutId) {
		if (mUploader != null) {
			mUploader.cancelUpload();
		}
		dismissWaitDlg();
	}

	@Override
	public void onCancel(DialogInterface d) {
		if (mUploader != null) {
			mUploader.cancelUpload();
		}
		dismissWaitDlg();
	}

}
