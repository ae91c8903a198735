/*
 * Turns the server's Base64 text back into UTF-8 text, deriving the key from the app secret on
 * each call.
 */
package com.jaltano.bnsmallsdk.utils;

import android.util.Base64;

import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the server's AES text (sg version 1): Base64, AES/ECB/PKCS5Padding, key the MD5 of the
 * app secret.
 */
public class AESUtils {
    public static String decode(String text) {
        try {
            // An MD5 digest is 16 bytes, which makes an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(BnSmallManager.getInstance().getSecret().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, wrong padding or a null secret, yields an empty
            // string instead of an exception.
            return "";
        }
    }
}
