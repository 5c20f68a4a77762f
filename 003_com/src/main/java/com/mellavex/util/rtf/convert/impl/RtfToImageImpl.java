/*
 * Renders RTF content into a raster image. Each public entry point parses its input (a stream,
 * string or reader) with RTFReader into a DefaultStyledDocument. The private convert then paints
 * that document twice through RtfTextParser: once to measure the text height at the target width,
 * and once onto a temporary image of that height. The temporary image is then copied onto the
 * target at a vertical offset chosen by valignment. The OutputStream variants allocate an ARGB
 * image from the width and height fields and encode it with ImageIO, so the setters must run
 * before those variants are called.
 */
package com.mellavex.util.rtf.convert.impl;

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
 * 
 * rtf转图片类
 * 
 */
public class RtfToImageImpl extends RtfToImage {
   
	//垂直居上对齐方式(默认)
	private final int VALIGN_TOP = 0;  
	//垂直居中对齐方式
	private final int VALIGN_CENTER = 1;  
	//垂直居下对齐方式
	private final int VALIGN_BOTTOM = 2;  
	
	/**
	 * Both stay 0 until set; the OutputStream variants need positive values, because the
	 * BufferedImage constructor throws IllegalArgumentException for a zero or negative dimension.
	 */
	private int height = 0;
	private int width = 0;
	/**
	 * Passed unchanged to ImageIO.write as the format name.
	 */
	private String format = "png";
	/**
	 * Defaults to 0, which is VALIGN_TOP; only 0, 1 and 2 are accepted, and the check happens at
	 * render time, not in the setter.
	 */
	private int valignment;

	
	/**
	 * 将rtf格式的输入流转换为图片，输出图片为位图类型（BufferedImage）
	 * @param is 表示输入（Rtf）的输入流
	 * @param bi 表示输出的图片位图类型所在的内存地址(调用程序需要创建内存并告知)
	 * @throws IOException
	 */
	public void convert(InputStream is,BufferedImage bi) throws IOException {
		
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		
		try {
			
			rr = new RTFReader(doc);
			// Fills doc, which the private convert then measures and paints.
			rr.readFromStream(is);
			
			convert(doc,bi);
			
		} catch (IOException e) {
			// Callers receive a RuntimeException here instead of the IOException the signature
			// declares.
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			try {
				// Closes the caller's stream, so it cannot be reused after this call.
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

	
	/**
	 * 将rtf格式的输入流转换为图片，输出图片为OutputStream类型（按设置的图片格式输出）
	 * @param is 表示输入的rtf格式的输入流
	 * @param os 表示输出的为图片数据的输出流
	 * @throws IOException
	 */
	public void convert(InputStream is,OutputStream os) throws IOException {
		
		// The image size comes from the configured fields, not from the content; text taller than
		// this image gets clipped.
		BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		convert(is,bi);
		
		try {
			
			ImageIO.write(bi, format, os);
			
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,OutputStream)");
		}
		
	}

	
	/**
	 * 将rtf格式的输入字符串转换为图片，输出图片为位图类型（BufferedImage）
	 * @param input表示输入的数据的字符串
	 * @param bi 表示输出的图片位图类型所在的内存地址(调用程序需要创建内存并告知)
	 * @throws IOException
	 */
	public void convert(String input, BufferedImage bi) throws IOException {
		
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		StringReader sr = null;
		
		try {
			
			rr = new RTFReader(doc);
			sr = new StringReader(input);
			rr.readFromReader(sr);
			
			convert(doc,bi);
			
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			// StringReader.close throws no checked exception, so it needs no try.
			sr.close();
			try {
				rr.close();
			} catch (IOException e) {
				throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
			}
		}
	}

	
	/**
	 * 将rtf格式的输入字符串转换为图片，输出图片为OutputStream类型
	 * @param input 表示输入的rtf格式的字符串
	 * @param os 表示输出的rtf格式转换为图片的输出流
	 * @throws IOException 
	 */
	public void convert(String input, OutputStream os) throws IOException {
		
		BufferedImage bImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		convert(input,bImage);
		
		try {
			ImageIO.write(bImage, format, os);
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(Reader,OutputStream)");
		}
		
	}

	
	/**
	 * 将rtf格式的Reader转换为图片，输出图片为位图类型（BufferedImage）
	 * @param rd 表示输入的rtf格式的Reader(字符流)
	 * @param bi 表示输出图片位图的内存(内存由调用程序创建)
	 * @throws IOException
	 */
	public void covert(Reader rd, BufferedImage bi) throws IOException {
		
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = null;
		
		try {
			
			rr = new RTFReader(doc);
			rr.readFromReader(rd);
			
			convert(doc,bi);
			
		} catch (IOException e) {
			throw new RuntimeException("RtfToImageImpl:convert(InputStream,BufferedImage)");
		} finally {
			try {
				// Closes the caller's Reader once parsing ends, whether or not it succeeded.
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
	
	
	/**
	 * 将rtf格式的Reader转换为图片，输出图片为OutputStream类型
	 * @param rd 表示输入的rtf格式的Reader(字符流)
	 * @param os 表示输出的rtf格式转换为图片的输出流
	 * @throws IOException 
	 */
	public void covert(Reader rd, OutputStream os) throws IOException {
		
		BufferedImage bImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);  
		covert(rd,bImage);
		
		 try {
	           ImageIO.write(bImage, format, os);
	        } catch (IOException e) {
	        	throw new RuntimeException("RtfToImageImpl:convert(Reader,OutputStream)");
	        }
	}
    
	
	 /**
     * 进行rtf文档到图片文档的转换
     * @throws IOException 
     */
    private void convert(DefaultStyledDocument doc,BufferedImage bi) throws IOException{
    	
    	//解析器
    	RtfTextParser parser =  new RtfTextParser(doc);
    	
    	//按输出图片的宽度计算文本所需的高度
    	int width = bi.getWidth();
    	// The first pass only lays out the text at the target width to learn how tall it is;
    	// nothing is drawn yet.
    	ImageHeightPainter ihp = new ImageHeightPainter(width);
    	parser.paint(ihp);
    	int height = ihp.getResultHeight();

    	//临时图片
    	BufferedImage tmpbi = null;
    	Graphics2D g2d = null;

    	//获取临时图片
    	width = bi.getWidth();
    	// The temporary image is exactly as tall as the text, so the alignment step can position
    	// it as one block.
    	tmpbi = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);  
        ImageRichTextPainter rtp = new ImageRichTextPainter(tmpbi);
        
        //输出到临时图片
        parser.paint(rtp);

        //默认垂直居上输出起点
        int y = 0;	
        int biheight = bi.getHeight();
        
        //处理垂直对齐方式
        switch(valignment){
    	   case VALIGN_TOP  : break;
    	   // For example, a 100 px target with 40 px of text gives y = 50 - 20 = 30, leaving 30 px
    	   // above and below.
    	   case VALIGN_CENTER  : y = biheight / 2 - height / 2; break;
    	   // With the same numbers y = 60; if the text is taller than the target, y is negative
    	   // and the top of the text is cut off.
    	   case VALIGN_BOTTOM  : y = biheight - height; 
    		                     break;
    	   default:
    		   // Any valignment other than 0, 1 or 2 fails only here, after both painting passes
    		   // have run.
    		   throw new RuntimeException("不支持的竖直对齐方式："+valignment);
        }

        //拷贝到输出图片内存上
        g2d = (Graphics2D)bi.getGraphics();
        try {
            // The destination size equals the temporary image's size, so no scaling occurs; rows
            // falling outside bi are clipped.
            g2d.drawImage(tmpbi, 0, y,width,height,null);
        } finally {
            // Disposing inside finally releases the Graphics even if drawImage throws.
            g2d.dispose();
        }
    }
    

	public void setFormat(String format) {
		this.format = format;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setValignment(int valign) {
		this.valignment = valign;
	}

	
	

}
