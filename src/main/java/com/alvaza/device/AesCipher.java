/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext
 * as Base64 text, so both directions must use the same key string and IV.
 */
package com.alvaza.device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String encrypt(String clearText, String key, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] clear = clearText.getBytes("UTF-8");
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        // The key's UTF-8 bytes are used directly as the AES key, so the key must encode to 16, 24
        // or 32 bytes and the IV must be 16 bytes, or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
        // Padding always adds 1 to 16 bytes, so "hello" (5 bytes) becomes 16 bytes, which NO_WRAP
        // encodes as 24 Base64 characters with no line breaks.
        byte[] encrypted = cipher.doFinal(clear);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String codedText, String key, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] encrypted = Base64.decode(codedText, 0);
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
        // A wrong key or IV typically fails the padding check here with BadPaddingException.
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }
}
