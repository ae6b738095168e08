// Stand-in for Apache Cordova's CordovaPreferences: named settings of the web view (e.g.
// AppendUserAgent, text added to the browser's user agent).
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences
{
    private final Map<String, String> values = new HashMap<String, String>();

    public void set(String name, String value)
    {
        values.put(name.toLowerCase(java.util.Locale.ROOT), value);
    }

    public String getString(String name, String defaultValue)
    {
        String value = values.get(name.toLowerCase(java.util.Locale.ROOT));
        return value != null ? value : defaultValue;
    }
}
