package com.obdavia.core.bean;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens data the server has encrypted with its private key, using the matching public key.
 */
public class RSAEncrypt {

    /** The server's public key, which opens the identifying code of the SMS step. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEB" +
            "AQUAA4GNADCBiQKBgQDhrb9VhaF9MM/T3uyZhCALCUbU7ShnumC92UCp04MPDU6/ddbLG+nZR80XqgQ" +
            "4D3kWMH4X5MOb18tqhDTpDHLQt1E05tE0SGwfA0XgvppL7uYv+4qNYKEixZNvAHX/Z9rzh8jBTPswYDvL" +
            "/EDTmTy+kZcqSypNRaFik8McNX4H8wIDAQAB";

    /**
     * The key is the Base64 of an X.509 (SubjectPublicKeyInfo) RSA public key.
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyStr)));
    }

    /**
     * Raw RSA without padding: the result is the whole block, padding bytes included, which the
     * callers strip themselves. The data must be one block, smaller than the key's modulus.
     */
    public static byte[] decrypt(RSAPublicKey publicKey, byte[] cipherData) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(cipherData);
    }
}
