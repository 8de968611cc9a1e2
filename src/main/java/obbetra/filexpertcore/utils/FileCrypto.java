/*
 * Encrypts or decrypts a whole file with DES in CBC mode, streaming the source through a
 * CipherInputStream into a GFileOutputStream target. It reports success as a boolean, and on any
 * exception it deletes the target if it exists.
 */
package obbetra.filexpertcore.utils;

import valvolio.Gfile.GFile;
import valvolio.Gfile.GFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileCrypto {
	public static boolean cryptFile(String key, String src_file, String target_file, int mode) {
		InputStream is = null;
		CipherInputStream cis = null;
		OutputStream os = null;
		boolean bool = true;

		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 bytes of the key; a shorter key throws, and the method
			// then returns false.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKey ky = SecretKeyFactory.getInstance("DES")
					.generateSecret(dks);

			IvParameterSpec iv = new IvParameterSpec("qwertyui".getBytes());
			Cipher cp = Cipher.getInstance("DES/CBC/PKCS5Padding");

			// mode is a Cipher constant such as Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
			cp.init(mode, ky, iv, sr);

			is = new FileInputStream(src_file);
			os = new GFileOutputStream(target_file);
			cis = new CipherInputStream(is, cp);
			int iReadBufSize = 16384;
			byte[] buf = new byte[iReadBufSize];
			
			int r;
			// read returns -1 at end of stream, which ends the loop; each chunk is at most 16 KiB.
			while ((r = cis.read(buf)) > 0) {
				os.write(buf, 0, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
			File f2 = GFile.getFile(target_file);
			if ((f2 != null) && (f2.exists())) {
				f2.delete();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (cis != null) {
					cis.close();
				}
				if (os != null) {
					os.close();
				}

			} catch (Exception ignored) {
			}
	
		}
		return bool;
	}
}
