/*
 * Works as the same sample text editor as TTSContextEditActivity, but without clipboard access:
 * the paste button is always hidden and no clipboard listener is registered. Samples and the
 * background URL come from the intent and the length limit from the app config. Switching samples
 * saves the text being left, and completing returns the reordered list with RESULT_OK. The count
 * in the counter always uses one color, and the sample title bar is hidden only when there are no
 * samples.
 */
package com.iflytek.ui.act;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TTSContextEditActivityForLowApi extends AnimationActivity implements
		TextWatcher, View.OnClickListener, TTSSampleAdapter.OnSampleClickListener {
	private View clearButton;

	private View completeButton;

	private ImageView backButton;

	private TextView pasteButton;

	private EditText editText;

	private HorizontalListView titleList;

	private SimpleDraweeView bgView;

	/**
	 * May be null when the extra is missing or unreadable; it is rebuilt on completion.
	 */
	private ArrayList<TTSSample> samples;

	private String bgUrl;

	private TTSSampleAdapter adapter;

	private TextView counterView;

	private View sampleTitleLayout;

	/**
	 * The baseline text that confirmExit compares against.
	 */
	private String defaultText;

	private int selectedIndex = 0;

	/**
	 * 300 unless mTTsMaxLen overrides it; the input filter and the counter label both use it.
	 */
	private int maxLength = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		// Read failures are only logged.
		try {
			this.samples = (ArrayList<TTSSample>) intent
					.getSerializableExtra("key_sample");
			this.bgUrl = intent.getStringExtra("key_bg_url");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		QueryConfigsResult configsResult = MyApplication.getInstance()
				.getQueryConfigs();
		if (configsResult != null) {
			maxLength = configsResult.mTTsMaxLen;
		}

		this.setContentView(R.layout.tts_context_edit);
		this.backButton = (ImageView) this.findViewById(R.id.back_btn);
		this.bgView = (SimpleDraweeView) this.findViewById(R.id.tts_bg);
		this.clearButton = this.findViewById(R.id.clear);
		this.completeButton = this.findViewById(R.id.complete);
		this.counterView = (TextView) this.findViewById(R.id.text_counter);
		this.pasteButton = (TextView) this.findViewById(R.id.paste);
		this.editText = (EditText) this.findViewById(R.id.edittext);
		this.titleList = (HorizontalListView) this.findViewById(R.id.title_lv);
		this.sampleTitleLayout = this.findViewById(R.id.sample_title_layout);
		this.backButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.completeButton.setOnClickListener(this);
		// Hidden on every API level and given no click listener, so onClick has no paste case.
		this.pasteButton.setVisibility(View.GONE);
		this.adapter = new TTSSampleAdapter(TTSContextEditActivityForLowApi.this,
				this.samples, this);
		this.titleList.setAdapter(adapter);

		// Caps input at maxLength with an empty regex and no tip.
		InputLengthFilter sample_filter = new InputLengthFilter(this);
		sample_filter.setFilterRegex("");
		sample_filter.setMaxLength(this.maxLength);
		sample_filter.cancelTip();
		this.editText.setFilters(new InputFilter[] { sample_filter });
		this.editText.addTextChangedListener(this);
		ImageLoader.loadImage(this.bgView, this.bgUrl);
		// The first sample's text is the default unless it is blank, in which case the string
		// resource is used; the title bar stays visible whenever samples exist.
		if (samples != null && !samples.isEmpty()) {
			if (samples != null && samples.size() > 0) {
				TTSSample sampleTemp = samples.get(0);
				if (StringUtils.isBlank(sampleTemp.text)) {
					this.defaultText = getString(R.string.default_tts_sample);
				} else {
					this.defaultText = sampleTemp.text;
				}
			}
		} else {
			this.sampleTitleLayout.setVisibility(View.GONE);
			defaultText = getString(R.string.default_tts_sample);
		}
		// Appended after the watcher is attached, so the counter starts in step with the text.
		editText.append(defaultText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			confirmExit();
		} else if (v == clearButton) {
			editText.setText("");
		} else if (v == completeButton) {
			String text = editText.getText().toString();
			// Blank text keeps the screen open and shows a toast.
			if (StringUtils.isBlank(text)) {
				toast("还没有要明星播报的话");
			} else {
				TTSSample sample = null;
				if (samples != null && samples.size() > 0) {
					sample = samples.get(this.selectedIndex);
				} else {
					sample = new TTSSample();
				}
				// A copy of the selected sample that carries the edited text; the original object
				// is left unchanged.
				TTSSample sampleThis = new TTSSample();
				sampleThis.id = sample.id;
				sampleThis.backaudio = sample.backaudio;
				sampleThis.isdef = sample.isdef;
				sampleThis.name = sample.name;
				sampleThis.defaultText = sample.defaultText;
				sampleThis.sampleaudio = sample.sampleaudio;
				sampleThis.text = text;
				// The selected entry moves to index 0; for example, [A, B] with index 1 becomes
				// [B', A]. An empty or missing list becomes a single entry.
				if (samples != null && !samples.isEmpty()) {
					samples.remove(this.selectedIndex);
					samples.add(0, sampleThis);
				} else {
					samples = new ArrayList<TTSSample>();
					samples.add(sampleThis);
				}
				Intent intent = new Intent();
				intent.putExtra("key_sample", samples);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public final void onSampleClick(int position, TTSSample sample) {
		// Clicks on the current sample are ignored. Otherwise non-blank edited text is saved into
		// the sample being left before the new sample's text replaces the editor.
		if (this.selectedIndex != position) {
			String currentText = editText.getText().toString();
			if (!StringUtils.isBlank(currentText)) {
				samples.get(this.selectedIndex).text = currentText;
			}
			this.adapter.selectedPosition = position;
			// Redraws the list so that the new highlight shows.
			this.adapter.notifyDataSetChanged();
			editText.setText("");
			editText.append(sample.text);
			this.selectedIndex = position;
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
		// Null text counts as empty.
		if (s == null) {
			updateCounter("");
			clearButton.setEnabled(false);
		} else {
			updateCounter(s.toString());
		}
	}

	/**
	 * Writes "count/max" using the weighted count from countWeightedLength. The count is always
	 * drawn in "#c11717" and the rest in "#66ffffff". A zero count disables the clear button.
	 */
	private void updateCounter(String s) {
		int counterNumber = 0;
		if (StringUtils.isBlank(s)) {
			counterNumber = 0;
		} else {
			counterNumber = TextLengthUtils.countWeightedLength(s,
					"[^\\x00-\\xff]");
		}
		if (counterNumber == 0) {
			clearButton.setEnabled(false);
		} else {
			clearButton.setEnabled(true);
		}
		String counterString = String.valueOf(counterNumber);
		String counterText = String.format("%1$s/%2$s", counterString,
				this.maxLength);
		SpannableString spanString = new SpannableString(counterText);
		spanString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#c11717")), 0,
				counterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#66ffffff")),
				counterString.length(), counterText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.counterView.setText(spanString);
	}

	private void confirmExit() {
		// Asks before leaving if the text differs from defaultText, ignoring case, or another
		// sample was picked.
		if (!defaultText.equalsIgnoreCase(this.editText.getText().toString())
				|| selectedIndex != 0) {
			AskDialog askDialog = new AskDialog(this, "确认放弃编辑文案", null, false);
			askDialog.setListener(new TTSContextEditLowApiExitListener(this));
			askDialog.show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A back key-down is consumed and routed to confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
