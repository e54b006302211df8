/*
 * Signs content with HMAC-SHA1 for the ServiceSignature contract: the key and content are both
 * encoded as UTF-8, the 20-byte digest is computed, and it is returned as unwrapped Base64.
 */
package com.dravebex.ctb.paintpanel.common;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名：以 key 对内容做 HMAC-SHA1，结果用 Base64 编码。
 */
public class HmacSHA1Signature extends ServiceSignature {

    private static final String ALGORITHM = "HmacSHA1";

    private static final String VERSION = "1";

    private static final String CHARSET = "UTF-8";

    @Override
    public String computeSignature(String content, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // A new Mac is made on every call, so the method shares no state and concurrent
            // callers do not interfere.
            mac.init(new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM));
            byte[] signData = mac.doFinal(content.getBytes(CHARSET));
            // NO_WRAP keeps the 28-character Base64 form of the 20-byte digest on one line, with
            // no trailing newline.
            return Base64.encodeToString(signData, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, such as an unknown algorithm or charset, becomes unchecked, so
            // callers need no checked-exception handling.
            throw new RuntimeException("计算签名失败。", e);
        }
    }

    @Override
    public String getAlgorithm() {
        return ALGORITHM;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
