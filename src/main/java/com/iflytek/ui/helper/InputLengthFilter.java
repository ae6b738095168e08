/*
 * Limits EditText input to a length taken from ClientConfig, counted with TextLengthUtils' Chinese
 * or double-byte rules or as plain characters. The constructor resolves the limit once. filter,
 * called by the framework for each edit, rebuilds the text the edit would produce and drops the
 * edit with a toast when it is too long.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLengthUtils;

/**
 * 输入过滤器，当添加到EditText上时，可以限制输入字符长度。
 */
public final class InputLengthFilter implements InputFilter {
    /**
     * 字符计算模式：中文模式
     */
    public static final int COUNT_MODE_CHINESE = 1;

    /**
     * 字符计算模式：双字节（中文）计算模式
     */
    public static final int COUNT_MODE_DOUBLE_BYTE = 2;

	/**
	 * Resolved in the constructor; being public, it can be changed afterwards and filter reads the
	 * current value.
	 */
	public int maxLength;
    private EditText editText;
    private Context context;
    private int countMode;

    /**
     * 输入过滤器构造方法
     * 
     * @param editText 绑定的文本框控件
     * @param context 上下文
     * @param countMode 字符计算模式，可选值<br />
     * {@link #COUNT_MODE_CHINESE} - 中文模式计算<br />
     * {@link #COUNT_MODE_DOUBLE_BYTE} - 双字节计算<br />
     * 其他值 - 按字符个数计算
     */
    public InputLengthFilter(EditText editText, Context context, int countMode) {
        this.editText = editText;
        this.context = context;
        // Both arguments are required; the context supplies the limit resource and the toast text.
        if (editText == null || context == null) {
            throw new IllegalArgumentException("EditText和Context都不能为空");
        }
        ClientConfig config = ClientConfig.getInstance();
        Context configContext = this.context;
        // A negative stored value means the limit is not loaded yet; the resource value is parsed
        // once and written back, so later filters reuse it.
        if (config.ringMaxLength < 0) {
            config.ringMaxLength = Integer.parseInt(configContext.getString(R.string.ring_max_length));
        }
        maxLength = config.ringMaxLength;
        this.countMode = countMode;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The check covers the current text with the replaced range swapped for the new input. For
        // example, 9 shown characters plus 2 typed against a limit of 10 gives 11, and the input is
        // rejected.
        String inputString = source.subSequence(start, end).toString();
        // 将最新输入的文本内容与已显示的文本拼接起来，去判断长度
        String editStr = dest.toString();
        if (editStr != null) {
            // Characters between dstart and dend are the ones the edit replaces, so they are cut
            // out before the new text is inserted.
            inputString = editStr.substring(0, dstart) + inputString + editStr.substring(dend);
        }

        // 计算文本长度
        int resultLength;
        // Any mode other than the two constants counts plain characters.
        if (this.countMode == COUNT_MODE_CHINESE) {
            resultLength = TextLengthUtils.countChineseChars(inputString);
        } else if (this.countMode == COUNT_MODE_DOUBLE_BYTE) {
            resultLength = TextLengthUtils.countDoubleByteChars(inputString);
        } else {
            resultLength = inputString.length();
        }
        // Only a length strictly above maxLength is rejected; text exactly at the limit is
        // accepted.
        if (resultLength > this.maxLength) {
            LogUtil.logError("dev_one", "文字长度超出时文字的内容：" + inputString);
            String tipMsg = this.context.getString(R.string.max_input_tip);
            // The limit is inserted into the resource's format string.
            tipMsg = String.format(tipMsg, this.maxLength);
            Toast.makeText(this.context, tipMsg, Toast.LENGTH_SHORT).show();
            // 由于输入值长度超出，则过滤此次输入
            return "";
        } else {
            // Returning the source keeps the typed text as it is.
            return source;
        }
    }
}
