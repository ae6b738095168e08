/*
 * Limits the text of an input field to maxLength using a weighted character count, and shows a
 * toast tip when the limit is hit. filter rebuilds the text that would stay without the replaced
 * range and compares its counted length with maxLength. Below the limit, filterRegex matches are
 * stripped from the input and the combined text is truncated. Tips depend on tipEnabled, which
 * TipHandler sets to true 500 ms after construction and cancelTip turns off. lastTipText and
 * lastTipTime suppress a repeat of the same tip within one second.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputLengthFilter extends PatternInputFilter {

    protected Context mContext;
    protected int maxLength = 10;
    protected int lengthMode = 2;

    private long lastTipTime = System.currentTimeMillis();
    private String lastTipText = "";

    boolean tipEnabled = true;

    private Handler handler = new TipHandler(this);

    public InputLengthFilter(Context context) {
        this.mContext = context;
        // Message 0 makes TipHandler set tipEnabled to true after 500 ms.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Clearing the handler's queue stops the delayed message 0 from switching tips back on after
     * they were turned off.
     */
    public final void cancelTip() {
        tipEnabled = false;
        if (!tipEnabled) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destStr = "";
        String sourceStr = "";
        if (dest != null) {
            // Keeps the text outside dstart..dend, that is, what remains if this edit adds
            // nothing; for dest "hello" with range 1..3 this gives "hlo".
            destStr = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        }
        if (source != null) {
            sourceStr = source.toString();
        }

        int destLen = countLength(destStr);
        String ret = "";
        // Already over the limit: the input is rejected, since ret stays "", and a tip is shown
        // each time.
        if (destLen > maxLength) {
            if (tipEnabled) {
                String tip = String.format(mContext.getString(R.string.max_input_tip), maxLength);
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            }
        } else if (destLen == maxLength) {
            if (tipEnabled && countLength(sourceStr) > 0) {
                String tip = String.format(mContext.getString(R.string.max_input_tip), maxLength);
                long now = System.currentTimeMillis();
                // avoid repeating the same tip within a second
                if (StringUtils.isSameText(lastTipText, tip) && (now - lastTipTime) <= 1000) {
                    return "";
                }

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                lastTipTime = now;
                lastTipText = tip;
            }
        } else {
            // Below the limit, filterRegex matches are removed from the input and the input is
            // appended to dest less its replaced range. The result is truncated, and that text is
            // cut back out. Example in plain-count mode with max 4: "abc" plus "de" gives "abcd",
            // so "d" is returned.
            Pattern pattern = Pattern.compile(filterRegex);
            Matcher matcher = pattern.matcher(sourceStr);
            if (trimOutput) {
                sourceStr = matcher.replaceAll("").trim();
            }
            source = matcher.replaceAll("");
            String temp = destStr + source.toString();
            temp = truncate(temp, maxLength);
            ret = temp.replaceFirst(Pattern.quote(destStr), "");
        }
        return ret;
    }

    private int countLength(String text) {
        if (lengthMode == 1) {
            return TextLengthUtils.countWeightedLength(text, "[\\u4e00-\\u9fa5]");
        } else if (lengthMode == 2) {
            return TextLengthUtils.countWeightedLength(text, "[^\\x00-\\xff]");
        }

        return text.length();
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Blank text becomes "". Longer text shows a tip and drops its last char until the
     * non-ASCII-weighted count is at most maxLength. That count is used whatever lengthMode is.
     * Example with max 4: "abcdef" loses "f" and "e" and becomes "abcd".
     */
    private String truncate(String str, int maxLength) {
        if (StringUtils.isBlank(str)) {
            return "";
        } else {
            if (countLength(str) > maxLength) {
                if (tipEnabled) {
                    String tip = String.format(mContext.getString(R.string.max_input_tip), this.maxLength);
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                }

                boolean lengthOverMax = true;
                while (lengthOverMax) {
                    str = str.substring(0, str.length() - 1);
                    int len = TextLengthUtils.countWeightedLength(str, "[^\\x00-\\xff]");
                    if (len <= maxLength) {
                        lengthOverMax = false;
                    }
                }
            }
            return str;
        }
    }
}
