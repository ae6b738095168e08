/*
 * Prepares requests whose URL is the gateway base plus apiPath and name, sent in one of two modes.
 * In mode 0 the parameters from getParams become the query string through a ParamsRequest. In mode
 * 1 the content string is AES-encrypted with a key made from a timestamp and a random nonce,
 * encoded, gzipped and stored as the body. getHeaders sends that timestamp and nonce along with
 * the session id, so prepareRequest must run first for them to be set.
 */
package com.iflytek.http.protocol;

import com.iflytek.clientinfo.ByteEncoder;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.MiscUtils;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 加密带参数的请求协议抽象类
 * </p>
 */
public abstract class EncryptedParamsProtocol extends RequestProtocol {

    private String sessionKey;
    private String nonce;
    public String apiPath = "";
    /**
     * Only 0 and 1 are handled; any other value makes prepareRequest leave url and body as they
     * were.
     */
    public int requestMode = 0;// 0:method 1:content

    protected abstract ProtocolParams getParams();

    @Override
    public final BaseRequest createRequest() {
        // apiPath becomes the request's method and name its urlKey, so the URL path is
        // apiPath/name in both modes.
        return new ParamsRequest(apiPath, name, createResultParser());
    }

    /**
     * 生成请求地址，按内容方式请求时同时生成加密压缩后的请求体
     */
    @Override
    public final void prepareRequest() {
        byte[] encreptBody = null;
        if (requestMode == 0) {// method
            BaseRequest request = createRequest();
            // createRequest here always returns a ParamsRequest, so this check always passes; the
            // body is not touched in this mode.
            if (request != null && request instanceof ParamsRequest) {
                url = ((ParamsRequest) request).buildUrlWithParams(getParams());
            }
        } else if (requestMode == 1) {// content
            content = getContent();
            Logger.log().e("request：" + content);
            if (StringUtils.isNotBlank(content)) {
                sessionKey = MiscUtils.timeStamp();
                nonce = UUID.randomUUID().toString();
                nonce = nonce.replace("-", "");
                // 得到本次的密钥
                String keyString = MiscUtils.combineSubstrings(sessionKey, nonce);
                // 对请求内容加密后压缩得到请求体
                try {
                    String data = content;
                    // With a key of any length other than 16 characters, encreptBody stays null,
                    // the write below throws, and the catch leaves body null.
                    if (data != null && keyString != null && keyString.length() == 16) {
                        byte[] keybyte = keyString.getBytes("utf-8");
                        SecretKeySpec key = new SecretKeySpec(keybyte, "AES");
                        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        byte[] byteContent = data.getBytes("utf-8");
                        // 初始化为加密模式的密码器
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        byte[] result = cipher.doFinal(byteContent);
                        String encreptStr = ByteEncoder.encode(result);
                        encreptBody = encreptStr.getBytes("utf-8");
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bos.write(encreptBody);
                    ByteArrayOutputStream newstream = GzipUtils.compress(bos);
                    body = newstream.toByteArray();
                    newstream.close();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    body = encreptBody;
                }
                // Blank content skips this block, so url keeps its earlier value; otherwise the
                // base URL is trimmed of the same segment that ParamsRequest removes.
                UrlBuilder ProtocolClient = UserInfoManager.getInstance().getProtocolClient();
                String apiName = this.name;
                String action = this.apiPath;
                StringBuilder urlbuilder = new StringBuilder();
                String url = ProtocolClient.getBaseUrl();
                if (url != null) {
                    urlbuilder.append(url.replace("DiyRing31ClientProxyService/", ""));
                }
                urlbuilder.append(action).append("/").append(apiName);
                this.url = urlbuilder.toString();
            }
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // t and f stay null until a mode-1 preparation has run; HashMap accepts the null values.
        headers.put("t", sessionKey);
        // 16进制格式的随机数字
        headers.put("f", nonce);
        // 用于唯一识别本次会话
        headers.put("sid", ClientInfo.getInstance().sessionId);
        headers.put("Accept-Encoding", "gzip,*");

        return headers;
    }
}
