/*
 * Works out how tall rich text would be when laid out at a given width, without drawing anything.
 * It uses the state it inherits: the pending text node, the current line list, the position
 * counters and the indent, alignment and line-height settings. writeImage stores only an image's
 * size, so no image bytes are decoded. writeLine replays the same placement steps as
 * ImageRichTextPainter and adds each line's height to resultheight; it can also widen width. When
 * painting is done, getResultHeight and getResultWidth give the measured size.
 */
package com.mellavex.util.rtf.convert.impl;

import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;

public class ImageHeightPainter extends AbstractImageRichTextPainter {
	/**
	 * Starts at 10, so even empty content reports a height of 10; getResultHeight truncates the
	 * float sum.
	 */
	private float resultheight = 10;

	/**
	 * The width given here is only a starting value, because writeLine raises it when a glyph or
	 * an image is wider than the space left for it.
	 */
	public ImageHeightPainter(int width) {
		this.width = width;
	}

	public int getResultHeight() {
		return (int) resultheight;
	}
	
	public int getResultWidth(){
		return width;
	}

	/**
	 * Empty here, so superscript text adds no replacement-image properties while measuring.
	 */
	protected void drawSuperScript(String text, int type, int align, ArrayList properties) {
		
	}

	public void writeImage(byte[] img, String contenttype) {
		// Pending text is closed into the current line first, so the image follows that text in
		// order, and position restarts for the new text node.
		if (textnode.getText() != "") {
			currentline.put(textnode);
			position = 0;
			textnode = new _TextNode();
		}
		// A null image is enough because only the stored height and width are read when measuring.
		_ImageNode imagenode = new _ImageNode(null);
		imagenode.setHeight(imageheight);
		imagenode.setWidth(imagewidth);
		currentline.updateHeight(imageheight);
		currentline.updateOffsetWidth(imagewidth);

		currentline.put(imagenode);
	}

	protected void writeLine(String input) {
		float maxheight = currentline.getHeight();
		float offsetwidth = currentline.getOffsetWidth();

		// The tallest image on the line is counted up front; for a line with no image (maxheight
		// 0), the height comes from each text layout below.
		resultheight += maxheight;
		int size = currentline.size();
		float leading = 0;
		for (int i = 0; i < size; i++) {
			_LineNode node = currentline.get(i);
			if (node instanceof _TextNode) {
				AttributedString as = getAttributedString((_TextNode) node);
				AttributedCharacterIterator aci = as.getIterator();
				AffineTransform trans = new AffineTransform(); 
		        FontRenderContext frc = new FontRenderContext(trans, true, true); 
		        LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
		        
		        int paragraphStart = aci.getBeginIndex();
				int paragraphEnd = aci.getEndIndex();
				lbm.setPosition(paragraphStart);
				int lbmposition = lbm.getPosition();
				int linenum = 0;
				while (lbmposition < paragraphEnd) {
		            // The left and right indents always apply, and the first-line indent only to
		            // the first wrapped piece; with width 200, left 10, right 10 and first 20, the
		            // first piece gets 160 and later pieces 180.
		            float indent = rightindent + leftindent + ((linenum == 0) ? firstindent : 0);
		            linenum++;		           
		            float cwidth = width - indent;
			        TextLayout layout = lbm.nextLayout(cwidth);
			        int count = lbm.getPosition() - lbmposition;
			        lbmposition = lbm.getPosition();
			        // The average advance per character is more than the space available only when
			        // a piece cannot fit even narrowly, so width grows to hold it; with count 1,
			        // advance 250 and indent 20, width becomes 270.
			        if(layout.getAdvance()/count>cwidth) width=(int)((layout.getAdvance()/count)+indent);
			        switch(alignment){
			    	case 0:
			    		if(maxheight == 0) positionX = 0;
			    		break;
			    	case 1:
			    		positionX = cwidth - layout.getAdvance()- offsetwidth;
			    		break;
			    	case 2:
			    		positionX = cwidth/2 - layout.getAdvance()/2;
			    		break;
			    	}
			        // In a line with no image, every wrapped piece adds its own font height: style
			        // 0 adds lineheight to ascent plus leading, and style 1 scales the ascent by
			        // lineheight.
			        if(maxheight==0) {
			        	float fontheight =0;
			        	switch(lineheightstyle){
			        	case 0:
			        		fontheight = layout.getAscent()+layout.getLeading()+lineheight;
			        		break;
			        	case 1:
			        		fontheight = (layout.getAscent()*lineheight)+layout.getDescent()-layout.getLeading();
			        		break;
			        	}
			        	leading = layout.getLeading();
			        	resultheight += fontheight;
			        }else{
			        	// In a line with an image, height is only added when the piece does not
			        	// fit in what is left of the width, which starts a new visual row.
			        	if(layout.getAdvance()>cwidth-positionX){
			        		positionX = 0 ;
			        		positionY-= maxheight;
			        		positionY +=currentline.getHeight(i)+layout.getAscent()+layout.getDescent();
			        		resultheight += currentline.getHeight(i)+layout.getAscent()+layout.getDescent();
			        	}
			        }
			        positionX+=layout.getAdvance();
			    }
			}else{
				// The measured width is raised to at least the image width, so a wide image is
				// never reported as clipped.
				if(width<imagewidth) width = imagewidth;
				switch(alignment){
				case 1:
					if(positionX==0) positionX = width - offsetwidth;
					break;
				case 2:
					if(positionX==0) positionX = width/2 - offsetwidth/2;
					break;
				}
				// An image that does not fit in the remaining width moves to a new row, and that
				// row's height is added.
				if(width-positionX<imagewidth){
					positionX=0;
					resultheight += currentline.getHeight(i);
				}
				positionX +=imagewidth;
			}
		}	
		// The line is reset after measuring so that the next line starts empty.
		currentline = new LineList();
		position = 0;
	}

	
}
