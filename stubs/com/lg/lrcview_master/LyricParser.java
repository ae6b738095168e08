// Part of the stand-in for the LrcView library (com.lg.lrcview_master): parses LRC text, lines
// such as "[01:02.345]text" (one or more time tags a line), into rows sorted by time.
package com.lg.lrcview_master;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricParser
{
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private LyricParser()
    {
    }

    /** Nothing to set up: the pattern is compiled once with the class. */
    public static void init()
    {
    }

    public static List<LrcRow> parse(String text)
    {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        if (text == null)
        {
            return rows;
        }
        for (String line : text.split("\\r?\\n"))
        {
            Matcher m = TAG.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int end = 0;
            while (m.find() && m.start() == end)
            {
                long ms = 0;
                if (m.group(3) != null)
                {
                    String frac = m.group(3);
                    // "5" is 500 ms, "05" is 50 ms, "005" is 5 ms.
                    ms = Long.parseLong(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
                }
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (Long t : times)
            {
                rows.add(new LrcRow(t, content));
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
