/*
 * Lets the user edit the text of a chosen text-to-speech sample and returns the updated sample
 * list. Samples and a background URL arrive in the intent. A horizontal list switches between
 * samples and saves the edited text into the one being left. The length limit comes from the app
 * config, and a counter shows the weighted length. A paste button inserts clipboard text at the
 * cursor, trimmed to fit. Completing puts a copy of the selected sample, holding the new text, at
 * the front of the list and sets that list as the RESULT_OK data. Leaving with changes first asks
 * for confirmation.
 */
package com.iflytek.ui.act;

import android.annotation.TargetApi;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Toast;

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
public class TTSContextEditActivity extends AnimationActivity implements
		ClipboardManager.OnPrimaryClipChangedListener, TextWatcher, View.OnClickListener,
		TTSSampleAdapter.OnSampleClickListener {
	private View clearButton;

	private View completeButton;

	private ImageView backButton;

	private TextView pasteButton;

	private EditText editText;

	private HorizontalListView titleList;

	private SimpleDraweeView bgView;

	/**
	 * Filled from the "key_sample" extra and may be null; on completion it is reordered and
	 * returned.
	 */
	private ArrayList<TTSSample> samples;

	private String bgUrl;

	private TTSSampleAdapter adapter;

	private TextView counterView;

	private View sampleTitleLayout;

	/**
	 * The text shown at start; confirmExit compares the editor against it to tell whether anything
	 * changed.
	 */
	private String defaultText;

	/**
	 * Index into samples of the sample being edited; it starts at the first sample.
	 */
	private int selectedIndex = 0;

	/**
	 * Weighted length limit, 300 unless the app config supplies mTTsMaxLen; the input filter, the
	 * counter and paste trimming all use it.
	 */
	private int maxLength = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		// A failed cast or read is only logged, which leaves samples and bgUrl null.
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
		// The clipboard API is used only from Honeycomb on; older versions hide the paste button.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.pasteButton.setVisibility(View.GONE);
		} else {
			if (StringUtils.isBlank(this.getClipboardText())) {
				this.pasteButton.setEnabled(false);
			} else {
				this.pasteButton.setEnabled(true);
				this.pasteButton.setTextColor(getResources().getColorStateList(
						R.color.tts_edit_btn_textcolor));
			}
			this.pasteButton.setOnClickListener(this);
			// This listener keeps the paste button's enabled state in step with the clipboard;
			// onDestroy removes it again.
			ClipboardManager cbManager = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cbManager.addPrimaryClipChangedListener(this);
		}
		this.adapter = new TTSSampleAdapter(TTSContextEditActivity.this,
				this.samples, this);
		this.titleList.setAdapter(adapter);

		// The filter caps input at maxLength; it gets an empty regex and its tip is cancelled.
		InputLengthFilter sample_filter = new InputLengthFilter(this);
		sample_filter.setFilterRegex("");
		sample_filter.setMaxLength(this.maxLength);
		sample_filter.cancelTip();
		this.editText.setFilters(new InputFilter[] { sample_filter });
		this.editText.addTextChangedListener(this);
		ImageLoader.loadImage(this.bgView, this.bgUrl);
		// Default text: if the first sample's text is blank, the string resource is used and the
		// sample title bar is hidden. A single sample with a blank name also hides the bar. With
		// no samples, the bar is hidden and the resource is used.
		if (samples != null && !samples.isEmpty()) {
			if (samples != null && samples.size() > 0) {
				TTSSample sampleTemp = samples.get(0);
				if (StringUtils.isBlank(sampleTemp.text)) {
					this.defaultText = getString(R.string.default_tts_sample);
					this.sampleTitleLayout.setVisibility(View.GONE);
				} else {
					if (samples.size() == 1
							&& StringUtils.isBlank(sampleTemp.name)) {
						this.sampleTitleLayout.setVisibility(View.GONE);
					}
					this.defaultText = sampleTemp.text;
				}
			}
		} else {
			this.sampleTitleLayout.setVisibility(View.GONE);
			defaultText = getString(R.string.default_tts_sample);
		}
		// Appended after the TextWatcher is registered, so afterTextChanged sets the counter and
		// the clear button for the initial text.
		editText.append(defaultText);
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration in onCreate, which happened only on Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cbManager = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cbManager.removePrimaryClipChangedListener(this);
		}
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
			// Blank text only shows a toast, and the screen stays open.
			if (StringUtils.isBlank(text)) {
				toast("还没有要明星播报的话");
			} else {
				TTSSample sample = null;
				if (samples != null && samples.size() > 0) {
					sample = samples.get(this.selectedIndex);
				} else {
					sample = new TTSSample();
				}
				// A new object is built instead of editing the chosen one; it copies the chosen
				// sample's fields and swaps in the edited text.
				TTSSample sampleThis = new TTSSample();
				sampleThis.id = sample.id;
				sampleThis.backaudio = sample.backaudio;
				sampleThis.isdef = sample.isdef;
				sampleThis.name = sample.name;
				sampleThis.defaultText = sample.defaultText;
				sampleThis.sampleaudio = sample.sampleaudio;
				sampleThis.text = text;
				// The selected sample moves to the front with the new text; for example, [A, B, C]
				// with index 2 becomes [C', A, B]. With no samples, a single-entry list is built
				// instead.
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
		} else if (v == pasteButton) {
			// Paste splices clipboard text in at the selection start; a blank clipboard does
			// nothing.
			int currentPosition = editText.getSelectionStart();
			Editable editValue = editText.getEditableText();
			String pasteString = this.getClipboardText();
			if (!StringUtils.isBlank(pasteString)) {
				if (editValue == null) {
					editText.append(pasteString);
				} else {
					String currentValue = editValue.toString();
					if (StringUtils.isBlank(currentValue)) {
						editText.append(pasteString);
					} else if (currentPosition == currentValue.length()) {
						editText.setText("");
						editText.append(currentValue + pasteString);
					} else {
						String beforeValue = currentValue.substring(0,
								currentPosition);
						String endValue = currentValue.substring(
								currentPosition, currentValue.length());
						String allValue = beforeValue + pasteString + endValue;
						int pasteLength = StringUtils.isBlank(allValue) ? 0
								: TextLengthUtils
										.countDoubleByteChars(allValue);
						// When the weighted total exceeds maxLength, the pasted text loses one
						// trailing character per pass until the whole fits. For example, if each
						// character weighs one, the limit is 10 and 8 characters already exist, a
						// 4-character paste is cut to 2 characters after two passes.
						if (pasteLength > maxLength) {
							// shorten the pasted text until the whole fits
							boolean runCorrect = true;
							while (runCorrect) {
								pasteString = pasteString.substring(0,
										pasteString.length() - 1);
								allValue = beforeValue + pasteString + endValue;
								if (TextLengthUtils
										.countDoubleByteChars(allValue) <= maxLength) {
									runCorrect = false;
								}
							}
							if (runCorrect) {
								Toast.makeText(this, R.string.max_input_tip,
										Toast.LENGTH_SHORT).show();
							} else {
								editText.setText("");
								editText.append(allValue);
							}
						} else {
							editText.setText(allValue);
							editText.setSelection(allValue.length()
									- endValue.length());
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
    @TargetApi(11)
	private String getClipboardText() {
		String result = null;
		ClipboardManager cbManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cbManager.hasPrimaryClip()) {
			if (cbManager.getPrimaryClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				CharSequence tempValue = cbManager.getPrimaryClip()
						.getItemAt(0).getText();
				if (tempValue != null) {
					result = tempValue.toString();
				}
			}
			if (StringUtils.isBlank(result)
					&& cbManager.getPrimaryClipDescription().hasMimeType(
							ClipDescription.MIMETYPE_TEXT_INTENT)) {
				CharSequence tempValue = cbManager.getPrimaryClip()
						.getItemAt(0).getText();
				if (tempValue != null) {
					result = tempValue.toString();
				}
			}
			if (StringUtils.isBlank(result)
					&& cbManager.getPrimaryClipDescription().hasMimeType(
							ClipDescription.MIMETYPE_TEXT_HTML)) {
				CharSequence tempValue = cbManager.getPrimaryClip()
						.getItemAt(0).getText();
				if (tempValue != null) {
					result = tempValue.toString();
				}
			}
			if (StringUtils.isBlank(result)
					&& cbManager.getPrimaryClipDescription().hasMimeType(
							ClipDescription.MIMETYPE_TEXT_URILIST)) {
				CharSequence tempValue = cbManager.getPrimaryClip()
						.getItemAt(0).getText();
				if (tempValue != null) {
					result = tempValue.toString();
				}
			}
		}
		return result;
	}

	@Override
	public final void onSampleClick(int position, TTSSample sample) {
		// Re-clicking the current sample does nothing. Switching saves non-blank edited text into
		// the sample being left, moves the adapter highlight, and loads the new sample's text with
		// the cursor at the end.
		if (this.selectedIndex != position) {
			String currentText = editText.getText().toString();
			if (!StringUtils.isBlank(currentText)) {
				samples.get(this.selectedIndex).text = currentText;
			}
			this.adapter.selectedPosition = position;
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
		// A null Editable is treated as empty text, so the counter shows zero and the clear button
		// is disabled.
		if (s == null) {
			updateCounter("");
			clearButton.setEnabled(false);
		} else {
			updateCounter(s.toString());
		}
	}

	@Override
	public void onPrimaryClipChanged() {
		// Uses the same enable rule as onCreate; only the enabled branch sets the color state
		// list.
		if (StringUtils.isBlank(this.getClipboardText())) {
			this.pasteButton.setEnabled(false);
		} else {
			this.pasteButton.setEnabled(true);
			this.pasteButton.setTextColor(getResources().getColorStateList(
					R.color.tts_edit_btn_textcolor));
		}
	}

	/**
	 * Shows "count/max", for example "12/300". The count comes from countWeightedLength with a
	 * pattern matching characters outside 0x00–0xff. The count gets its own color and the rest
	 * "#66ffffff". A zero count disables the clear button and uses the dim color for the count as
	 * well.
	 */
	private void updateCounter(String s) {
		int counterNumber = 0;
		if (StringUtils.isBlank(s)) {
			counterNumber = 0;
		} else {
			counterNumber = TextLengthUtils.countWeightedLength(s,
					"[^\\x00-\\xff]");
		}
		int counterColor = Color.parseColor("#c11717");
		if (counterNumber == 0) {
			clearButton.setEnabled(false);
			counterColor = Color.parseColor("#66ffffff");
		} else {
			clearButton.setEnabled(true);
		}
		String counterString = String.valueOf(counterNumber);
		String counterText = String.format("%1$s/%2$s", counterString,
				this.maxLength);
		SpannableString spanString = new SpannableString(counterText);
		spanString.setSpan(
				new ForegroundColorSpan(counterColor), 0,
				counterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(Color.parseColor("#66ffffff")),
				counterString.length(), counterText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.counterView.setText(spanString);
	}

	private void confirmExit() {
		// Confirmation is asked when the text differs from defaultText, ignoring case, or when a
		// sample other than the first is selected; otherwise the screen closes at once.
		if (!defaultText.equalsIgnoreCase(this.editText.getText().toString())
				|| selectedIndex != 0) {
			AskDialog askDialog = new AskDialog(this, "确认放弃编辑文案", null, false);
			askDialog.setListener(new TTSContextEditExitListener(this));
			askDialog.show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back key presses go through confirmExit and are consumed; other keys go to the default
		// handling.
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
