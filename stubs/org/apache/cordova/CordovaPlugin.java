// Stand-in for Apache Cordova's CordovaPlugin: a native service the page calls by name (the
// feature names of res/xml/config.xml); execute answers through the CallbackContext.
package org.apache.cordova;

import org.json.JSONException;

public class CordovaPlugin
{
    public CordovaInterface cordova;

    /** Runs action with its arguments (JSON text); false when the action is unknown. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException
    {
        return false;
    }

    /** The hosting activity is being destroyed. */
    public void onDestroy()
    {
    }
}
