/*
 * Builds timed lyric rows from plain text that has no timing. The text is split into short
 * sentences, and each sentence gets a start time in proportion to its character offset within the
 * whole. The sentences are written as LRC lines and parsed by LyricParser. Results are memoized
 * per text and duration in a HashMap held by a SoftReference. Once the garbage collector clears
 * that reference the map is never re-created, so nothing is cached after that.
 */
package com.iflytek.utility;

import com.lg.lrcview_master.LrcRow;
import com.lg.lrcview_master.LyricParser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LrcFormatter {

    private static SoftReference<HashMap<String, List<LrcRow>>> cache = new SoftReference<HashMap<String, List<LrcRow>>>(new HashMap<String, List<LrcRow>>());

    /**
     * Returns null for blank text. The default regex splits on every char that is not a
     * parenthesis, ASCII letter or digit, or a CJK ideograph, so spaces and punctuation end
     * sentences. A piece whose TextLengthUtils.countDoubleByteChars exceeds 20 is cut by
     * findSplitLength, and blank pieces are dropped.
     */
    private static List<String> splitLyricText(String score, String reg) {
        List<String> result = null;
        if (!StringUtils.isBlank(score)) {
            result = new ArrayList<String>();
            if (StringUtils.isBlank(reg)) {
                reg = "(?i)[^()（）a-zA-Z0-9\u4E00-\u9FA5]";
            }
            String[] ss = score.split(reg);
            int lineSize = 20;
            for (String curLine : ss) {
                while (TextLengthUtils.countDoubleByteChars(curLine) > lineSize) {
                    int length = findSplitLength(curLine);
                    result.add(curLine.substring(0, length));
                    curLine = curLine.substring(length, curLine.length());
                }

                if (StringUtils.isNotBlank(curLine)) {
                    result.add(curLine);
                }
            }
        }

        return result;
    }

    /**
     * Grows a prefix one char at a time, starting at 1, until its non-ASCII-weighted length
     * reaches 20 or the prefix length reaches the string length. The returned length is where the
     * line is cut.
     */
    private static int findSplitLength(String str) {
        int lineSize = 20;
        int result = 1;
        String key = "[^\\x00-\\xff]";
        while (TextLengthUtils.countWeightedLength(str.substring(0, result), key) < lineSize) {
            result++;
            if (result >= str.length()) {
                break;
            }
        }
        return result;
    }

    public static List<LrcRow> getLyrics(String text, int duration) {
        HashMap<String, List<LrcRow>> map = cache.get();
        if (map != null) {
            // The cache key joins text and duration as strings; for example, "abc" and 5000 give
            // "abc5000".
            List<LrcRow> ret = map.get(text + duration);
            if (ret != null) {
                return ret;
            }
        }

        String reg = null;
        List<String> sentences = splitLyricText(text, reg);
        Integer lastSentenceLength[] = new Integer[sentences.size()];
        int totalLength = 0;
        int index = 0;
        for (String s : sentences) {
            lastSentenceLength[index] = totalLength;
            totalLength += s.length();
            index++;
        }

        // spread the sentences over the duration in proportion to their text offset
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < lastSentenceLength.length; i++) {
            int point = lastSentenceLength[i];
            // Example: sentences "ab" and "cde" with a total of 5 and duration 10000 give offsets
            // 0 and 2. Their times are 0 and 4000 ms, written as [00:00.000]ab and [00:04.000]cde.
            int time = (point * duration) / (totalLength);
            int ms = time % 1000;
            int ss = (time / 1000) % 60;
            int mm = ((time / 1000) / 60);
            buffer.append(String.format("[%1$02d:%2$02d.%3$03d]", mm, ss, ms)).append(sentences.get(i)).append("\n");
        }

        LyricParser.init();
        List<LrcRow> ret = LyricParser.parse(buffer.toString());

        if(map != null) {
            map.put(text + duration, ret);
        }
        return ret;
    }

}
