/*
 * Callbacks for a Colres being loaded, for an update at an index that reports a result flag with
 * the old and new values, and for a selection.
 */
package com.iflytek.ui.fragment.recommend.listeners;

import com.iflytek.http.bean.Colres;

public interface ColresListener
{

    void onColresLoaded(Colres colres);

    void onColresUpdated(boolean result, int colresIndex, Colres oldColres, Colres newColres);
    
    void onColresSelected(int colresIndex, Colres colres);
}
