/*
 * Converts images between forms: BMP input is decoded and re-encoded through ImageIO, raw bytes
 * are turned into two-digit hex text and back, and Swing components or HTML pages are painted onto
 * a BufferedImage and written out. The File overloads open streams or a URL and hand off to the
 * stream versions. The HTML path loads the page into a JEditorPane, waits for its load signal,
 * then passes the pane to the component painter. imageType picks the pixel layout for both the BMP
 * and component paths. The hex encoder and the OutputStream decoder undo each other for any byte
 * stream.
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
import javax.swing.JComponent;
import javax.swing.JEditorPane;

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
	 * Opens the source before the target, so a failure opening the target still reaches the
	 * finally block and closes the source.
	 */
	public static void convertBMP(File bmpfile, File target, String format) throws IOException {
		BufferedInputStream fis = null;
		BufferedOutputStream fos = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(bmpfile));
			fos = new BufferedOutputStream(new FileOutputStream(target));
			convertBMP(fis, fos, format);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Repaints the decoded BMP onto an ARGB buffer (RGB for JPEG) so ImageIO can encode it in the named format,
	 * such as FORMAT_PNG.
	 */
	public static void convertBMP(InputStream bmpis, OutputStream target, String format) throws IOException {
		Image image = BMPLoader.read(bmpis);
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// The buffer takes the decoded image's own size, so drawing at 0,0 with that width and
		// height copies it without scaling.
		BufferedImage bi = new BufferedImage(width, height, imageType(format));
		bi.getGraphics().drawImage(image, 0, 0, width, height, null);
		ImageIO.write(bi, format, target);
	}
	
	/**
	 * Only "jpg" or "jpeg", in any letter case, give RGB; every other value, null included, gives
	 * ARGB, since equalsIgnoreCase is false for null.
	 */
	private static int imageType(String format) {
		return FORMAT_JPG.equalsIgnoreCase(format) || FORMAT_JPEG.equalsIgnoreCase(format)
				? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
	}
	
	/**
	 * 为兼容性考虑,在标准的ascii字符流中,用16进制的方式生成图片,即图片是用16禁止字符流的形式表示的.<br>
	 * 这个方法负责把图片字符串转换成ascii流写出到输出流中
	 * @param is:图片输入流
	 * @param os:ascii字符流
	 * @throws IOException
	 */
	public static void imageToAscii(InputStream is,OutputStream os) throws IOException{
		int b;
		// Each byte read is 0 to 255, so toHexString gives one or two lowercase digits and single
		// digits get a leading zero: 10 gives "a" then "0a", 255 gives "ff", so every byte becomes
		// exactly two characters.
		while((b=is.read())!=-1){
			String hex = Integer.toHexString(b);
			if(hex.length()==1){
				os.write(("0"+hex).getBytes());
			}else{
				os.write(Integer.toHexString(b).getBytes());
			}
		}
	}
	
	/**
	 * 由ascii字符流,16进制字符串到图片的转换
	 * @param input
	 * @param os
	 * @throws IOException
	 */
	public static void asciiToImage(String input,OutputStream os) throws IOException{
		// Reads the string in pairs, so a trailing odd character is never read; each pair gets a
		// 0x prefix for Integer.decode, e.g. "0a" becomes 0x0a, which is 10, and a non-hex pair
		// throws NumberFormatException.
		for(int i=0;i<input.length()/2;i++){
			String result = "0x"+input.subSequence(i*2, i*2+2);
			int j = Integer.decode(result).intValue();
			os.write(j);
		}
	}
	
	/**
	 * 由ascii字符流,16进制字符串到图片的转换
	 * @param input
	 * @param wt
	 * @throws IOException
	 */
	public static void asciiToImage(StringBuffer input,Writer wt) throws IOException{
		StringBuffer buff=null;
		for(int i=0;i<input.length()/2;i++){
			buff = new StringBuffer(4);
			buff.append("0x");
			buff.append(input.subSequence(i*2, i*2+2));
			// Same pair decoding as the String version, but each value goes to the Writer as a
			// char code from 0 to 255, so the bytes finally produced depend on the Writer's
			// encoding.
			int j = Integer.decode(buff.toString()).intValue();
			wt.write(j);
		}
	}
	
	public static void getImageFromComponent(JComponent comp,OutputStream os,String format) throws IOException{
		Dimension prefsize = comp.getPreferredSize();
		// The image takes the component's current size, read before setSize below; a zero width or
		// height makes the BufferedImage constructor throw IllegalArgumentException.
		int width = comp.getWidth();
        int height = comp.getHeight();
        BufferedImage img = new BufferedImage(width, height,imageType(format));
        Graphics2D graphics = (Graphics2D)img.getGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // The component is resized to its preferred size only after the buffer is made, so
        // anything outside the buffer's width and height is cut off.
        comp.setSize(prefsize);
        comp.paint(graphics);
        ImageIO.write(img, format, os);
	}
	/**
	 * Waits until the editor fires its "page" property change; each call waits on its own
	 * signal.
	 */
	public static void getImageFromHtml(URL url,OutputStream image,String format,int width,int height,Color background) throws IOException{
		JEditorPane editorPane=null;
        editorPane = new JEditorPane();
        editorPane.setBackground(background);
        // Setting the size first lets the pane lay out the page at the requested width, and
        // getImageFromComponent later takes this size for the image.
        editorPane.setSize(width, height);
        final CountDownLatch pageLoaded = new CountDownLatch(1);
        // The listener is added before setPage so the "page" change cannot fire unseen; the latch
        // lets this thread block until it does.
        editorPane.addPropertyChangeListener(new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals("page")){
					pageLoaded.countDown();
				}
			}});
        editorPane.setPage(url);
        // 等待页面加载完成
        try {
        	pageLoaded.await();
        } catch (InterruptedException e) {
        	// Restores the interrupt flag before turning the interruption into an IOException the
        	// signature allows.
        	Thread.currentThread().interrupt();
        	throw new InterruptedIOException();
        }
        getImageFromComponent(editorPane,image,format);
	}
	public static void getImageFromHtml(File f,OutputStream image,String format,int width,int height,Color background) throws IOException{
		// Builds an absolute file URL, so a relative path resolves against the working directory.
		URL url=f.getAbsoluteFile().toURI().toURL();
		getImageFromHtml(url,image,format,width,height,background);
	}
}
