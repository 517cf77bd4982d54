/*
 * Base for string ciphers: subclasses implement encrypt and decrypt, and the inherited helpers
 * convert Base64 text to bytes and back.
 */
package com.prilador.sdk.utils.rsa;

public abstract class CipherStrategy {
    public static final String CHARSET = "UTF-8";

    protected byte[] decodeConvert(String str) {
        return Base64Utils.decode(str);
    }

    protected String encodeConvert(byte[] bytes) {
        return Base64Utils.encode(bytes);
    }

    public abstract String decrypt(String str);

    public abstract String encrypt(String str);
}
