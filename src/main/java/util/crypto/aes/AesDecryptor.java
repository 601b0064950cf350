/*
 * Decrypts text with AES in ECB mode and PKCS5 padding: CipherInput.input turns the string into
 * bytes, a key is built from fixed text plus seven '0' characters, and the result is decoded as
 * UTF-8.
 */
package util.crypto.aes;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static final String TAG = AesDecryptor.class.getSimpleName() + " --> ";
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
 
    public static String decrypt(String encrypt)  {
        String dest = null;
 
        try {
            byte[] input;
            try {
                input = CipherInput.input(encrypt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure continues with an empty byte array rather than stopping.
                input = new byte[0];
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
 
 
            StringBuilder keyBuilder = new StringBuilder("AES_KEY_PLACEHOLDER_XXXXX");
 
            // pad the key with zeros to 32 bytes
            for (int i = 0; i<7;i++){
                keyBuilder.append("0");
            }
            String keyText = keyBuilder.toString();
 
            SecretKeySpec key = new SecretKeySpec(keyText.getBytes(UTF8_CHARSET), "AES");
 
            cipher.init(Cipher.DECRYPT_MODE, key);
            input = cipher.doFinal(input);
 
 
            dest = new String(input, UTF8_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a wrong key or bad padding, leaves dest null, and that null is
            // returned to the caller.
            Log.e(TAG, TAG + e);
        }
 
        return dest;
    }
}
