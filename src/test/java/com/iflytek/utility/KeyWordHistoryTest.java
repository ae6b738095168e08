/*
 * Drives the KeyWordHistory singleton with twelve keys, a repeated key and a blank key, and checks
 * the ten kept. It then empties the in-memory list and reloads it through LoadHistoryRunnable,
 * which shows that the history was stored.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search history: the latest key first, a repeated key moved up rather than added twice, ten at most, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyWordHistoryTest {

    /**
     * Joins the formatted names with spaces; an empty list gives "".
     */
    private static String names(KeyWordHistory history) {
        StringBuilder s = new StringBuilder();
        for (SearchKey key : history.mKeyWordList) {
            s.append(key.mFmtedName).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void repeatedKeyMovesToTheFrontAndTheOldestFallOff() {
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        KeyWordHistory history = KeyWordHistory.getInstance();
        for (int i = 0; i < 12; i++) {
            history.addKeyWord(new SearchKey("k" + i));
        }
        // After k0 to k11 the list holds k11 down to k2. K5 drops k5 and goes to the front, and
        // the blank key changes nothing.
        history.addKeyWord(new SearchKey("K5"));
        history.addKeyWord(new SearchKey(" "));
        assertEquals("K5 k11 k10 k9 k8 k7 k6 k4 k3 k2", names(history));

        // Only memory is cleared, so the reload has to rebuild the same order from storage.
        history.mKeyWordList.clear();
        new LoadHistoryRunnable(history).run();
        assertEquals("K5 k11 k10 k9 k8 k7 k6 k4 k3 k2", names(history));
    }
}
