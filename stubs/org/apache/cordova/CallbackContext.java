// Stand-in for Apache Cordova's CallbackContext: hands a plugin's answer back to the page's
// callback (cordova.callbackFromNative(id, success, status, [message], keepCallback) in its script).
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext
{
    /** Cordova's status codes for an answer. */
    static final int OK = 1;
    static final int ERROR = 9;

    private final String callbackId;
    private final CordovaWebViewImpl webView;
    private boolean finished;

    CallbackContext(String callbackId, CordovaWebViewImpl webView)
    {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message)
    {
        send(true, OK, message);
    }

    public void error(String message)
    {
        send(false, ERROR, message);
    }

    private synchronized void send(boolean success, int status, String message)
    {
        if (finished)
        {
            return;
        }
        finished = true;
        webView.loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + ",[" + JSONObject.quote(message) + "],false);");
    }
}
