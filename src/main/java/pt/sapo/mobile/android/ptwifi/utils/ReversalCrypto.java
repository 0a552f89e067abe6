/*
 * Encrypts and decrypts a password with AES in CBC mode under a key derived from caller-supplied
 * characters and salt. One shared instance keeps two numbers that decide how much of the login is
 * joined to the password, plus the IV bytes. encrypt runs two passes with one cipher, first
 * prefixing and then suffixing that login part and hex-encoding each result. decrypt undoes the
 * passes in reverse order and needs the same inputs.
 */
package pt.sapo.mobile.android.ptwifi.utils;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.notification.Crypto;

public class ReversalCrypto {

	private static ReversalCrypto instance;

	int numberA; 
	int numberB;  

	byte[] iv;

	private ReversalCrypto(int numberA, int numberB, byte[] iv) {
		this.numberA = numberA;
		this.numberB = numberB;
		this.iv = iv;
	}


	/**
	 * Arguments count only on the first call; later calls return the existing instance unchanged.
	 */
	public static synchronized ReversalCrypto getInstance(int numberA, int numberB, byte[] iv) {
		if (instance==null) {
			instance = new ReversalCrypto(numberA, numberB, iv);
		}

		return instance;
	}

	private static SecretKey getRawKey(char[] entropyArray, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecretKeyFactory f = SecretKeyFactory.getInstance("PBBXbfwTD6Rje310AlgZRV-GBJ-NjyfUAK");
		// 1024 iterations and a 128-bit key length.
		KeySpec ks = new PBEKeySpec(entropyArray, salt, 1024, 128);
		SecretKey key = f.generateSecret(ks);
		return key;
	}

	public synchronized Cipher buildCipher(char[] entropyArray, byte[] salt, boolean encryptionMode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		int size = iv.length;

		try {
			// SDK_INT is read by reflection; from API 18 on only the first 16 IV bytes are used,
			// otherwise the whole array. A lookup failure is logged and keeps the full length.
			if (Build.VERSION.class.getField("SDK_INT").getInt(null) >= 18) {
				size = 16;
			}
		} catch(Throwable t) {
			Log.e("ReversalCrypto", "buildCipher", t);
		}

		IvParameterSpec ivspec = new IvParameterSpec(iv, 0, size);
		cipher.init(encryptionMode?Cipher.ENCRYPT_MODE:Cipher.DECRYPT_MODE, getRawKey(entropyArray, salt), ivspec);		

		return cipher;
	}

	public String encrypt(char[] entropyArray, byte[] salt, String login, String password) throws Exception {

		String rSalt = login;
		// Example with numberA 3 and numberB 1: login "abcde" has length 5, 5 % 3 = 2 ≠ 1, so
		// rSalt is "abcd"; logins of length 3 or less are used whole.
		if (login.length() % numberA != numberB && login.length()>3) {
			rSalt = login.substring(0, login.length() - numberB);
		}

		Cipher c = buildCipher(entropyArray, salt, true);

		String eValue = password;

		// One cipher serves both passes because doFinal resets it to its initialized state.
		for(int i=0; i<2; i++) {
			String valueToEncode;
			if (i % 2 == 0) {
				valueToEncode = rSalt + eValue;
			} else {
				valueToEncode = eValue + rSalt;
			}
			eValue = Crypto.toHex(c.doFinal(valueToEncode.getBytes("UTF-8")));
		}

		return eValue;
	}


	public String decrypt(char[] entropyArray, byte[] salt, String login, String encrypt) throws Exception {
		String rSalt = login;
		if (login.length() % numberA != numberB && login.length()>3) {
			rSalt = login.substring(0, login.length() - numberB);
		}

		Cipher c = buildCipher(entropyArray, salt, false);

		String valueToDecrypt = encrypt;
		// Pass 1 strips the rSalt suffix added by encrypt's second pass, and pass 0 strips the
		// prefix added by its first.
		for(int i=1; i>=0; i--) {
			String dValue = new String(c.doFinal(Crypto.toByte(valueToDecrypt)), "UTF-8");

			if (i % 2 == 0) {
				valueToDecrypt = dValue.substring(rSalt.length());
			} else {
				valueToDecrypt = dValue.substring(0, dValue.length() - rSalt.length());
			}
		}

		return valueToDecrypt;
	}	

}
