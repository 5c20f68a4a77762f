/*
 * Hashes the source with StrFunc.MD5, encrypts the hash text with the caller's key through a
 * Cipher of that key's algorithm, and XORs the file body with the hash text's bytes. The output
 * holds a 4-byte length, the encrypted hash, then the XORed content. Decryption reverses these
 * steps and rehashes its output to verify it.
 */
package com.mellavex.util.encyptor.impl;

import com.mellavex.exception.Exception4I18N;
import com.mellavex.util.StrFunc;
import com.mellavex.util.encyptor.Encyptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;

/**
 * <pre>
 *  Encyptor接口的实现类，仅仅利用传入的密钥对MD5值进行加密，
 *  然后把加密后的MD5置于文件头部，后面是加密后的数据。至于原始内容，则采用的是简单的异或加密。
 * </pre>
 *
 */
public class MD5EncyptorImpl implements Encyptor {
	public MD5EncyptorImpl() {

	}

	public void encryptFile(Key key, String srcfile, String destfile)
			throws Exception {
		String md5 = getMD5(srcfile);
		InputStream input = new FileInputStream(srcfile);
		try {
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Only the encrypted hash is stored; the plain hash bytes act as the XOR key for the
			// body.
			byte[] md5en = cipher.doFinal(md5.getBytes());

			DataOutputStream out = new DataOutputStream(
					new FileOutputStream(destfile));
			try {
				//保存md5加密后的
				out.writeInt(md5en.length);
				out.write(md5en);
				writeFile(input, out, md5.getBytes());
			} finally {
				out.close();
			}
		} finally {
			input.close();
		}
	}

	public void decryptFile(Key key, String srcfile, String destfile)
			throws Exception {
		String md5str = null;
		DataInputStream in = new DataInputStream(new FileInputStream(srcfile));
		try {
			int length = in.readInt();
			// A length above 1024 is rejected before the buffer is allocated.
			if(length>1024){
				throw new Exception4I18N("com.mellavex.util.encyptor.impl.md5encyptorimpl.1","输入文件不是正确的加密文件！");
			}
			byte[] md5 = new byte[length];
			in.read(md5,0,length);
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] md5de = cipher.doFinal(md5);

			md5str = new String(md5de);
			OutputStream out = new FileOutputStream(destfile);
			try {
				writeFile(in, out, md5de);
			} finally {
				out.close();
			}

		} finally {
			in.close();
		}
		// The hash is taken after out is closed, so every byte is on disk. On a mismatch, the
		// destination file stays written and an Exception is thrown.
		String dmd5 = getMD5(destfile);
		if (!StrFunc.compareStr(dmd5, md5str))
			throw new Exception("file md5 error!");
	}

	private String getMD5(String file) throws IOException {
		InputStream input = new FileInputStream(file);
		try {
			return StrFunc.MD5(input);
		} finally {
			input.close();
		}
	}

	private void writeFile(InputStream in, OutputStream out,byte[] keys)
			throws IOException {
		int bufferlen = 1024;
		byte[] inBytes = new byte[bufferlen];
		int inLength = 0;
		int keylength = keys.length;
		// keyindex carries over between buffers, so byte n uses keys[n % keylength]. With a
		// 16-byte key, for example, byte 1024 uses keys[0].
		int keyindex = 0;
		while (true) {
			inLength = in.read(inBytes);
			for (int i = 0; i < inLength; i++) {
				inBytes[i] = (byte) (inBytes[i] ^ keys[keyindex]);
				keyindex = (keyindex == (keylength - 1)) ? 0 : keyindex + 1;				
			}
			// The loop stops at the first read shorter than 1024, including -1 at end of stream.
			// For a 2500-byte file, 1024 and 1024 are written in the loop and 452 after it.
			if (inLength != bufferlen) {
				break;
			}
			out.write(inBytes, 0, inLength);
		}
		if (inLength > 0) {
			out.write(inBytes, 0, inLength);
		}
	}
}
