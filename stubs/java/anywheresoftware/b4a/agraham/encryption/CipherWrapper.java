// Stand-in for the Encryption library's Cipher type and its KeyGenerator, on javax (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.agraham.encryption;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Encryption library's Cipher type and its KeyGenerator, on javax.crypto: a
 * transformation (e.g. "AES/CBC/PKCS5Padding"), an initialisation vector, and a key made from bytes.
 */
public class CipherWrapper {
    private String transformation;
    private byte[] iv;

    public void Initialize(String transformation) {
        this.transformation = transformation;
    }

    public void setInitialisationVector(byte[] iv) {
        this.iv = iv;
    }

    public byte[] Encrypt(byte[] data, Key key, boolean useIV) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, useIV);
    }

    public byte[] Decrypt(byte[] data, Key key, boolean useIV) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key, useIV);
    }

    private byte[] run(int mode, byte[] data, Key key, boolean useIV) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (useIV) {
            cipher.init(mode, key, new IvParameterSpec(iv));
        } else {
            cipher.init(mode, key);
        }
        return cipher.doFinal(data);
    }

    /** Stand-in for the Encryption library's KeyGenerator: a secret key for one algorithm. */
    public static class KeyGeneratorWrapper {
        private String algorithm;
        private Key key;

        public void Initialize(String algorithm) {
            this.algorithm = algorithm;
        }

        public void KeyFromBytes(byte[] data) {
            key = new SecretKeySpec(data, algorithm);
        }

        public byte[] KeyToBytes() {
            return key.getEncoded();
        }

        public Key getKey() {
            return key;
        }
    }
}
