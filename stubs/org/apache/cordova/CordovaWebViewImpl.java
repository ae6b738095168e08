// Stand-in for Apache Cordova's CordovaWebViewImpl: the WebView that shows the page, with the
// bridge its script calls the plugins through (_cordovaNative.exec(service, action, callbackId,
// argsJson)). Plugins are the <feature> entries of res/xml/config.xml (name, and the class in
// <param name="android-package" value="..."/>), made when first called.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each plugin call on the main thread, while Cordova runs execute on the bridge thread that
 * received the call, and reads only the plugin entries of config.xml.
 */
public class CordovaWebViewImpl
{
    private final CordovaInterface cordova;
    private final WebView webView;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private boolean keyBackFinish = true;

    CordovaWebViewImpl(CordovaInterface cordova, WebView webView)
    {
        this.cordova = cordova;
        this.webView = webView;
        readConfig(cordova.getActivity());
        webView.addJavascriptInterface(new Bridge(), "_cordovaNative");
    }

    public View getView()
    {
        return webView;
    }

    public void loadUrl(final String url)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            webView.loadUrl(url);
        }
        else
        {
            ui.post(new Runnable()
            {
                public void run()
                {
                    webView.loadUrl(url);
                }
            });
        }
    }

    /** false: the back key goes to the page (CordovaActivity.goWebBack) instead of going back or closing. */
    public void setKeyBackFinish(boolean keyBackFinish)
    {
        this.keyBackFinish = keyBackFinish;
    }

    boolean isKeyBackFinish()
    {
        return keyBackFinish;
    }

    WebView getWebView()
    {
        return webView;
    }

    void destroy()
    {
        for (CordovaPlugin plugin : plugins.values())
        {
            plugin.onDestroy();
        }
        plugins.clear();
        webView.destroy();
    }

    /** Called by the page's script, on a browser thread. */
    final class Bridge
    {
        /**
         * Cordova's exec also takes a bridge secret and checks it, and this one takes none.
         */
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String args)
        {
            ui.post(new Runnable()
            {
                public void run()
                {
                    CallbackContext callback = new CallbackContext(callbackId, CordovaWebViewImpl.this);
                    CordovaPlugin plugin = plugin(service);
                    try
                    {
                        // An unknown service or action answers with the ERROR status here, where
                        // Cordova answers with CLASS_NOT_FOUND_EXCEPTION or INVALID_ACTION.
                        if (plugin == null || !plugin.execute(action, args, callback))
                        {
                            callback.error("invalid action: " + service + "." + action);
                        }
                    }
                    catch (Exception ex)
                    {
                        callback.error(String.valueOf(ex.getMessage()));
                    }
                }
            });
        }
    }

    private CordovaPlugin plugin(String service)
    {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        // A plugin is made only on its first call, and the onload param that makes Cordova create
        // one at startup is ignored.
        if (plugin == null && className != null)
        {
            try
            {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            }
            catch (ReflectiveOperationException ex)
            {
                return null;
            }
            plugin.cordova = cordova;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    private void readConfig(Activity activity)
    {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0)
        {
            return;
        }
        XmlResourceParser parser = activity.getResources().getXml(id);
        try
        {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event != XmlPullParser.START_TAG)
                {
                    continue;
                }
                if ("feature".equals(parser.getName()))
                {
                    feature = parser.getAttributeValue(null, "name");
                }
                else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name")))
                {
                    pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("bad res/xml/config.xml", ex);
        }
        finally
        {
            parser.close();
        }
    }
}
