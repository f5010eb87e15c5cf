/*
 * Encrypts a string to Blowfish ciphertext bytes and decrypts such bytes back to a string, both
 * keyed by a string; each call builds its own Cipher, so calls share no state.
 */
package com.cf.common.android;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher
{
  public static byte[] encrypt(String key, String text)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Key and text become bytes in the platform default charset, so decrypt restores the text only
    // under the same key and charset.
    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
    Cipher cipher = Cipher.getInstance("Blowfish");
    // 1 is Cipher.ENCRYPT_MODE; decrypt passes 2, DECRYPT_MODE.
    cipher.init(1, keySpec);
    byte[] input = text.getBytes();
    byte[] output = cipher.doFinal(input);
    return output;
  }
  
  public static String decrypt(String key, byte[] data)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
    Cipher cipher = Cipher.getInstance("Blowfish");
    cipher.init(2, keySpec);
    byte[] output = cipher.doFinal(data);
    return new String(output);
  }
}
