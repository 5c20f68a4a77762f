/*
 * Renders RTF read from a stream, string or reader into an image. Each input form is parsed by
 * RTFReader into a DefaultStyledDocument, and the private convert lays that document out twice.
 * The first pass uses ImageHeightPainter at the target width to measure the content height. The
 * second uses ImageRichTextPainter to paint into a scratch image of that height, which is then
 * drawn onto the target at an offset chosen by valignment. The OutputStream variants build the
 * target from the width and height fields and encode it with ImageIO in the chosen format.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.RtfToImage;
import com.mellavex.util.rtf.parser.RTFReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;

/**
 * @file RtfToImageImpl.java
 * 
 * <p>Title: rtf 转成 image 的具体实现</p>
 */

public class RtfToImageImpl extends RtfToImage {

	/**
	 * 图片竖直方向居上
	 */
	private final int VALIGN_TOP = 0;
	/**
	 * 图片竖直方向居中
	 */
	private final int VALIGN_CENTER = 1;
	/**
	 * 图片竖直方向居底
	 */
	private final int VALIGN_BOTTOM = 2;
	/**
	 * Only the OutputStream variants read these to size the target image. Both default to 0 and
	 * BufferedImage rejects a non-positive size, so setWidth and setHeight must be called before
	 * those variants.
	 */
	private int height = 0;
	private int width = 0;
	private String format = "png";
	/**
	 * Defaults to 0, which is VALIGN_TOP.
	 */
	private int valignment;

	/**
	 * Closes the caller's stream and the RTFReader in every case. Read errors become a
	 * RuntimeException with a fixed message.
	 */
	public void convert(InputStream is, BufferedImage bi) throws IOException {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		try {
			rr = new RTFReader(doc);
			rr.readFromStream(is);
			convert(doc, bi);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
			try {
				rr.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
		}
	}

	public void convert(InputStream is, OutputStream os) throws IOException {
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		convert(is, bi);
		try {
			// The format must be a name ImageIO has a writer for, such as the default png.
			ImageIO.write(bi, format, os);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,OutputStream)");
		}
	}

	public void convert(String input, BufferedImage bi) throws IOException {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		StringReader sr = null;
		try {
			rr = new RTFReader(doc);
			sr = new StringReader(input);
			rr.readFromReader(sr);
			this.convert(doc, bi);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			// StringReader.close declares no IOException, so it needs no try block.
			sr.close();
			try {
				rr.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
		}
	}

	public void convert(String input, OutputStream os) throws IOException {
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		convert(input, bImage);
		try {
			ImageIO.write(bImage, format, os);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(Reader,OutputStream)");
		}
	}

	/**
	 * Closes the reader passed in as well as the RTFReader.
	 */
	public void covert(Reader rd, BufferedImage bi) throws IOException {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		try {
			rr = new RTFReader(doc);
			rr.readFromReader(rd);
			convert(doc, bi);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			try {
				rd.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
			try {
				rr.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
		}
	}

	public void covert(Reader rd, OutputStream os) throws IOException {
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		covert(rd, bImage);
		try {
			ImageIO.write(bImage, format, os);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(Reader,OutputStream)");
		}
	}

	/**
	 * 将DefaultStyldDocument对象（内存对象）转换成图片
	 * 
	 * @param doc
	 *            生成的一个DefaultStyldDocument对象
	 * @param bi
	 *            用来存储转换完成的图片
	 * @throws IOException
	 */
	private void convert(DefaultStyledDocument doc, BufferedImage bi) throws IOException {
		RtfTextParser parser = new RtfTextParser(doc);
		// This first pass only produces a height, read below through getResultHeight, for the
		// target's width.
		ImageHeightPainter ihp = new ImageHeightPainter(bi.getWidth());
		parser.paint(ihp);
		int height = ihp.getResultHeight();
		int width = bi.getWidth();

		// The scratch image is exactly as tall as the content, so the final draw needs no scaling.
		BufferedImage tmpbi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		ImageRichTextPainter rtp = new ImageRichTextPainter(tmpbi);
		parser.paint(rtp);

		int y = 0;
		int biheight = bi.getHeight();
		// Example: a 100-pixel target with 40 pixels of content gives y 0 for top, 50−20=30 for
		// center and 100−40=60 for bottom. Content taller than the target gives a negative y,
		// which clips its top.
		switch (valignment) {
		case VALIGN_TOP:
			break;
		case VALIGN_CENTER:
			y = biheight / 2 - height / 2;
			break;
		case VALIGN_BOTTOM:
			y = biheight - height;
			break;
		default:
			// An invalid alignment is caught only here, after both paint passes, because
			// setValignment accepts any int.
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.impl.rtftoimageimpl.exp", "不支持的竖直对齐方式：{0}", valignment + ""));
		}
		Graphics2D g2d = (Graphics2D) bi.getGraphics();
		try {
			g2d.drawImage(tmpbi, 0, y, width, height, null);
		} finally {
			// Disposing in finally releases the graphics context even if drawImage throws.
			g2d.dispose();
		}
	}

	/**
	 * 设置图片的格式，如果不设，默认为png
	 * 
	 * @param format
	 *            图片格式
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * 设置生成的图片的高
	 * 
	 * @param height
	 *            生成的图片的高
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置生成的图片的宽
	 * 
	 * @param width
	 *            生成的图片的宽
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置竖直对齐方式
	 * 
	 * @param valign
	 *            RtfToImageImpl.VALIGN_TOP,RtfToImageImpl.VALIGN_CENTER,RtfToImageImpl.VALIGN_BOTTOM
	 */
	public void setValignment(int valign) {
		// Valid values are the three VALIGN constants; any other value fails only when convert
		// runs.
		valignment = valign;
	}
}
