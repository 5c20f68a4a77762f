package com.mellavex.util.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * BMP to PNG/JPG, image bytes to hex text and back, a component painted to an image.
 */
public class ImageJobsTest {

	static byte[] bmp() throws Exception {
		BufferedImage bi = new BufferedImage(10, 8, BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = bi.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 8);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(bi, "bmp", bo);
		return bo.toByteArray();
	}

	/** a BMP converted to PNG keeps size and colour; files work the same way */
	@Test
	public void convertBmp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageUtil.convertBMP(new ByteArrayInputStream(bmp()), png, ImageUtil.FORMAT_PNG);
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(10, bi.getWidth());
		assertEquals(0xffff0000, bi.getRGB(5, 4));
		assertTrue(bi.getColorModel().hasAlpha());
		File dir = Files.createTempDirectory("img").toFile();
		File src = new File(dir, "a.bmp"), dst = new File(dir, "a.png");
		Files.write(src.toPath(), bmp());
		ImageUtil.convertBMP(src, dst, "png");
		assertEquals(8, ImageIO.read(dst).getHeight());
		src.delete();
		dst.delete();
		dir.delete();
	}

	/** formats without alpha (JPG, BMP) get the image too, not 0 bytes */
	@Test
	public void convertBmpToJpgAndBmp() throws Exception {
		for (String format : new String[] { ImageUtil.FORMAT_JPG, "bmp" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageUtil.convertBMP(new ByteArrayInputStream(bmp()), out, format);
			BufferedImage bi = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
			assertEquals(format, 10, bi.getWidth());
			assertEquals(format, 0xff, (bi.getRGB(5, 4) >> 16) & 0xff, 8);
		}
	}

	/** bytes to two hex digits each and back; a component painted into a PNG */
	@Test
	public void asciiAndComponent() throws Exception {
		byte[] b = bmp();
		ByteArrayOutputStream asc = new ByteArrayOutputStream();
		ImageUtil.imageToAscii(new ByteArrayInputStream(b), asc);
		assertEquals(2 * b.length, asc.size());
		assertTrue(asc.toString().startsWith("424d"));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		ImageUtil.asciiToImage(asc.toString(), back);
		assertArrayEquals(b, back.toByteArray());

		JLabel label = new JLabel("label");
		label.setOpaque(true);
		label.setBackground(Color.GREEN);
		label.setSize(60, 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageUtil.getImageFromComponent(label, png, "png");
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(60, bi.getWidth());
		assertEquals(0xff00ff00, bi.getRGB(1, 1));
	}

	/** an HTML file given by its path is loaded and painted */
	@Test
	public void htmlFileToImage() throws Exception {
		File f = File.createTempFile("page", ".html");
		Files.write(f.toPath(), "<html><body>page</body></html>".getBytes());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageUtil.getImageFromHtml(f, png, "png", 50, 30, Color.WHITE);
		f.delete();
		assertEquals(50, ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getWidth());
	}

	/** data that is no image is refused by the BMP loader */
	@Test
	public void unknownFormat() throws Exception {
		try {
			ImageUtil.convertBMP(new ByteArrayInputStream("not an image".getBytes()), new ByteArrayOutputStream(), "png");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("BMPLoader"));
		}
	}
}
