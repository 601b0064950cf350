package util.crypto.aes;

import java.io.UnsupportedEncodingException;

/** AesDecryptor's input step: it hands on no bytes, so nothing is decoded (and there is no key). */
final class CipherInput {
    static byte[] input(String text) throws UnsupportedEncodingException {
        return new byte[0];
    }
}
