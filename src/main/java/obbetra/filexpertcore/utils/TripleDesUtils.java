/*
 * Encrypts a string with triple DES in CBC mode and returns the ciphertext as text produced by
 * ByteEncoder. encryptString passes desEdeEncrypt the key from KeyDecoder, a fixed eight-byte IV
 * and the UTF-8 bytes of the text, and desEdeEncrypt builds the key and runs the cipher once.
 */
package obbetra.filexpertcore.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import obbetra.filexpertcore.utils.encoder.ByteEncoder;
import obbetra.filexpertcore.utils.encoder.KeyDecoder;

public class TripleDesUtils {
	private static byte[] desEdeEncrypt(byte[] key,
			byte[] iv, byte[] data)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// DESedeKeySpec needs at least 24 key bytes; with fewer it throws InvalidKeyException.
		DESedeKeySpec keySpec = new DESedeKeySpec(
				key);
		SecretKey secretKey = SecretKeyFactory.getInstance(
				"desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(1, secretKey, new IvParameterSpec(
				iv));
		// PKCS5 padding rounds up to 8-byte blocks, so 5 input bytes give 8 and 8 input bytes give
		// 16.
		byte[] result = cipher.doFinal(data);
		return result;
	}

	public static String encryptString(String text) {
		String str = "";
		try {
			KeyDecoder keyDecoder = new KeyDecoder();
			byte[] keyBytes = keyDecoder.decode("ZGnd4VpamYjmZ2hW5vcHc3R1dFtsWJby");
			byte[] ivBytes = new byte[] { 8, 9, 6, 1, 7, 7, 6, 3 };
			byte[] encrypted = desEdeEncrypt(keyBytes,
					ivBytes, text.getBytes("UTF-8"));
			ByteEncoder byteEncoder = new ByteEncoder();
			str = byteEncoder.encode(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}

}
