/*
 * Encrypts a UTF-8 string with a symmetric cipher and returns the ciphertext as Base64 text. The
 * transformation and key-algorithm names both come from SecureConstant.
 */
package com.solsavo.scm_mobile.utilities;

import android.util.Base64;

import com.solsavo.scm.gcm.SecureConstant;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
     public  String encrypt(String textData,String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
         Cipher cipher=Cipher.getInstance(SecureConstant.INSTANCE.getApAdd());
        
         byte[] keyBytes    = new byte[16];
         byte[] b           = key.getBytes("UTF-8");
        
         // Copies at most 16 key bytes. A shorter key leaves the remaining bytes zero and a longer
         // one is cut off, so a 5-byte key fills only bytes 0 to 4.
         System.arraycopy(b, 0, keyBytes, 0, b.length<keyBytes.length?b.length:keyBytes.length);
         SecretKeySpec keySpec = new SecretKeySpec(keyBytes, SecureConstant.INSTANCE.getAlae());
         // The same 16 bytes serve as both key and IV, so the IV depends only on the key.
         IvParameterSpec ivSpec=new IvParameterSpec(keyBytes);
         cipher.init(Cipher.ENCRYPT_MODE,keySpec,ivSpec);
        
         byte[] results=cipher.doFinal(textData.getBytes("UTF-8"));
         // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
         return Base64.encodeToString(results, Base64.DEFAULT);
     }
  }
