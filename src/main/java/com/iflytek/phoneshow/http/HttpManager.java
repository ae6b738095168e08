/*
 * Sends POST requests to the configured base URL and hands a parsed BaseResultJson to a
 * caller-supplied HttpRequestCallBack. loadUrl copies the pair's name/value list into the request
 * parameters next to a gzip Accept-Encoding entry. It then stores a weak reference to the context
 * in the callback, builds a handler around the callback's inner listener, and returns that
 * handler. When a reply arrives, the listener parses the JSON and decrypts body when salt and body
 * are both present. It forwards the result to the abstract onSuccess or onFailure, unless the
 * context is gone or its activity is finishing.
 */
package com.iflytek.phoneshow.http;

import android.app.Activity;
import android.content.Context;

import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.Base64;
import com.iflytek.phoneshow.utils.Des3Utils;
import com.iflytek.phoneshow.utils.JSONFIX;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.c;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {


    /**
     * The context is held only weakly, so a pending request does not keep an activity alive. If
     * the context is collected before the reply comes, the reply is dropped without calling the
     * subclass.
     */
    public static HttpHandler<String> loadUrl(final Context context,
                                              ServiceValuePair pair, HttpRequestCallBack requestCallBack) {
        c params = new c();
        if (params.b == null) {
            params.b = new ArrayList<c.a>();
        }
        c.a header = params.new a("Accept-Encoding", "gzip");

        params.b.add(header);

        List<NameValuePair> nameValuePairList = pair.getPair();
        for (NameValuePair nameValuePair : nameValuePairList) {
            String key = nameValuePair.getName();
            String val = nameValuePair.getValue();
            if (params.d_3 == null) {
                params.d_3 = new ArrayList<NameValuePair>();
            }
            params.d_3.add(new BasicNameValuePair(
                    key, val));

        }
        com.lidroid.xutils.c config = new com.lidroid.xutils.c();
        requestCallBack.wefContext = new WeakReference<Context>(context);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = URLConfig.getBaseUrl();
        d<String> callBack = requestCallBack.requestCallBack;
        // The base URL is checked before anything is built; a null value throws
        // IllegalArgumentException.
        if (url == null)
            throw new IllegalArgumentException("url may not be null");

        HttpRequest request = new HttpRequest(method, url);
        HttpHandler<String> handler = new HttpHandler<String>(config.b, config.c, config.e, callBack);
        handler.a = config.f;
        handler.a(config.d);

        request.a(params, handler);

        handler.d_3 = params.e;
        handler.a(com.lidroid.xutils.c.g, new Object[]{request});

        return handler;
    }

    /**
     * Builds a query-string form of the URL. Pairs (a,1) and (b,2) on url "base" give
     * "base?a=1&b=2"; a null or empty list returns url unchanged.
     */
    private static String printlnURL(String url, List<NameValuePair> nameValuePairList) {
        String result = url;
        if (nameValuePairList == null || nameValuePairList.size() == 0) {
            return result;
        }
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        for (NameValuePair nameValuePair : nameValuePairList) {
            if (isFirst) {
                isFirst = false;
                sb.append(nameValuePair.getName());
                sb.append("=");
            } else {
                sb.append("&");
                sb.append(nameValuePair.getName());
                sb.append("=");
            }
            sb.append(nameValuePair.getValue());
        }
        result = sb.toString();
        return result;
    }


    /**
     * Subclasses supply onSuccess and onFailure. loadUrl fills wefContext and passes
     * requestCallBack to the handler, and that listener turns raw replies into calls on these
     * methods.
     */
    public static abstract class HttpRequestCallBack {

        public WeakReference<Context> wefContext;
        public d<String> requestCallBack = new d<String>() {
            private BaseResultJson json;

            @Override
            public void onSuccess(com.lidroid.xutils.http.d<String> data) {
                if (isFinishing()) {
                    // If the context is gone or its activity is finishing, the result is discarded
                    // and the reference released.
                    wefContext = null;
                } else {
                    json = JSONFIX.parseObject(data.a, BaseResultJson.class);

                    if (null != json && LengthUtils.isNotEmpty(json.salt)
                            && LengthUtils.isNotEmpty(json.body)) {
                        // 解密body
                        String salt = AppTools.MD5(json.salt + "RESPONSE_KEY_PLACEHOLDER");
                        try {
                            byte[] result = Des3Utils
                                    .des3DecodeECB(
                                            salt,
                                            Base64.decode(json.body
                                                    .getBytes("utf-8")));

                            json.body = new String(result, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // A reply that parses to null still reaches onSuccess as an empty
                    // BaseResultJson, so subclasses never receive null.
                    if (null == json) {
                        json = new BaseResultJson();
                    }
                    HttpRequestCallBack.this.onSuccess(json);
                    wefContext = null;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isFinishing()) {
                    wefContext = null;
                } else {
                    HttpRequestCallBack.this.onFailure(error, msg);
                    wefContext = null;
                }
            }

            // Finishing means no context was set, the context has been collected, or it is an
            // Activity whose isFinishing returns true; any other live context counts as not
            // finishing.
            private boolean isFinishing() {
                boolean isFinishing = false;
                if (wefContext == null || wefContext.get() == null) {
                    isFinishing = true;
                } else {
                    if (wefContext.get() instanceof Activity) {
                        isFinishing = ((Activity) wefContext.get()).isFinishing();
                    }
                }
                return isFinishing;
            }
        };


        public abstract void onSuccess(BaseResultJson result);

        public abstract void onFailure(HttpException e, String error);
    }
}
