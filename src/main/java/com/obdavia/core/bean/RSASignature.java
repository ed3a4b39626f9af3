/*
 * Creates and checks RSA signatures over text with the algorithm named in SIGN_ALGORITHMS. Signing
 * decodes a Base64 PKCS#8 private key, signs the content bytes and returns the signature as
 * Base64. Checking decodes a Base64 X.509 public key and a Base64 signature, then verifies them
 * against the content bytes. Each operation has one overload that encodes the content with a given
 * charset and one that uses the platform default. No method throws: any failure is printed and
 * returned as null or false.
 */
package com.obdavia.core.bean;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSASignature {

    /**
     * Signing and checking both use this name, so a signature verifies only when both sides use
     * the same algorithm.
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content, String privateKey, String charset) {
        try {
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The charset must match the one the checker uses, because the same text in another
            // encoding gives other bytes and fails verification.
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            return Base64.encode(signed);
        } catch (Exception e) {
            // A malformed key, an unknown charset or a null content all end here, so callers must
            // treat a null result as failure.
            e.printStackTrace();
        }

        return null;
    }
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // getBytes() uses the platform default charset, so for non-ASCII text this can give a
            // different signature than the charset overload.
            signature.update(content.getBytes());
            byte[] signed = signature.sign();
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean doCheck(String content, String sign, String publicKey, String charset) {
        try {
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyf.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update( content.getBytes(charset) );
            // verify returns false on a mismatch, and exceptions such as a malformed key also
            // become false below, so false does not tell the two apart.
            boolean bverify = signature.verify( Base64.decode(sign) );
            return bverify;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyf.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // Uses the platform default charset, so it only matches signatures made from the same
            // bytes, such as those from the default-charset sign.
            signature.update( content.getBytes() );
            boolean bverify = signature.verify( Base64.decode(sign) );
            return bverify;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
