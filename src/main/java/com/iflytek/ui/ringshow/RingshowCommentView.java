/*
 * A comment bar that inflates its own layout into itself and wires the send button to onClick.
 * showInput makes the bar visible, makes the input focusable, focuses it and opens the keyboard.
 * On send, the text is trimmed; blank text shows a toast, and other text is wrapped in a
 * CommentContent and passed to the listener. The input is not cleared after sending.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;

/**
 * 铃声MV详情底部的评论输入栏：输入框加发送按钮。发送时把内容交给 CommentListener。
 */
public class RingshowCommentView extends LinearLayout implements View.OnClickListener {

	/**
	 * 评论输入的回调
	 */
	public interface CommentListener {
		/**
		 * Receives text that has already been trimmed and is never blank.
		 */
		void onCommentSubmitted(CommentContent content);
	}

	/**
	 * 一次提交的评论内容
	 */
	public static final class CommentContent {
		public final String text;

		/**
		 * Package-private, so only code in this package creates instances.
		 */
		CommentContent(String text) {
			this.text = text;
		}
	}

	public EditText editText;
	private View sendButton;
	private CommentListener listener;

	public RingshowCommentView(Context context) {
		super(context);
		init(context);
	}

	public RingshowCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the inflated children become children of this LinearLayout and
		// findViewById on this view finds them.
		LayoutInflater.from(context).inflate(R.layout.ringshow_comment_dialog_layout, this, true);
		editText = (EditText) findViewById(com.iflytek.phoneshow.R.id.edit);
		sendButton = findViewById(R.id.comment_send);
		sendButton.setOnClickListener(this);
	}

	public final void setListener(CommentListener listener) {
		this.listener = listener;
	}

	public final void setHint(String hint) {
		editText.setHint(hint);
	}

	/**
	 * Shows the bar, makes the input editable and opens the keyboard on it.
	 */
	public final void showInput() {
		setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		KeyboardUtils.showKeyboard(getContext(), editText);
	}

	public final void showWithHint(String hint) {
		setHint(hint);
		showInput();
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			// For example "  hi " is sent as "hi", while "   " becomes empty and is rejected
			// below.
			String text = editText.getText().toString().trim();
			if (StringUtils.isBlank(text)) {
				Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no listener set, a valid comment is dropped without any message.
			if (listener != null) {
				listener.onCommentSubmitted(new CommentContent(text));
			}
		} else if (v == editText) {
			// A tap on the not-yet-focusable input opens it for typing.
			showInput();
		}
	}
}
