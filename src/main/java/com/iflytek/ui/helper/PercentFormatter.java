/*
 * Formats portion/total as a truncated whole percentage: 1 of 3 gives "33%", and a non-positive
 * total gives "0%".
 */
package com.iflytek.ui.helper;

public final class PercentFormatter {

    public static String formatPercent(int portion, int total) {
        if (total <= 0) {
            return "0%";
        }

        return (portion * 100 / total) + "%";
    }
}
