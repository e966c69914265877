package com.beltador.qy.core.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 编码工具
 */
public class Encoder {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits; used to make file names from URLs.
     */
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has both MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
