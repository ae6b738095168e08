// Stand-in for Apache Cordova's CordovaInterface: what a plugin sees of the activity hosting it.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface
{
    Activity getActivity();
}
