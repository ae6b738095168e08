// Stand-in for Apache Cordova's CordovaActivity: an activity around a web view (appView, made by
// init()) that loads the page, reports its progress (onWebProgressChanged) and page events
// (onMessage: onPageStarted and onPageFinished with the URL, onReceivedError with errorCode,
// description and url), and lets the page call the plugins.
package org.apache.cordova;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a plain WebView in init, where Cordova goes through its pluggable web view engine, and
 * starts with empty preferences, where Cordova fills them from config.xml, so AppendUserAgent
 * stays unset unless code sets it.
 */
public class CordovaActivity extends Activity implements CordovaInterface
{
    protected CordovaWebViewImpl appView;
    protected CordovaPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = new CordovaPreferences();
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    /** Makes appView. */
    protected void init()
    {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String append = preferences.getString("AppendUserAgent", null);
        if (append != null)
        {
            settings.setUserAgentString(settings.getUserAgentString() + " " + append);
        }
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                onMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                onMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                JSONObject data = new JSONObject();
                try
                {
                    data.put("errorCode", errorCode);
                    data.put("description", description);
                    data.put("url", failingUrl);
                }
                catch (JSONException ex)
                {
                    throw new IllegalStateException(ex);
                }
                onMessage("onReceivedError", data);
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                onWebProgressChanged(newProgress);
            }
        });
        appView = new CordovaWebViewImpl(this, webView);
    }

    public void loadUrl(String url)
    {
        if (appView == null)
        {
            init();
        }
        appView.loadUrl(url);
    }

    /** A page event (see the class comment); the answer is not used here. */
    public Object onMessage(String id, Object data)
    {
        // Every message is ignored here, while Cordova's own onMessage reports the error to the
        // user for onReceivedError and closes the activity on exit.
        return null;
    }

    /** The page has loaded newProgress percent. */
    protected void onWebProgressChanged(int newProgress)
    {
    }

    /** The back key while the page handles it (setKeyBackFinish(false)). */
    protected void goWebBack()
    {
        if (appView.getWebView().canGoBack())
        {
            appView.getWebView().goBack();
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && appView != null)
        {
            if (!appView.isKeyBackFinish())
            {
                goWebBack();
            }
            else if (appView.getWebView().canGoBack())
            {
                appView.getWebView().goBack();
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (appView != null)
        {
            appView.getWebView().onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (appView != null)
        {
            // Only the WebView is paused here, while Cordova also pauses the plugins and fires the
            // page's pause event.
            appView.getWebView().onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (appView != null)
        {
            appView.destroy();
        }
    }
}
