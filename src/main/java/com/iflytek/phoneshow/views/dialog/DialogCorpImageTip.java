/*
 * Builds a tip dialog through Builder.create, which picks the hint image for the chosen ratio. It
 * also wires the confirm button to store a per-ratio flag in AppPreferences and then dismiss.
 * create does not read that flag, so deciding whether to show the tip is left to the caller.
 */
package com.iflytek.phoneshow.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.AppPreferences;

/**
 * 裁剪操作的提示图（16:9 和 1:1 各一张）。点“知道了”关闭后记下，同一比例不再提示。
 */
public class DialogCorpImageTip extends Dialog {

	/**
	 * 与选照片页读取的键相同：后缀是 true（16:9）或 false（1:1）
	 */
	static final String KEY_TIP_SHOWN = "corp_image_tip_flag";

	/**
	 * Package-private, so code outside this package goes through Builder.
	 */
	DialogCorpImageTip(Context context) {
		super(context, R.style.DialogCorpImgTipStyle);
	}

	public static class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public DialogCorpImageTip create(final boolean is16_9) {
			final DialogCorpImageTip dialog = new DialogCorpImageTip(mContext);
			dialog.setContentView(R.layout.phoneshow_dialog_corp_img_tip_layout);
			ImageView hint = (ImageView) dialog.findViewById(R.id.hintImage);
			hint.setImageResource(is16_9 ? R.drawable.phoneshow_corp_16_9_hint : R.drawable.phoneshow_corp_1_1_hint);
			dialog.findViewById(R.id.knowBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key is the constant followed by the boolean's text, e.g.
					// corp_image_tip_flagtrue for 16:9. Closing the dialog any other way stores
					// nothing.
					AppPreferences.instance(mContext).putBoolean(KEY_TIP_SHOWN + is16_9, true);
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
