/*
 * Image helpers: BMP streams are decoded and re-encoded through ImageIO, raw bytes are turned into
 * hex text and back, and Swing components or HTML pages are painted into an ARGB buffer and
 * written as PNG. The HTML methods load a page into a JEditorPane, wait on a latch until it loads,
 * then reuse the component painter.
 */
package com.mellavex.util.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * 这是一个图片处理的工具类
 */
public class ImageUtil {
	public static final String FORMAT_PNG = "png";
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_JPEG = "jpeg";
	public static final String FORMAT_GIF = "gif";
	
	public static final String SUBFIX_PNG = ".png";
	public static final String SUBFIX_JPG = ".jpg";
	public static final String SUBFIX_JPEG = ".jpeg";
	public static final String SUBFIX_GIF = ".gif";
	public static final String SUBFIX_BMP = ".bmp";
	public static final String SUBFIX_WMF = ".wmf";
	public static final String SUBFIX_SVG = ".svg";

	/**
	 * 通常转换完之后的文件应具有png或jpeg格式
	 * 
	 * @param bmpfile
	 * @param target
	 * @param format
	 *            生成图片格式，rendered image format. 可选值详见
	 *            {@link ImageIO#write(java.awt.image.RenderedImage, String, java.io.File)}
	 *            .
	 * @throws IOException
	 */
	public static void convertBMP(File bmpfile, File target, String format)
			throws IOException {
		// The nested try blocks close the output before the input, and still close the input if
		// opening the target file fails.
		InputStream is = new BufferedInputStream(new FileInputStream(bmpfile));
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			try {
				convertBMP(is, out, format);
			} finally {
				out.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * 与convertBMP(File bmpfile, File target, String format)一样，
	 * 区别是此接口是由输入流写到输出流。
	 * 
	 * <pre>
	 * <h3>例</h3>
	 * convertBMP(resource.getInputStream(), out, ImageUtil.FORMAT_JPG);
	 * </pre>
	 * 
	 * @param bmpis
	 * @param target
	 * @param format
	 * @throws IOException
	 */
	public static void convertBMP(InputStream bmpis, OutputStream target,
			String format) throws IOException {
		Image image = BMPLoader.read(bmpis);
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// 目标格式不支持透明通道（如jpg、bmp）时用RGB，否则ImageIO.write写不出任何内容
		boolean alpha = ImageIO.getImageWriters(ImageTypeSpecifier
				.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB), format).hasNext();
		BufferedImage bi = new BufferedImage(width, height,
				alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		// Copies the decoded pixels into a buffer whose type the chosen writer can accept.
		bi.getGraphics().drawImage(image, 0, 0, width, height, null);
		ImageIO.write(bi, format, target);
	}
	
	/**
	 * Each input byte becomes two lowercase hex characters, so the output is twice the input
	 * length; for example 10 gives "a", padded to "0a", and 255 gives "ff".
	 */
	public static void imageToAscii(InputStream is,OutputStream os) throws IOException{
		int b;
		while((b = is.read()) != -1) {//当此通道到达流末尾时返回 -1
			String hex = Integer.toHexString(b);
			if(hex.length() == 1){
				os.write(("0"+hex).getBytes());
				continue;
			}
			os.write(Integer.toHexString(b).getBytes());
		}
	}
	/**
	 * 将转换为图片的ASCII码写进回应流
	 * @param input
	 * @param os
	 * @throws IOException
	 */
	public static void asciiToImage(String input,OutputStream os) throws IOException{
		// Reads two characters at a time and integer division drops a trailing odd character; for
		// example "0aff" writes bytes 10 and 255. A pair that is not hex makes Integer.decode
		// throw NumberFormatException.
		for(int i=0;i<input.length()/2;i++){
			String result = "0x"+input.subSequence(i*2, i*2+2);
			int j = Integer.decode(result);
			os.write(j);
		}							
	}
	public static void asciiToImage(StringBuffer input,Writer wt) throws IOException{		
		StringBuffer buff = null;
		for(int i=0;i<input.length()/2;i++){
			buff = new StringBuffer(4);
			buff.append("0x"+input.subSequence(i*2, i*2+2));
			int j = Integer.decode(buff.toString());
			// Writer.write(int) writes a char whose code equals the decoded value, 0 to 255,
			// rather than a raw byte.
			wt.write(j);
		}							
	}
	
	/**
	 * 获取控件的图片，总是以png格式写入流中。
	 * 注意：使用此方法时，必须要先显示控件后，才能将图片写入流中。
	 * @param comp
	 * @param os
	 * @param format
	 * @throws IOException  
	 */
	public static void getImageFromComponent(JComponent comp , OutputStream os,String format) throws IOException{
		   // Width and height are read before the resize below, so the image keeps the component's
		   // current size. A size of zero makes the BufferedImage constructor throw
		   // IllegalArgumentException.
		   Dimension prefsize = comp.getPreferredSize();
		   int width = comp.getWidth();
		   int height = comp.getHeight();
		   BufferedImage img = new BufferedImage(width, height, 
		     BufferedImage.TYPE_INT_ARGB);
		   Graphics2D graphics = (Graphics2D)img.getGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			comp.setSize(prefsize);		/* 设置组件大小，以便paint完成 */
			comp.paint(graphics);
			ImageIO.write(img, FORMAT_PNG, os);
	}
	
	/**
	 * 获取一个html页面的图片
	 */
	public static void getImageFromHtml(URL url,OutputStream image,String format,int width,int height,Color background) throws IOException{
		JEditorPane editorPane = null;
		editorPane = new JEditorPane();
		editorPane.setBackground(background);
		// This size is what getImageFromComponent later reads as the image dimensions.
		editorPane.setSize(width,height);
		// The latch starts at one, and the listener releases it on the first "page" property
		// change.
		final CountDownLatch loaded = new CountDownLatch(1);
		editorPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals("page"))
					loaded.countDown();
			}
		});
		// The listener counts down this call's own latch once the page property changes.
		editorPane.setPage(url);
		
		/* 等待页面加载完成 */
		try {
			// Blocks with no timeout until that event fires.
			loaded.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the interruption is reported as an IOException
			// subtype that this method can throw.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
		
		ImageUtil.getImageFromComponent(editorPane, image, format);
	}
	
	
	public static void getImageFromHtml(File f,OutputStream image,String format,int width,int height,Color background) throws IOException{
		// The file becomes an absolute file URL, so relative paths resolve against the working
		// directory.
		URL url= f.getAbsoluteFile().toURI().toURL();
		getImageFromHtml(url, image, format, width, height, background);
	}
	
	
	
}
