/*
 * Encrypts a string with an RSA public key read from a PEM file in the app's assets and returns
 * the ciphertext as Base64, optionally URL-encoded. encryptByPublic reads and parses the key file
 * on every call, then encrypts. Any failure along the way returns null.
 */
package com.dorvevio.hysd.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
  public static final String ALGORITHM = "RSA";
  public static final String PUBLIC_KEY_FILE = "public_key.pem";

    /**
     * 用公钥加密，返回BASE64字符串
     **/
    @SuppressLint("TrulyRandom")
    public static String encryptByPublic(Context context , String content) {
        // With PKCS#1 v1.5 padding, one block holds at most the key length in bytes minus 11, e.g.
        // 245 bytes for a 2048-bit key. Longer content makes doFinal throw, and the method returns
        // null. getBytes uses the platform default charset.
        try {
            //公钥进行加密
            String pubKey = getPublicKeyFromAssets(context);
            PublicKey publicKey = getPublicKeyFromX509(ALGORITHM, pubKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); //创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);//初始化
            byte[] bytes = content.getBytes(); //待加密内容

            byte[] encryptByte = cipher.doFinal(bytes);//加密

            //将加密以后的数据进行BASE64转码
            encryptByte = Base64.encode(encryptByte, Base64.DEFAULT);
            return new String(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getURLEncoder(Context context , String content){
           // Percent-encodes '+', '/', '=' and the newlines, so '+' is not read back as a space.
           // A failed encryption gives null, as encryptByPublic does.
           String value = RSAUtil.encryptByPublic(context, content);
           return value == null ? null : URLEncoder.encode(value);
    }

    /**
     * 得到公钥
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String base64Key) throws NoSuchAlgorithmException, Exception {
        //Base64解码公钥
        byte[] decodeBytes = Base64.decode(base64Key, Base64.DEFAULT);
        //X509编码的Key 指令
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodeBytes);
        // The Base64 text decodes to the DER bytes of an X.509 SubjectPublicKeyInfo structure,
        // which the RSA key factory turns into a PublicKey.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);

    }

    /**
     * Keeps every line that does not begin with '-', so the PEM's BEGIN and END lines are dropped
     * and the Base64 body lines are joined with no separator. Any read error returns null.
     */
    private static String getPublicKeyFromAssets(Context context) {
        String publicKey = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(PUBLIC_KEY_FILE));
            BufferedReader bufReader = new BufferedReader(inputReader);

            String line = "";
            StringBuffer result = new StringBuffer();
            // 跳过以'-'开头的PEM头尾行
            while ((line = bufReader.readLine()) != null) {
                if (line.charAt(0) == '-') {
                    continue;
                } else {
                    result.append(line);
                }
            }
            publicKey = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }
}
