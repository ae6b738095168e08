/*
 * Base for protocols that turn a content string into a request body and URL before execution.
 * prepareRequest DES-encrypts the content with a key from the application and a fresh timestamp,
 * gzips it when compress is set, and builds the URL for the gateway chosen by useBackupHost. Blank
 * content yields only a URL from the protocol's own request. Subclasses override the parser and
 * header hooks.
 */
package com.iflytek.http.protocol;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.MiscUtils;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 加密不带参数的请求协议抽象类
 */
public abstract class RequestProtocol extends Protocol {

    /**
     * 是否需要压缩
     */
    public boolean compress = true;

    /**
     * 是否需要安全传输协议
     */
    public boolean secure = true;

    /**
     * 是否使用备用网关
     */
    public boolean useBackupHost = true;

    /**
     * 是否需要重试
     */
    public boolean retry = false;

    /**
     * 请求内容，准备阶段需要加密压缩
     */
    public String content;

    /**
     * 请求数据体
     */
    public byte[] body;

    /**
     * 请求地址
     */
    public String url;

    /**
     * 创建XML协议结果解析器时，需要重写该方法
     */
    public XmlResultParser createResultParser() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * 请求前的准备阶段
     */
    public void prepareRequest() {
        content = getContent();
        Logger.log().e("request：" + content);

        byte[] requestData = null;
        String textMessage = null;
        // The same timestamp feeds the key and the URL builder below.
        String sesseionkey = MiscUtils.timeStamp();
        if (StringUtils.isBlank(content)) {
            BaseRequest req = createRequest();
            if (req != null) {
                // With no content the body is left as it was.
                url = req.buildUrl(null, false, false);
            }
        } else {
            try {
                MyApplication application = MyApplication.getInstance();
                textMessage = content;
                byte[] key = MiscUtils.buildClientKeyBytes(application, sesseionkey);
                byte[] sorucedata = textMessage.getBytes("utf-8");
                byte[] enreptdata = DesCipher.encrypt(sorucedata, key);
                if (enreptdata == null) {
                    throw new IOException("encrypt returned null");
                }
                if (compress) {
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bos.write(enreptdata);
                        ByteArrayOutputStream newstream = GzipUtils.compress(bos);
                        body = newstream.toByteArray();
                        newstream.close();
                        bos.close();
                    } catch (IOException e) {
                        requestData = enreptdata;
                        // Falling back to the raw ciphertext also sets compress to false for later
                        // calls on this object and passes false to the URL builder below.
                        compress = false;
                        body = requestData;
                    }
                } else {
                    body = enreptdata;
                }
            } catch (Exception e) {
                Logger.log().e("request encrypt failed：" + e);
                // Any encryption failure leaves both body and url null and skips building the URL.
                body = null;
                url = null;
                return;
            }
            if (useBackupHost) {
                url = UserInfoManager.getInstance().getProtocolClient()
                        .buildV5Url(name, sesseionkey, compress, secure);
            } else {
                url = UserInfoManager.getInstance().getProtocolClient().buildUrl(name, sesseionkey, compress, secure);
            }
        }

    }
}
