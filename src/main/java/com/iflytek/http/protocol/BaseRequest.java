/*
 * Runs one HTTP exchange for a Protocol and reports the outcome to a listener. execute builds the
 * URL, records the API name, a request id and the start time, then hands the body and a fresh
 * response buffer to a FileDownloader with this object as its callback. When the download
 * completes, parseResponse gunzips the buffer if needed, lets the subclass parse it and passes the
 * result to onResult; download failures arrive through onError instead. The cancelled flag, set by
 * cancel or stop, suppresses the listener callbacks, as does a listener the garbage collector has
 * cleared. Requests running over 25000 ms are reported to the stat manager.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.FileDownloader;
import com.iflytek.http.DownloadCallback;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.GzipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.UUID;

public abstract class BaseRequest implements DownloadCallback {

    /**
     * HTTP 请求客户端
     */
    public FileDownloader httpClient = null;

    /**
     * 网络请求监听器
     */
    protected SoftReference<HttpRequestListener> listenerRef;

    /**
     * 响应是否以 gzip 格式压缩
     */
    protected boolean compressed = false;

    /**
     * 请求类型
     */
    protected int requestTypeCode = 0;

    /**
     * Attached to the parsed result in onResult; calling clearTag before the result arrives makes
     * the result carry a null tag.
     */
    protected Object tag;

    /**
     * 解析步骤收集请求总耗时起始时间点
     */
    protected long startTime;

    /**
     * 请求协议接口名
     */
    protected String apiName;

    private String url;

    private String protocolName;

    private String requestUuid;

    private String trackParam;

    /**
     * Request body size in bytes as text; it stays null when execute gets no body.
     */
    private String bodyLength;

    private Protocol protocol;

    public final void clearTag() {
        tag = null;
    }

    /**
     * execute passes its apiname, compress and secure arguments straight through, so each subclass
     * decides which gateway builder forms the URL.
     */
    protected abstract String buildUrl(String apiname, boolean compress, boolean secure);

    /**
     * 创建 HTTP 客户端
     */
    protected void initHttpClient(byte[] data, Context context) {
        // Called once per execute, so every request gets its own client; the overridable hook lets
        // subclasses configure it differently.
        httpClient = new FileDownloader(data, context);
    }

    /**
     * 执行请求
     *
     * @param protocol 请求协议
     * @param listener 网络请求监听器
     * @param data     请求体
     */
    public final void execute(Protocol protocol, HttpRequestListener listener, byte[] data, String trackparam,
                              String apiname, Context context, boolean compress, boolean secure) {
        // The URL is built first because the API name below is cut out of it.
        String url = buildUrl(apiname, compress, secure);
        if (Logger.logFlag) {
            Logger.log().e("BaseRequest request url:" + url);
        }
        this.protocol = protocol;
        this.url = url;
        this.trackParam = trackparam;
        if (data != null) {
            this.bodyLength = String.valueOf(data.length);
        }
        // Example: for a URL ending in a/b/Query.aspx?x=1 the text before .aspx? is a/b/Query, and
        // the part after its last slash gives apiName Query; when .aspx? is absent, do? and then a
        // bare ? are tried in that order.
        int ext = url.indexOf(".aspx?");
        if (ext < 0) {
            ext = url.indexOf("do?");
            if (ext < 0) {
                ext = url.indexOf("?");
            }
        }
        if (ext >= 0) {
            String apistr = url.substring(0, ext);
            ext = apistr.lastIndexOf("/");
            if (ext >= 0) {
                apistr = apistr.substring(ext + 1);
                this.apiName = apistr;
            }
        }

        // A new listener reference per call, so a reused request object reports only to the latest
        // listener.
        listenerRef = new SoftReference<HttpRequestListener>(listener);
        requestTypeCode = protocol.requestType;
        compressed = secure;
        // 初始化HTTP客户端
        initHttpClient(data, context);
        // 设置超时时间
        long timeout = getTimeout();
        // A negative value, the default from getTimeout, keeps the downloader's own timeout.
        if (timeout >= 0) {
            httpClient.timeout = timeout;
        }
        // 生成本次请求的唯一标识并发送请求
        this.requestUuid = UUID.randomUUID().toString();
        // A random UUID is 36 characters with four hyphens, so the id becomes 32 hex characters;
        // the downloader gets the same value.
        this.requestUuid = this.requestUuid.replace("-", "");
        httpClient.requestId = this.requestUuid;
        // responseStream is null until this point, and parseResponse and onResult read it, so
        // execute has to run before the downloader calls back.
        responseStream = new ByteArrayOutputStream();
        responseStream.reset();
        // Taken after client setup and just before start, so durations cover the network exchange
        // and, on success, decompression and parsing too.
        startTime = System.currentTimeMillis();
        httpClient.postData = data;
        httpClient.start(url, responseStream, 0, this);
        this.protocolName = protocol.name;
    }

    /**
     * A null return is treated by onResult as a parse failure and reported to the listener as
     * error -1.
     */
    protected abstract BaseResult parse(ByteArrayOutputStream stream);

    /**
     * 取消请求
     *
     * @param isInServer 是否做服务端通知
     */
    public final void cancel(boolean isInServer) {
        // Setting cancelled first makes any later onError or onResult return before reaching the
        // listener.
        cancelled = true;
        if (httpClient != null) {
            httpClient.cancel();
        }
        // The stat event is sent only when the caller asks for it and the request has run more
        // than 25000 ms; a never-executed request has no client and logs nothing.
        if (isInServer && httpClient != null) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 25000) {
                StatEventManager.getInstance().logError("2", "2", url, null, null, String.valueOf(duration),
                        trackParam, null, requestUuid, bodyLength, String.valueOf(httpClient.getStatusCode()));
            }
        }
    }

    /**
     * 取消当前请求
     */
    public final void stop() {
        // Unlike cancel, stop logs a slow request whenever more than 25000 ms have passed; the
        // httpClient check keeps an unstarted request, whose startTime is 0, from being logged.
        cancelled = true;
        if (httpClient != null) {
            httpClient.cancel();
        }
        // 获取本次请求耗时
        long duration = System.currentTimeMillis() - startTime;
        // 连接超时
        if (duration > 25000 && httpClient != null) {
            StatEventManager.getInstance().logError("2", "2", url, null, null, String.valueOf(duration), trackParam,
                    null, requestUuid, bodyLength, String.valueOf(httpClient.getStatusCode()));
        }
    }

    /**
     * Default -1 means execute leaves the downloader's timeout as it is.
     */
    public long getTimeout() {
        return -1;
    }

    public final int getRequestType() {
        return requestTypeCode;
    }

    /**
     * Once set by cancel or stop it is never cleared in this class, so the object stays silent
     * toward listeners after that.
     */
    protected boolean cancelled = false;

    /**
     * Filled by the downloader during the request and closed after parsing.
     */
    private ByteArrayOutputStream responseStream = null;

    /**
     * 请求发送，开始执行
     */
    @Override
    public final void onStart() {
    }

    /**
     * 数据接收完成
     */
    @Override
    public final void onComplete() {
        // Parsing runs on whatever thread the downloader uses for its completion callback.
        parseResponse();
    }

    /**
     * 请求结果返回，对结果进行解析封装
     */
    public void parseResponse() {
        Logger.log().e("请求完成 接口名:" + apiName);
        ByteArrayOutputStream out = null;
        try {
            // A gzip failure does not abort the request: the raw bytes are parsed instead, and an
            // exception of kind 7 with code 200 is logged.
            if (compressed) {
                try {
                    out = GzipUtils.decompress(responseStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    out = responseStream;
                    // 获取本次请求耗时
                    long endTime = System.currentTimeMillis();
                    long duration = endTime - startTime;
                    // 请求状态码正常，但返回包解压失败
                    String strErrorCode = "200";
                    String excepName = "7";
                    StatEventManager.getInstance().logError("2", excepName, url, strErrorCode, null,
                            String.valueOf(duration), trackParam, null, requestUuid, bodyLength,
                            String.valueOf(httpClient.getStatusCode()));
                }
            } else {
                out = responseStream;
            }
            // Decoded with the platform default charset; this text goes to the listener inside the
            // StatItem and, for server-reported failures, into the stat event.
            String responseStr = out.toString();
            if (Logger.logFlag) {
                Logger.log().e("[somusic] " + apiName + " result:" + responseStr);
            }
            BaseResult meta = parse(out);
            onResult(meta, responseStr, out.size());
        } catch (Exception e) {
            e.printStackTrace();
            onResult(null, null, responseStream.size());
        } finally {
            // ByteArrayOutputStream.close has no effect on its contents, so the repeated closes
            // here and in onResult leave the buffer readable.
            FileUtils2.closeOutputStream(out);
            FileUtils2.closeOutputStream(responseStream);
        }

    }

    /**
     * 请求失败
     *
     * @param errCode    错误码
     * @param errMessage 错误消息
     * @param statusCode http 请求响应的状态码
     */
    @Override
    public final void onError(int errCode, String errMessage, int statusCode) {
        // Returns silently when the request was cancelled or the listener was cleared, so neither
        // the stat event nor the callback happens.
        HttpRequestListener listener = listenerRef.get();
        if (listener == null || cancelled) {
            return;
        }
        // 获取本次请求耗时
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (Logger.logFlag) {
            Logger.log().e("接口" + apiName + ": 请求失败，网络请求总耗时：" + duration + "毫秒");
        }
        // 获取异常类型
        String strErroCode = null;
        // A status code of 0 or below leaves the error code null in the stat event.
        if (statusCode > 0) {
            strErroCode = String.valueOf(statusCode);
        }
        String excepName = "3";
        StatEventManager.getInstance().logError("2", excepName, url, strErroCode, null, String.valueOf(duration),
                trackParam, null, requestUuid, bodyLength, String.valueOf(httpClient.getStatusCode()));
        listener.onHttpRequestError(errCode, requestTypeCode, errMessage,
                new StatItem(String.valueOf(duration), protocolName, null));
    }

    /**
     * 请求成功
     *
     * @param result HTTP 请求真正返回的结果
     */
    public final void onResult(BaseResult result, String responseStr, int responseLength) {
        try {
            responseStream.flush();
            responseStream.close();
            // The money credit is applied before the listener and cancel checks, so a successful
            // result adds it even when no listener is notified.
            if (result != null) {
                result.setTag(tag);
                if (result.requestSuccess() && result.mAddMoney > 0) {
                    MyApplication.getInstance().addMoney(result.mAddMoney);
                }
            }
            HttpRequestListener listener = listenerRef.get();
            if (listener == null || cancelled) {
                return;
            }
            // 获取本次请求耗时
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (Logger.logFlag) {
                Logger.log().e("接口" + apiName + ": 请求成功，网络请求(+XML解析)总耗时：" + duration + "毫秒");
            }
            // A null result means parsing failed: kind 1 is logged with the response length, and
            // the listener gets error code -1 with a null message.
            if (result == null) {
                // 解析异常
                String errorCode = "200";
                String excepName = "1";
                StatEventManager.getInstance().logError("2", excepName, url, errorCode, String.valueOf(responseLength),
                        String.valueOf(duration), trackParam, null, requestUuid, bodyLength,
                        String.valueOf(httpClient.getStatusCode()));
                listener.onHttpRequestError(-1, requestTypeCode, null,
                        new StatItem(String.valueOf(duration), protocolName, null));
            } else {
                // 记录服务器返回具体错误码
                if (result.requestFailed()) {
                    String strErrorCode = "200";
                    String excepName = "3";
                    StatEventManager.getInstance().logError("2", excepName, url, strErrorCode,
                            String.valueOf(responseLength), String.valueOf(duration), trackParam, responseStr,
                            requestUuid, bodyLength, String.valueOf(httpClient.getStatusCode()));
                } else {
                    // Request timing is logged only for results that did not fail and only if the
                    // protocol allows statistics.
                    if (protocol.isStatEnabled()) {
                        StatEventManager.getInstance().logRequest(protocolName, String.valueOf(duration));
                    }
                }
                // Results the server marked as failed still arrive here; they differ only in the
                // stat event, which carries the raw response text.
                listener.onHttpRequestCompleted(result, requestTypeCode,
                        new StatItem(String.valueOf(duration), protocolName, responseStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
