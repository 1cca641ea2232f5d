// Part of the backend stand-in (stubs/server): the app's real backend can't be had, so tests and the start run against this.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts what util.RSAUtil encrypts with src/main/assets/public_key.pem: RSA/ECB/PKCS1Padding,
 * Base64 with line breaks. The matching private key (PKCS#8 PEM) is backend/private_key.pem.
 */
final class Rsa {

    private static PrivateKey key;

    private Rsa() {
    }

    /** The plain text, or a refusal when the value is not a valid ciphertext for our key. */
    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Backend.refuse("数据解密失败");
        }
    }

    private static synchronized PrivateKey privateKey() throws Exception {
        if (key == null) {
            String pem;
            try (InputStream in = Rsa.class.getResourceAsStream("private_key.pem")) {
                if (in == null) {
                    throw new IOException("backend/private_key.pem not on the class path");
                }
                pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            }
            String body = pem.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        }
        return key;
    }
}
