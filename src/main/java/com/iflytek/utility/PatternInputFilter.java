/*
 * An InputFilter that removes every character matched by filterRegex from the text being entered,
 * trims whitespace when trimOutput is set, and returns the result as the replacement text.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternInputFilter implements InputFilter {
    /** 
     * 非汉字
     * 汉字部分扩展内容
     * 特殊字符
     */
    protected String filterRegex = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
    protected boolean trimOutput = true;
    public final void setFilterRegex(String regex) {
        filterRegex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // Text that StringUtils.isBlank accepts is replaced by "", so nothing is inserted.
        if (StringUtils.isBlank(source)) return "";

        String output = source.toString();

        // The pattern is compiled on every call, so a regex set through setFilterRegex applies
        // from the next edit.
        Pattern p = Pattern.compile(filterRegex);

        Matcher m = p.matcher(output);

        if (trimOutput) {
            return m.replaceAll("").trim();
        }
        else {
            return m.replaceAll("");
        }

    }
}
