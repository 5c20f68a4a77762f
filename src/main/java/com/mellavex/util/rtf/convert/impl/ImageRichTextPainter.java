/*
 * Draws rich text and embedded pictures onto a BufferedImage through that image's Graphics2D. Text
 * builds up in the inherited current line and is placed by writeLine: each text node is broken
 * into layouts at the image width, positioned by the alignment code and drawn. Each image node is
 * drawn scaled, with its bottom at the current y position. writeImage decodes the picture bytes.
 * drawSuperScript turns each superscript character into a small bitmap and records it as a
 * replacement glyph over that character's range.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.image.BMPLoader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.ImageGraphicAttribute;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import javax.imageio.ImageIO;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageRichTextPainter extends AbstractImageRichTextPainter{
	private Graphics2D graphics = null;

	/**
	 * The drawing size is fixed to the target image, and setBackground only affects later
	 * clearRect calls on this Graphics2D.
	 */
	public ImageRichTextPainter(BufferedImage bi) {
		width = bi.getWidth();
		height = bi.getHeight();
		graphics = (Graphics2D) bi.getGraphics();
		graphics.setBackground(TRANSPARENT);
	}
	
	public void writeImage(byte[] img, String contenttype) {
		// Any pending text is closed into the line first, so the text and the image keep their
		// order.
		if(textnode.getText()!=""){
			currentline.put(textnode);
			position = 0;
			textnode = new _TextNode();
		}
		ByteArrayInputStream bis = null;
		Image image = null;
		try{
			bis = new ByteArrayInputStream(img);
			// Formats known to ImageIO are decoded by it; other bytes go to BMPLoader.
			try {
				image = ImageIO.read(bis);
			} catch (IOException e) {
				image = null;
			}
			if(image == null){
				// Rewinds to the first byte, because ImageIO may already have read part of the
				// stream before giving up.
				bis.reset();
				image = BMPLoader.read(bis);
			}
		}finally{
			try {
				bis.close();
			} catch (IOException e) {
				throw new RuntimeException("无法绘制富文本中的图片："+img);	
			}
		}
		
		// The node keeps the decoded picture along with the current imageheight and imagewidth
		// values, and it is drawn at that size.
		_ImageNode imagenode = new _ImageNode(image);
		imagenode.setHeight(imageheight);
		imagenode.setWidth(imagewidth);
		currentline.updateHeight(imageheight);
		currentline.updateOffsetWidth(imagewidth);
		
		currentline.put(imagenode);
	}

	protected void writeLine(String input) {
		float maxheight = currentline.getHeight();
		float offsetwidth = currentline.getOffsetWidth();
		
		// positionY moves down by the tallest image first, so the images and text on this line
		// rest on a common bottom edge at positionY.
		positionY+= maxheight;
		int size = currentline.size();
		for(int i=0;i<size;i++){
			_LineNode node = currentline.get(i);
			if(node instanceof _TextNode) {
				AttributedString as = getAttributedString((_TextNode) node);
				AttributedCharacterIterator aci = as.getIterator();
		        FontRenderContext frc = graphics.getFontRenderContext();
		        LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
		        
		        int paragraphStart = aci.getBeginIndex();
				int paragraphEnd = aci.getEndIndex();
				lbm.setPosition(paragraphStart);
				float leading = 0;
				while (lbm.getPosition() < paragraphEnd) {
			        // Layouts are broken at the full width; unlike ImageHeightPainter, no indents
			        // are taken off here.
			        TextLayout layout = lbm.nextLayout(width);
			        switch(alignment){
			    	case 0:
			    		if(maxheight == 0) positionX = 0;
			    		break;
			    	case 1:
			    		positionX = width - layout.getAdvance()-offsetwidth;
			    		break;
			    	case 2:
			    		positionX = width/2 - layout.getAdvance()/2;
			    		break;
			    	}
			        if(maxheight==0) {
			        	float fontheight =0;
			        	switch(lineheightstyle){
			        	case 0:
			        		// leading starts at 0 for each text node and then holds the previous
			        		// piece's leading; for style 1 with ascent 12, leading 2 and
			        		// lineheight 1.5, the row advances 21.
			        		fontheight = layout.getAscent()+leading+lineheight;
			        		break;
			        	case 1:
			        		fontheight = (layout.getAscent()+leading)*lineheight;
			        		break;
			        	}
			        	leading = layout.getLeading();
			        	positionY += fontheight;
			        	layout.draw(graphics, positionX, positionY);
			        }else{
			        	// In a line with an image, a piece that does not fit after positionX
			        	// starts a new row at x 0, and positionY is reset from this node's height
			        	// plus the text height.
			        	if(layout.getAdvance()>width-positionX){
			        		positionX = 0 ;
			        		positionY-= maxheight;
			        		positionY +=currentline.getHeight(i)+layout.getAscent()+layout.getDescent()+layout.getLeading();
			        	}
			        	layout.draw(graphics, positionX, positionY);
			        }
			        positionX+=layout.getAdvance();
			    }
			}else{
				_ImageNode inode = (_ImageNode) node;
				Image image = inode.getImage();
				// Right or centre alignment moves an image only when it starts the line, that is
				// when positionX is 0.
				switch(alignment){
				case 1:
					if(positionX==0) positionX = width - offsetwidth;
					break;
				case 2:
					if(positionX==0) positionX = width/2 - offsetwidth/2;
					break;
				}
				// The fit test uses the current imagewidth setting, while drawing uses the width
				// stored in the node.
				if(width-positionX<imagewidth){
					positionX=0;
					positionY+=currentline.getHeight(i);
				}
				int imgwidth = (int)inode.getWidth();
				int imgheight = (int)inode.getHeight();
				// The top is imgheight above positionY, so the bottom of the picture sits on the
				// current baseline.
				graphics.drawImage(image, (int)positionX,(int)positionY-imgheight,imgwidth,imgheight,null);
				positionX+= inode.getWidth();
			}
		}
		currentline = new LineList();
		position = 0;
	}

	/**
	 * Each character is drawn into its own ARGB bitmap at size fontsize/2+5 (a fontsize of 20
	 * gives 15). The character's baseline is raised by half the ascent, unless align is -2. A
	 * CHAR_REPLACEMENT property then covers one character at position+pos, so the bitmap takes the
	 * place of that character's glyph.
	 */
	protected void drawSuperScript(String text, int type, int align, ArrayList properties) {		
		int pos = 0;		
		for(int i=0;i<text.length();i++){
			String single = text.substring(i,i+1);
			Font f = new Font(familly,type,(fontsize/2)+5);
			FontMetrics fm = graphics.getFontMetrics(f);
			int width = fm.stringWidth(single);
			int height = fm.getHeight();
			int fontheight = fm.getAscent()/2;
			if(align == -2) fontheight = 0;
			
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D)bi.getGraphics();
	        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        g2d.setColor(fontcolor);
			
			AttributedString as = new AttributedString(single);
			as.addAttribute(TextAttribute.FONT, f );
	        as.addAttribute(TextAttribute.FAMILY, familly );
	        
	        g2d.drawString(as.getIterator(), 0, height-fontheight);
	        g2d.dispose();
	        // An origin at the bitmap's bottom-left puts the bitmap's bottom edge on the text
	        // baseline, and the drawing offset above then lifts the character.
	        ImageGraphicAttribute iga = new ImageGraphicAttribute(bi,align,0,height);
	        
	        HashMap lp = new HashMap();
	        lp.put(TextAttribute.CHAR_REPLACEMENT, iga);
	        properties.add(new _TextProperty(lp,position+pos,position+pos+1));
	        pos++;
		}
	}
}
