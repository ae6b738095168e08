/*
 * Collects free-text feedback and submits it with SaveUserAdvicesProtocol. The constructor builds
 * the view, limits input to maxLength, picks a hint by feedbackType and leaves the ok button grey
 * and unclickable. As the user types, afterTextChanged re-enables the button and refreshes the
 * count label. Pressing ok starts the request and shows a 30-second TimeoutDialog. The response,
 * the timeout or a cancel of that wait dialog then ends the exchange, and timeout and cancel both
 * drop requests tagged 241.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

public final class FeedbackDialog extends Dialog implements TextWatcher,
		View.OnClickListener, TimeoutDialog.TimeoutListener,
		ResponseHandler.ResponseListener {
	private Context context;
	private View centerLayout;
	private EditText editText;
	private TextView numCount;
	private View menuLayout;
	private TextView okButton;
	private View cancelButton;
	/**
	 * Color for the enabled ok button; the count label uses the same literal directly.
	 */
	private int accentColor = Color.parseColor("#eb50a2");
	protected TimeoutDialog waitDialog;
	/**
	 * Cap passed to the input filter and shown as the denominator of the count label.
	 */
	private int maxLength = 100;
	private String feedbackType;

	public FeedbackDialog(Context context, String feedbackType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setCanceledOnTouchOutside(true);

		this.context = context;
		this.feedbackType = feedbackType;
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.creatework_freeback_dialog, null);
		centerLayout = v.findViewById(R.id.center_layout);
		editText = (EditText) v.findViewById(com.iflytek.phoneshow.R.id.edit);
		numCount = (TextView) v.findViewById(R.id.num_count);
		menuLayout = v.findViewById(com.iflytek.phoneshow.R.id.menu_layout);
		okButton = (TextView) v.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
		cancelButton = v.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(v);
		// Zeroes the top margin that the layout file gives the menu layout.
		LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) menuLayout
				.getLayoutParams();
		mlp.topMargin = 0;
		InputLengthFilter lengthFilter = new InputLengthFilter(this.context);
		lengthFilter.setFilterRegex("");
		lengthFilter.setMaxLength(maxLength);
		editText.setFilters(new InputFilter[] { lengthFilter });
		editText.addTextChangedListener(this);

		// Types "1" and "2" get their own hints; any other value keeps the layout's hint.
		if ("1".equals(this.feedbackType)) {
			editText.setHint(R.string.creatework_feedback_tts_hint);

		} else if ("2".equals(this.feedbackType)) {
			editText.setHint(R.string.creatework_feedback_record_hint);
		}
		KeyboardUtils.scheduleKeyboardToggle(this.context);
		// Starts disabled because the field starts empty; afterTextChanged keeps this in step with
		// the content.
		okButton.setTextColor(Color.parseColor("#c4c4c4"));
		okButton.setClickable(false);
		// 设置宽度为屏幕宽度减去30dp
		ViewGroup.LayoutParams cLlp = centerLayout.getLayoutParams();
		// Example: if the screen is 1080 px wide and dipToPx(30) returns 90, the center layout is
		// 990 px wide.
		cLlp.width = MyApplication.getInstance().screenInfo.width
				- DensityUtils.dipToPx(30, context);
	}

	@Override
	public void onClick(View view) {

		if (view == okButton) {

			String freedbackContent = editText.getText().toString();
			// Blank text only shows a toast and sends nothing.
			if (StringUtils.isBlank(freedbackContent)) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.expect_nothing_hint),
						Toast.LENGTH_LONG).show();
			} else {
				SaveUserAdvicesProtocol protocol = new SaveUserAdvicesProtocol(
						freedbackContent, feedbackType);
				ResponseHandler.execute(protocol, this).start();

				int timeoutId = protocol.requestType;
				// Any previous wait dialog is dismissed first, so waitDialog holds only one at a
				// time.
				dismissWaitDialog();
				waitDialog = new TimeoutDialog(context);
				waitDialog.timeoutId = timeoutId;
				waitDialog.setCancelable(true);
				// 超时时间30秒
				waitDialog.timeout = 30000;
				// The wait dialog is cancelable, so cancelling it, for example with the back key,
				// drops pending requests tagged 241.
				waitDialog.setOnCancelListener(new CancelListener());
				waitDialog.timeoutListener = this;
				waitDialog.show();
			}

		} else if (view == cancelButton) {
			dismiss();

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = s.toString();
		if (StringUtils.isBlank(content)) {
			okButton.setTextColor(Color.parseColor("#c4c4c4"));
			okButton.setClickable(false);

		} else {
			okButton.setTextColor(accentColor);
			okButton.setClickable(true);
		}
		// Blank content counts as 0. Otherwise TextLengthUtils weighs the text, with the pattern
		// selecting characters outside \x00-\xff for separate weighting.
		int textLength = StringUtils.isBlank(content) ? 0 : TextLengthUtils
				.countWeightedLength(content, "[^\\x00-\\xff]");
		int textNumColor = textLength == 0 ? Color.parseColor("#c4c4c4")
				: Color.parseColor("#eb50a2");
		String numText = String.valueOf(textLength);
		String formatNum = String.format("%1$s/%2$s", numText, maxLength);
		// Example: with length 5 the label is "5/100"; span [0,1) gets the count color and [1,5)
		// gets grey.
		SpannableString sp = new SpannableString(formatNum);
		sp.setSpan(new ForegroundColorSpan(textNumColor), 0, numText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#c4c4c4")),
				numText.length(), formatNum.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		numCount.setText(sp);
	}

	/**
	 * 隐藏dialog
	 */
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// Closes the wait dialog, tells the user and cancels requests tagged 241.
		dismissWaitDialog();
		showToast(context.getString(com.iflytek.phoneshow.R.string.network_timeout));
		VolleyRequests.cancelAllByTag(241);

	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int errorCode,
			boolean hasConnectFailed, StatItem statItem) {
		dismissWaitDialog();
		// A null result shows the retry toast. A connect failure with a non-null result, or a
		// result whose requestSuccess is false, falls through to the server's return description.
		// Only a success closes this dialog.
		if (hasConnectFailed || result == null) {
			if (result == null) {
				showToast(context
						.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
				return;
			}
		} else if (result.requestSuccess()) {
			dismiss();
			showToast("提交成功");
			return;
		}
		showToast(result.getReturnDesc());
	}

	private final class CancelListener implements OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			VolleyRequests.cancelAllByTag(241);
		}
	}

}
