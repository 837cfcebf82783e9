/*
 * Returns the MD5 digest of a byte array as hex text.
 */
package com.dallavik.ebus.apax.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，微信支付签名和随机串用
 */
public class MD5 {

    /** buffer 的 MD5，32 位小写十六进制 */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // b & 0xff turns a negative byte into 0-255, so each byte prints as exactly two
                // hex digits; -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the platform has no MD5 provider.
            return null;
        }
    }
}
