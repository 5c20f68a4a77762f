/*
 * Round-trip tests for GenerateQRCode. Each test writes a QR image to a stream or a file and reads
 * it back with ImageIO. The private decode helper then reads the code with the ZXing QRCodeReader,
 * and the test checks the text, the image size, the logo pixel or the exception thrown. The
 * file-based outputs go into a temp directory, which logoAndErrors deletes at its end.
 */
package com.mellavex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellavex.exception.Exception4I18N;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GenerateQRCodeTest {

	/**
	 * Returns the text of the QR code found in img. When no code can be read, QRCodeReader throws
	 * a ZXing exception, which fails the calling test.
	 */
	private static String decode(BufferedImage img) throws Exception {
		// Passing a scansize equal to the width fills a packed, row-major ARGB array, the layout
		// RGBLuminanceSource takes.
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		BinaryBitmap bm = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Latin-1 maps each byte from 0 to 255 to exactly one char, so the getBytes("ISO-8859-1")
		// below gets back the exact bytes stored in the code.
		hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
		String raw = new QRCodeReader().decode(bm, hints).getText();
		// the generator feeds the UTF-8 bytes as ISO-8859-1 characters
		return new String(raw.getBytes("ISO-8859-1"), "UTF-8");
	}

	/** text (with Chinese) to a PNG cropped to 3/4 of the matrix, decoded back with ZXing */
	@Test
	public void generateAndDecode() throws Exception {
		String content = "二维码 https://127.0.0.1/a?b=1";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateQRCode.generate(out, content, null, 400, 400);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		// Three quarters of the 400 pixels requested: 400 * 3 / 4 = 300 on each side.
		assertEquals(300, img.getWidth());
		assertEquals(300, img.getHeight());
		// The Chinese characters only come back unchanged if the UTF-8 round trip in decode holds.
		assertEquals(content, decode(img));
	}

	/** longer text fills the image up to a narrow white border; the crop keeps every module */
	@Test
	public void generateLongTextAndDecode() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 20; i++)
			sb.append("line ").append(i).append(": abc;");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateQRCode.generate(out, sb.toString(), null, 200, 200);
		assertEquals(sb.toString(), decode(ImageIO.read(new ByteArrayInputStream(out.toByteArray()))));
	}

	/** the logo is drawn in the middle; a missing logo file is ignored; a failure becomes Exception4I18N */
	@Test
	public void logoAndErrors() throws Exception {
		File dir = Files.createTempDirectory("qr").toFile();
		File logo = new File(dir, "logo.png");
		// A solid red logo, so that the centre pixel of the result can be compared with Color.RED.
		BufferedImage li = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = li.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 20, 20);
		ImageIO.write(li, "png", logo);
		File png = new File(dir, "qr.png");
		GenerateQRCode.generate(png, "logo", logo, 200, 200);
		BufferedImage img = ImageIO.read(png);
		// The centre pixel must be the logo's red, which shows the logo is painted over the middle
		// of the code.
		assertEquals(Color.RED.getRGB(), img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
		// The logo file does not exist, and the code must still be written and decode.
		GenerateQRCode.generate(png, "nologo", new File(dir, "none.png"), 200, 200);
		assertEquals("nologo", decode(ImageIO.read(png)));
		try {
			// Empty content must end in Exception4I18N with a non-empty message, not in a written
			// image.
			GenerateQRCode.generate(new ByteArrayOutputStream(), "", null, 200, 200);
			fail();
		} catch (Exception4I18N e) {
			assertTrue(e.getMessage().length() > 0);
		}
		// The files go before the directory, since File.delete does not remove a non-empty
		// directory.
		png.delete();
		logo.delete();
		dir.delete();
	}
}
