/*
 * Base for protocols carrying a batch of analytics events; each instance starts with its own
 * empty, publicly appendable event list.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.http.protocol.Protocol;
import com.iflytek.ui.helper.AnalyseEventManager;

import java.util.ArrayList;
import java.util.List;

public abstract class EvtBatch extends Protocol {
	public List<AnalyseEventManager.BaseEvtData> events = new ArrayList<AnalyseEventManager.BaseEvtData>();
}
