/*
 * Tests whether a result code is "3010" or "3100"; a null code gives false.
 */
package com.iflytek.ui.bussness;

public final class ResultCodeChecker {
    public static boolean isSpecialResultCode(String code) {
        return "3010".equals(code) || "3100".equals(code);
    }
}
