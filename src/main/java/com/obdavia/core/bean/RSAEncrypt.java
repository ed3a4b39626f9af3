package com.obdavia.core.bean;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens data the server has encrypted with its private key, using the matching public key.
 */
public class RSAEncrypt {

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
