package com.raltarel.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for request data. The key and the IV are the UTF-8 bytes of the strings given, cut or padded
 * with zero bytes to 16 bytes each (AES-128); the cipher is AES/CBC/PKCS5Padding and the result is
 * upper-case hex, as BLHexDump writes it.
 */
public class BLSecretKey {

    public static String encryptAES(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        return BLHexDump.toHexString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] bytes16(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
