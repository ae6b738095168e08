/*
 * Holds the Volley request queue that AnalyseEventManager creates and sends through.
 */
package com.iflytek.analysestatmanager.helper;

import com.android.volley.RequestQueue;

public final class RequestQueueHolder {
	
	public static RequestQueue queue;
	
}
