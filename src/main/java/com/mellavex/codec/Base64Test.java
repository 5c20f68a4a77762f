/*
 * Exercises the static Base64 helpers: encodeBase64 into a byte array or a Writer, and
 * decodeBase64 from a String into an OutputStream. Random round trips compare length and each
 * byte, two timing tests run 10000 passes over 1000 bytes into sinks that discard output, and one
 * test checks that whitespace before the encoded text leaves the result unchanged.
 */
package com.mellavex.codec;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Random;

import junit.framework.TestCase;

public class Base64Test extends TestCase {

	public void testDecodeBase64() throws IOException {
		// 生成随机字节流
		Random random = new Random();
		// nextDouble is in [0,1), so truncating the product gives a length from 0 to 999; for
		// example 0.0004 gives 0, which covers empty input.
		byte[] data = new byte[(int) (random.nextDouble() * 1000)];
		random.nextBytes(data);

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The bytes are decoded with the platform default charset, which leaves the ASCII Base64
		// characters unchanged.
		String base64Data = new String(Base64.encodeBase64(data));
		Base64.decodeBase64(base64Data, buf);

		byte[] decode = buf.toByteArray();
		// 验证
		assertEquals(decode.length, data.length);
		for (int i = 0; i < data.length; i++) {
			assertEquals(data[i], decode[i]);
		}
	}

	public void testBase64encode() throws IOException {
		// 生成随机字节流
		Random random = new Random();
		byte[] data = new byte[(int) (random.nextDouble() * 1000)];
		random.nextBytes(data);

		CharArrayWriter cw = new CharArrayWriter();
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		Base64.encodeBase64(data, cw);
		Base64.decodeBase64(cw.toString(), ba);

		byte[] decode = ba.toByteArray();
		// 验证
		assertEquals(decode.length, data.length);
		for (int i = 0; i < decode.length; i++) {
			assertEquals(decode[i], data[i]);
		}
	}

	public void testEncodeBase64_time() throws IOException {
		// 生成随机字节流
		Random random = new Random();
		byte[] data = new byte[1000];
		random.nextBytes(data);

		long begin = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			// The Writer drops every character, so the measured time is the encoding work alone.
			Base64.encodeBase64(data, new Writer() {

				public void write(char[] cbuf, int off, int len)
						throws IOException {
				}

				public void flush() throws IOException {
				}

				public void close() throws IOException {
				}
			});
		}
		System.out.println("Total encode time(length 1000 * 10000 times): " + (System.currentTimeMillis() - begin) + "ms");
	}

	public void testDecodeBase64_time() throws IOException {
		// 生成随机字节流
		Random random = new Random();
		byte[] data = new byte[1000];
		random.nextBytes(data);

		String base64Data = new String(Base64.encodeBase64(data));
		long begin = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			// The sink ignores each byte, so only decoding is timed.
			Base64.decodeBase64(base64Data, new OutputStream() {

				public void write(int b) throws IOException {

				}
			});
		}
		System.out.println("Total decode time(length 1000 * 10000 times): " + (System.currentTimeMillis() - begin) + "ms");
	}

	public void testDecodeBase64_withspace() throws IOException {
		// The tab and newline are payload here and must come back unchanged, unlike the whitespace
		// added around the encoded text.
		byte[] data = "a\t\nbcd".getBytes();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] encodeBase64 = Base64.encodeBase64(data);
		// Three extra slots hold a newline, a tab and a space; the encoded text is copied after
		// them starting at index 3.
		byte[] encodeBase64_withspace = new byte[encodeBase64.length + 3];
		
		encodeBase64_withspace[0] = '\n';
		encodeBase64_withspace[1] = '\t';
		encodeBase64_withspace[2] = ' ';
		System.arraycopy(encodeBase64, 0, encodeBase64_withspace, 3, encodeBase64.length);
		String base64Data = new String(encodeBase64_withspace);
		Base64.decodeBase64(base64Data, buf);

		byte[] decode = buf.toByteArray();
		// 验证
		assertEquals(decode.length, data.length);
		for (int i = 0; i < data.length; i++) {
			assertEquals(data[i], decode[i]);
		}
	}
}
