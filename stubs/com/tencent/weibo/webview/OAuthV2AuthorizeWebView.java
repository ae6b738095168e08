// Stand-in for the Tencent Weibo SDK's sign-in page (com.tencent.weibo.webview.OAuthV2AuthorizeWebView):
// started for a result with the OAuthV2 under "oauth". There is no Tencent Weibo server here, so the
// page hands the session back unsigned (status stays non-zero) and closes.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthV2AuthorizeWebView extends Activity
{
    public static final int RESULT_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("oauth", getIntent().getSerializableExtra("oauth"));
        setResult(RESULT_CODE, result);
        finish();
    }
}
