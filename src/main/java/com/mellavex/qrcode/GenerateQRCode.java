/*
 * Renders text as a QR code PNG, optionally with an image pasted at its centre, and writes it to a
 * file or a stream. The File overload opens a stream and delegates to the stream overload. The
 * stream overload re-encodes the text and asks ZXing's MultiFormatWriter for a BitMatrix, then
 * hands it to writeToStream. writeToStream paints the matrix into an ARGB image through
 * toBufferedImage, trims part of the white margin with getChildImage, and lets ImageIO write the
 * result. Any failure inside the stream overload surfaces as one Exception4I18N with a fixed
 * message key.
 */
package com.mellavex.qrcode;

import com.mellavex.exception.Exception4I18N;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 生成二维码图片
 * 
 * 
 */
public final class GenerateQRCode {

	// 二维码颜色
	private static final int BLACK = 0xFF000000; // 黑色
	private static final int WHITE = 0xFFFFFFFF;// 白色

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private GenerateQRCode() {

	}

	/**
	 * 生成二维码图片
	 * 
	 * @param file
	 *            输出文件
	 * @param content
	 *            二维码中包含的文本；URLs with call parameters（文本或URL）
	 * @param bilogo
	 *            生成的二维码插入图片路径
	 * @param width
	 *            二维码宽度单位像素
	 * @param height
	 *            二维码高度单位像素
	 * @throws Exception
	 */
	public static void generate(File file, String content, File bilogo, int width, int height) throws Exception {
		// The stream is closed in finally whether encoding succeeds or throws; the caller supplies
		// only the File.
		OutputStream output = new FileOutputStream(file);
		try {
			generate(output, content, bilogo, width, height);
		} finally {
			output.close();
		}
	}
	
	public static void generate(OutputStream output, String content, File bilogo, int width, int height) throws Exception {
		try {
			// Reinterprets the UTF-8 bytes as ISO-8859-1 characters, one char per byte, so an
			// ISO-8859-1 encoding of con reproduces the original UTF-8 bytes; for example, one
			// Chinese character becomes three chars.
			String con = new String(content.getBytes("UTF-8"), "ISO-8859-1");
			// The matrix includes a white border around the code modules, which writeToStream
			// later trims.
			BitMatrix bitMatrix = new MultiFormatWriter().encode(con, BarcodeFormat.QR_CODE, width, height);
			writeToStream(bitMatrix, "png", output, bilogo);
		} catch (Exception e) {
			// The caught exception is not passed on, so callers see only this key and default
			// message, including for IO errors raised while writing the PNG.
			throw new Exception4I18N("com.mellavex.qrcode.generateqrcode.1", "生成二维码图片出错");
		}
	}
	
	private static void writeToStream(BitMatrix matrix, String format, OutputStream output,File bilogo) throws Exception
	{
		BufferedImage image = toBufferedImage(matrix,bilogo);
		// The crop takes up to 1/8 off each side, but never more than the white border around the
		// code. For example, a 400x400 matrix with a wide border gives origin (50,50) and size 300x300.
		int widthmatrix = image.getWidth();
		int heightmatrix = image.getHeight();
		// getEnclosingRectangle returns left, top, width and height of the set bits, so rect[0]
		// and rect[1] are the widths of the white border on the left and top.
		int[] rect = matrix.getEnclosingRectangle();
		int cropx = Math.min(widthmatrix / 8, rect[0]);
		int cropy = Math.min(heightmatrix / 8, rect[1]);
		//对图片裁剪  屏蔽边距
		ImageIO.write(getChildImage( image,  
				   cropx, cropy, widthmatrix - 2 * cropx, heightmatrix - 2 * cropy), format, output);
	}
	

	/**
	 * Builds an ARGB image the size of the matrix with one pixel per cell: set bits become opaque
	 * black and all others opaque white.
	 */
	private static BufferedImage toBufferedImage(BitMatrix matrix, File bilogo) throws Exception {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
			}
		}
		//插入二维码图片
		if (bilogo != null&&bilogo.exists()) {//如果路径存在
			Graphics2D gs = image.createGraphics();
	        Image img = ImageIO.read(bilogo);// 实例化一个Image对象。
	        // Centres the logo at its own size without scaling; for example, a 400-pixel matrix
	        // and a 100-pixel logo give an offset of 150.
	        int logox = (int) (0.5*(width-img.getWidth(null)));
	        int logoy = (int) (0.5*(height-img.getHeight(null)));
	        // x,y是贴上的logo图在原二维码中的起始点坐标
	        gs.drawImage(img, logox, logoy, null);
	        gs.dispose();
	        image.flush();
		}
		return image;
	}
	
	/**
	 * Copies the width x height region that starts at (x, y) into a new ARGB image pixel by pixel;
	 * the region must lie inside image, or getRGB throws.
	 */
	private static BufferedImage getChildImage (BufferedImage image, int x, int y, int width, int height)  
	{  
	    BufferedImage deimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);  
	    for (int i = 0; i < width; i++) {  
	        for (int j = 0; j < height; j++) {  
	            deimage.setRGB(i, j, image.getRGB(x + i, y + j));  
	        }  
	    }  
	    return deimage;  
	}  
}
