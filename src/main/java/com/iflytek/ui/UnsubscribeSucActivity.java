/*
 * Collects feedback after a successful unsubscribe: up to six checkable reasons plus free text,
 * sent as one advice message. onCreate takes the reasons from the query config, or six string
 * resources when none are configured. It binds them to six fixed rows and hides the unused rows
 * and dividers. Tapping a row flips its flag in reasonChecked and calls updateCommitState, which
 * enables commit only when a reason is checked or the text is not blank. Commit joins the checked
 * reasons with a separator, appends an end marker and the typed text, and posts the result through
 * SaveUserAdvicesProtocol with "4". A successful reply shows a toast and closes the page.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UnsubscribeSucActivity extends AnimationActivity implements
		View.OnClickListener, ResponseHandler.ResponseListener {
	private TextView commitView;
	/**
	 * Entry i is shown in row i and its state is held in reasonChecked[i]. onCreate leaves this
	 * list with at most six entries.
	 */
	private ArrayList<String> reasons;

	// 原因选中图标
	private ImageView[] checkImages = new ImageView[6];
	// 原因文本框
	private TextView[] reasonTexts = new TextView[6];
	// 原因布局
	private View[] reasonLayouts = new View[6];
	// 选中状态 0为未选中
	private int[] reasonChecked = new int[6];
	private EditText inputEdit;
	/**
	 * Holds the last queued advice request so that timeout, cancel and destroy can call reportStat
	 * on it.
	 */
	private BaseRequest2 adviceRequest;

	private View firstDivider;
	private View secondDivider;

	/**
	 * Placed between checked reasons. It comes from the query config and defaults to a full-width
	 * comma when blank.
	 */
	private String separator;
	/**
	 * Appended once after the reasons and before the typed text. It defaults to a full-width full
	 * stop when blank.
	 */
	private String end;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsubscribe_succ_layout);

		QueryConfigsResult queryConfigsResult = MyApplication.getInstance()
				.getQueryConfigs();
		if (queryConfigsResult.mUnsubscribeReasons == null
				|| queryConfigsResult.mUnsubscribeReasons.isEmpty()) {
			reasons = new ArrayList<String>();
			reasons.add(getString(R.string.unsubscribe_reason1));
			reasons.add(getString(R.string.unsubscribe_reason2));
			reasons.add(getString(R.string.unsubscribe_reason3));
			reasons.add(getString(R.string.unsubscribe_reason4));
			reasons.add(getString(R.string.unsubscribe_reason5));
			reasons.add(getString(R.string.unsubscribe_reason6));
		} else {
			// A configured list of one to five entries is used directly, as the same list object.
			// Six or more are cut to the first five, so eight configured reasons give five rows.
			// Only the default list fills all six rows.
			if (queryConfigsResult.mUnsubscribeReasons.size() < 6) {
				reasons = queryConfigsResult.mUnsubscribeReasons;
			} else {
				// 只保留前5个原因
				reasons = new ArrayList<String>();
				reasons.addAll(queryConfigsResult.mUnsubscribeReasons.subList(
						0, 5));
			}
		}
		// 0 means unchecked and 1 means checked; the toggles in onClick only ever write these two
		// values.
		for (int i = 0; i < 6; i++) {
			reasonChecked[i] = 0;
		}

		separator = queryConfigsResult.mUnsubscribeSep;
		if (StringUtils.isBlank(separator)) {
			separator = "，";
		}
		end = queryConfigsResult.mUnsubscribeEnd;
		if (StringUtils.isBlank(end)) {
			end = "。";
		}

		findViewById(com.iflytek.phoneshow.R.id.mp_back).setOnClickListener(this);
		commitView = (TextView) findViewById(R.id.comit);
		commitView.setOnClickListener(this);
		// Commit starts disabled because nothing is checked and the text box is empty.
		commitView.setEnabled(false);
		commitView
				.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_invalid));
		inputEdit = (EditText) findViewById(com.iflytek.phoneshow.R.id.edit);

		InputLengthFilter inputFilter = new InputLengthFilter(this);
		inputFilter.setFilterRegex("");
		inputFilter.setMaxLength(300);
		inputFilter.cancelTip();
		inputEdit.setFilters(new InputFilter[] { inputFilter });// 最多输入300个字
		// The watcher is handed this activity.
		inputEdit.addTextChangedListener(new UnsubscribeTextWatcher(this));

		checkImages[0] = (ImageView) findViewById(R.id.check1);
		checkImages[1] = (ImageView) findViewById(R.id.check2);
		checkImages[2] = (ImageView) findViewById(R.id.check3);
		checkImages[3] = (ImageView) findViewById(R.id.check4);
		checkImages[4] = (ImageView) findViewById(R.id.check5);
		checkImages[5] = (ImageView) findViewById(R.id.check6);
		reasonTexts[0] = (TextView) findViewById(R.id.reason1);
		reasonTexts[1] = (TextView) findViewById(R.id.reason2);
		reasonTexts[2] = (TextView) findViewById(R.id.reason3);
		reasonTexts[3] = (TextView) findViewById(R.id.reason4);
		reasonTexts[4] = (TextView) findViewById(R.id.reason5);
		reasonTexts[5] = (TextView) findViewById(R.id.reason6);
		reasonLayouts[0] = (View) findViewById(R.id.reason1_layout);
		reasonLayouts[1] = (View) findViewById(R.id.reason2_layout);
		reasonLayouts[2] = (View) findViewById(R.id.reason3_layout);
		reasonLayouts[3] = (View) findViewById(R.id.reason4_layout);
		reasonLayouts[4] = (View) findViewById(R.id.reason5_layout);
		reasonLayouts[5] = (View) findViewById(R.id.reason6_layout);

		firstDivider = findViewById(R.id.divider1);
		secondDivider = findViewById(R.id.divider2);

		// Only the first reasonCount rows get a click listener and text. The other rows can never
		// be toggled, so their reasonChecked entries stay 0 and the commit loop never reads past
		// the end of reasons.
		int reasonCount = reasons.size();
		for (int i = 0; i < reasonCount; i++) {
			reasonLayouts[i].setOnClickListener(this);
			reasonTexts[i].setText(reasons.get(i));
		}
		// With an odd count, the row after the last one is made INVISIBLE and keeps its space,
		// while later rows are GONE. For example, 3 reasons leave row 4 invisible, rows 5 and 6
		// gone, and the second divider hidden. A count of 6 hides nothing.
		switch (reasonCount) {
		case 1: {
			reasonLayouts[1].setVisibility(View.INVISIBLE);
			reasonLayouts[2].setVisibility(View.GONE);
			reasonLayouts[3].setVisibility(View.GONE);
			reasonLayouts[4].setVisibility(View.GONE);
			reasonLayouts[5].setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
			break;
		case 2: {
			reasonLayouts[2].setVisibility(View.GONE);
			reasonLayouts[3].setVisibility(View.GONE);
			reasonLayouts[4].setVisibility(View.GONE);
			reasonLayouts[5].setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
			break;
		case 3: {
			reasonLayouts[3].setVisibility(View.INVISIBLE);
			reasonLayouts[4].setVisibility(View.GONE);
			reasonLayouts[5].setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
			break;
		case 4: {
			reasonLayouts[4].setVisibility(View.GONE);
			reasonLayouts[5].setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
			break;
		case 5: {
			reasonLayouts[5].setVisibility(View.INVISIBLE);
		}
			break;
		default:
			break;

		}

	};

	protected void onResume() {
		super.onResume();
		this.flowerCollectorPageStart();
	};

	protected void onPause() {
		super.onPause();
		this.flowerCollectorPageEnd();
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.iflytek.phoneshow.R.id.mp_back: {
			finish();
		}
			break;
		case R.id.comit: {
			// Example: with reasons A, B, C where A and C are checked, separator "，", end "。" and
			// typed text "xx", the message is "A，C。xx". With no reason checked, the message is
			// "。xx".
			StringBuilder message = new StringBuilder();
			boolean hasReason = false;
			for (int i = 0; i < reasonChecked.length; i++) {
				if (reasonChecked[i] == 1) {
					if (hasReason) {
						message.append(separator);
					}
					message.append(reasons.get(i));
					hasReason = true;
				}
			}
			String content = inputEdit.getText().toString();
			// Repeats the enable rule from updateCommitState, so nothing is sent if both the
			// reasons and the text are empty.
			if (!hasReason && StringUtils.isBlank(content)) {
				toast(R.string.expect_nothing_hint);
				return;
			}

			message.append(end).append(content);
			SaveUserAdvicesProtocol suap = new SaveUserAdvicesProtocol(
					message.toString(), "4");
			// Keeps the queued request so reportStat can run on it later.
			adviceRequest = ResponseHandler.execute(suap, this).dequeue();
			showWaitDialog(
					30000,
					true, suap.requestType);
			return;
		}
		case R.id.reason1_layout: {
			// Each row toggles its flag between 0 and 1, swaps the checkbox image to match, and
			// then re-checks whether commit should be enabled.
			if (reasonChecked[0] == 1) {
				checkImages[0].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[0] = 0;
			} else {
				checkImages[0].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[0] = 1;
			}
			updateCommitState();
		}
			break;
		case R.id.reason2_layout: {
			if (reasonChecked[1] == 1) {
				checkImages[1].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[1] = 0;
			} else {
				checkImages[1].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[1] = 1;
			}
			updateCommitState();
		}
			break;
		case R.id.reason3_layout: {
			if (reasonChecked[2] == 1) {
				checkImages[2].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[2] = 0;
			} else {
				checkImages[2].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[2] = 1;
			}
			updateCommitState();
		}
			break;
		case R.id.reason4_layout: {
			if (reasonChecked[3] == 1) {
				checkImages[3].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[3] = 0;
			} else {
				checkImages[3].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[3] = 1;
			}
			updateCommitState();
		}
			break;
		case R.id.reason5_layout: {
			if (reasonChecked[4] == 1) {
				checkImages[4].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[4] = 0;
			} else {
				checkImages[4].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[4] = 1;
			}
			updateCommitState();
		}
			break;
		case R.id.reason6_layout: {
			if (reasonChecked[5] == 1) {
				checkImages[5].setImageResource(R.drawable.feedback_checkbox_nor);
				reasonChecked[5] = 0;
			} else {
				checkImages[5].setImageResource(R.drawable.feedback_checkbox_sel);
				reasonChecked[5] = 1;
			}
			updateCommitState();
		}
			break;
		default:
			break;
		}
	}


	@Override
	public void onTimeout(TimeoutDialog from, int requestType) {
		super.onTimeout(from, requestType);
		dismissWaitDialog();
		toast(com.iflytek.phoneshow.R.string.network_timeout);
		// adviceRequest is null until the first commit, so the null check skips reporting when
		// nothing was sent.
		if (null != adviceRequest) {
			adviceRequest.reportStat();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (null != adviceRequest) {
			adviceRequest.reportStat();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != adviceRequest) {
			adviceRequest.reportStat();
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int type,
			boolean parseError, StatItem statItem) {
		// The response type is not checked, so any response closes the dialog and goes through the
		// same success or failure handling.
		dismissWaitDialog();
		if (null == result || parseError) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			return;
		} else {
			if (result.requestSuccess()) {
				toast("提交成功");
				finish();
			}  else {
				toast(result.getReturnDesc());
			}
		}
	}

	/**
	 * Non-blank text enables commit at once. Otherwise a single checked reason is enough, and with
	 * none checked commit is disabled and shown in the invalid colour.
	 */
	final void updateCommitState() {
		if (StringUtils.isBlank(inputEdit.getText().toString())) {
			boolean checked = false;
			for (int i = 0; i < reasonChecked.length; i++) {
				if (reasonChecked[i] == 1) {
					checked = true;
					break;
				}
			}
			if (!checked) {
				commitView.setEnabled(false);
				commitView
						.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_invalid));
				return;
			} else {
				commitView.setEnabled(true);
				commitView
						.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_valid));
				return;
			}
		} else {
			commitView.setEnabled(true);
			commitView
					.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_valid));
		}

	}

}
