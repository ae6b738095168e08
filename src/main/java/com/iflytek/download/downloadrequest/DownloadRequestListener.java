package com.iflytek.download.downloadrequest;

import com.android.volley.m;

/**
 * Adds nothing to m.c. FileRequest implements it and registers itself through a_4.
 */
public interface DownloadRequestListener extends m.c {}
