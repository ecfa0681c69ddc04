/*
 * DES helpers that combine the cipher with Base64 and URL encoding. encryptAndEncode applies DES,
 * then Base64 without line wraps, then URL encoding; encryptToBase64 stops before the URL step;
 * decryptFromBase64 undoes the Base64 step and decrypts. All three go through desCrypt, which
 * returns null on rejected input or any cipher failure. The key is the key string's bytes in the
 * platform default charset.
 */
package com.app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    private static byte[] desCrypt(int opmode, byte[] data, byte[] des_key) {
        // A DES key is exactly 8 bytes, so "abcdefgh" passes while a 7-character key, or one whose
        // characters encode to more bytes, returns null; empty data also returns null.
        if (data == null || data.length <= 0 || des_key == null || des_key.length != 8) {
            return null;
        }
        try {
            Cipher cp = Cipher.getInstance("DES");
            DESKeySpec keySpec = new DESKeySpec(des_key);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            cp.init(opmode, key);
            return cp.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Every cipher exception is printed and turned into a null result.
        return null;
    }

    public static String encryptAndEncode(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        return urlEncode(Base64.encodeToString(desCrypt(Cipher.ENCRYPT_MODE, data.getBytes(), key.getBytes()), Base64.NO_WRAP));
    }

    public static String encryptToBase64(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        return Base64.encodeToString(desCrypt(Cipher.ENCRYPT_MODE, data.getBytes(), key.getBytes()), Base64.NO_WRAP);
    }

    public static byte[] decryptFromBase64(byte[] data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // The input is Base64 text as bytes; Base64.decode throws IllegalArgumentException on
        // malformed input.
        return desCrypt(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key.getBytes());
    }

    public static String urlEncode(String urlStr) {
        if (urlStr == null || urlStr.equals("")) {
            return "";
        }
        String str = "";
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b/c" becomes
            // "a+b%2Fc"; any failure returns "".
            str = URLEncoder.encode(new String(urlStr.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Logger.error("hdp", "toURLEncoded error:" + urlStr + ":" + e.toString());
            return "";
        }
        return str;
    }

    public static String urlDecode(String urlStr) {
        if (urlStr == null || urlStr.equals("")) {
            return "";
        }
        String str = "";
        try {
            // URLDecoder turns '+' back into a space, so "a+b%2Fc" becomes "a b/c"; a malformed
            // '%' sequence throws and the method returns "".
            str = URLDecoder.decode(new String(urlStr.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Logger.error("hdp", "toURLEncoded error:" + urlStr + ":" + e.toString());
            return "";
        }
        return str;
    }
}
