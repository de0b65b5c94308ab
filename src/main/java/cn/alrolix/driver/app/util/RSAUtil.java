/*
 * Encrypts bytes with a public key built from a hexadecimal modulus and exponent.
 */
package cn.alrolix.driver.app.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：模数与指数为服务器给出的十六进制文本
 */
public class RSAUtil {
    public static PublicKey getPublicKey(String module, String empoent) throws Exception {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(module, 16), new BigInteger(empoent, 16));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the input must be at least 11 bytes shorter than the modulus, e.g.
        // at most 117 bytes for a 1024-bit key; longer input throws.
        return cipher.doFinal(data);
    }
}
