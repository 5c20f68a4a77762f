/*
 * Walks a Swing styled document built from RTF and replays it as calls on a RichTextPainter:
 * paragraph settings, list markers, styled text runs, hyperlinks and embedded images. The document
 * either comes from parsing an RTF string with RTFReader or is passed in ready-made. paint visits
 * the paragraphs of the root element, sends list, alignment, line-height and indent settings
 * before startParagraph, and hands each child element to handleContent. Character attributes are
 * dispatched by the letters of their names to small setters, and text taken from the document is
 * re-decoded from ISO-8859-1 chars into GBK. The isul and isli flags carry list state from one
 * paragraph to the next, so paragraphs must be handled in document order.
 */
package com.mellavex.util.rtf.convert;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.rtf.convert.impl.RtfImageUtil;
import com.mellavex.util.rtf.convert.impl.WmfUtil;
import com.mellavex.util.rtf.parser.RTFReader;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

public class RtfTextParser {
	
	/**
	 * Attribute keys looked up on character runs: field text, picture data, object data, and the
	 * marker that handlePntext treats as the start of a list item.
	 */
	private static final String KEY_FIELD = "field";
	
	private static final String KEY_PICT = "pict";
	
	private static final String KEY_OBJECT = "object";
	
	private static final String KEY_PNTEXT = "pntext";
	
	/**
	 * True while a list group opened by startPntextGroup is still open.
	 */
	private boolean isul = false;
	
	/**
	 * True while the current paragraph is a list item. handleDocument resets it after closing the
	 * item, and handleTextContent uses it to trim a marker run.
	 */
	private boolean isli = false;
	
	private DefaultStyledDocument doc = null;
	
	/**
	 * Parses the RTF string into a new document. An IOException from the reader is caught and not
	 * rethrown, so the parser then holds whatever the reader had put into the document.
	 */
	public RtfTextParser(String rtf) {
		DefaultStyledDocument doc=new DefaultStyledDocument();
		RTFReader rr=new RTFReader(doc);
    	StringReader sr=null;
    	try {
    		sr=new StringReader(rtf);
    		rr.readFromReader(sr);
    	}catch (IOException e) {
        }finally{
            sr.close();
        }
    	this.doc = doc;
	}

	public RtfTextParser(DefaultStyledDocument doc){
		this.doc = doc;
	}

	/**
	 * Replays the document onto rtp from start to close. Both list flags are false at the end, so
	 * the method can be called again.
	 */
	public void paint(RichTextPainter rtp) throws IOException{
		handleDocument(doc, rtp);
	}
	
	private void handleDocument(DefaultStyledDocument doc, RichTextPainter rtp) throws IOException{
		Element root = doc.getDefaultRootElement();
		rtp.start();
		// Only the first getElementCount() - 1 paragraphs are visited, and the final root element
		// is not. With 4 root elements, i runs from 0 to 2, and i == 2 counts as the last
		// paragraph.
		int elementCount = root.getElementCount() - 1;
		for(int i = 0;i < elementCount;i++){
			Element paragraph = root.getElement(i);
			AttributeSet attrs = paragraph.getAttributes();
			// List state and line height come from the first run's character attributes, while
			// alignment and indents come from the paragraph's own attributes. All of them are sent
			// before startParagraph.
			handlePntext(paragraph.getElement(0).getAttributes(), rtp);
			handleAlignment(attrs, rtp);
			handleLineHeight(paragraph.getElement(0).getAttributes(), rtp);
			handleIndent(attrs, rtp);
			rtp.startParagraph();
			boolean isLastContent = false;
			for(int j = 0;j < paragraph.getElementCount();j++){
				// True only for the last child of the last visited paragraph, so that
				// handleTextContent can drop that run's trailing newline.
				isLastContent = (i == elementCount - 1 && j == paragraph.getElementCount() - 1); 
				// handleContent returns how many extra children it consumed. For an object run it
				// returns 1, so together with the loop's own increment, j skips the element that
				// followed it.
				j += handleContent(paragraph, j, rtp, isLastContent);
			}
			rtp.closeParagraph();
			// A list item is closed at the end of its paragraph, but the group stays open for the
			// next paragraph to continue or close.
			if(isli){
				rtp.closePntext();
				isli = false;
			}
		}
		// Closes a list group that is still open after the last paragraph.
		if(isul){
			rtp.closePntextGroup();
			isul = false;
		}
		rtp.close();
	}

	/**
	 * Sends each of the left, right and first-line indents only when it is present and non-zero.
	 * The values are cast to Float.
	 */
	private void handleIndent(AttributeSet attrs, RichTextPainter rtp) throws IOException {
		Object value = attrs.getAttribute(StyleConstants.LeftIndent);
		if(value != null){
			float indent = ((Float)value).floatValue();
			if(indent != 0f) rtp.setLeftIndent(indent);
		}
		value = attrs.getAttribute(StyleConstants.RightIndent);
		if(value != null){
			float indent = ((Float)value).floatValue();
			if(indent != 0f) rtp.setRightIndent(indent);
		}
		value = attrs.getAttribute(StyleConstants.FirstLineIndent);
		if(value != null){
			float indent = ((Float)value).floatValue();
			if(indent != 0f) rtp.setFirstLineIndent(indent);
		}
	}

	/**
	 * Opens a list group on the first list item, and opens an item for each paragraph that carries
	 * the marker. Without the marker, the test amounts to isli XOR isul. Because handleDocument
	 * resets isli after every item, a plain paragraph after a list sees isli false and isul true
	 * and closes the group. For example, item, item, plain gives startPntextGroup, startPntext,
	 * closePntext, startPntext, closePntext, closePntextGroup.
	 */
	private void handlePntext(AttributeSet attrs, RichTextPainter rtp) throws IOException {
		Object value = attrs.getAttribute(KEY_PNTEXT);
		if(value == null){
			if((!isli && isul) | (isli && !isul)){
				rtp.closePntextGroup();
				isul = false;
			}
			return;
		}
		if(!isul){
			rtp.startPntextGroup();
			isul = true;
		}
		rtp.startPntext();
		isli = true;
		isul = true;
	}

	/**
	 * A negative spacing is sent as mode 0 with its absolute value. Otherwise the value is divided
	 * by ten and sent as mode 1. For example, -12 becomes (0, 12) and 15 becomes (1, 1.5).
	 */
	private void handleLineHeight(AttributeSet attrs, RichTextPainter rtp) throws IOException{
		Object value = attrs.getAttribute(StyleConstants.LineSpacing);
		if(value == null) return;
		float lineheight = ((Float)value).floatValue();
		if(lineheight < 0){
			rtp.setLineHeight(0, -lineheight);
		}else{
			lineheight = lineheight /10f;
			rtp.setLineHeight(1,lineheight);
		}
	}

	/**
	 * Maps Swing alignment codes to the painter's codes: left (0) and justified (3) both become 0,
	 * center (1) becomes 2, and right (2) becomes 1. Any other code sends nothing.
	 */
	private void handleAlignment(AttributeSet attrs, RichTextPainter rtp) throws IOException{
		Object align = attrs.getAttribute(StyleConstants.Alignment);
		if(align!=null){
			int type = ((Integer)align).intValue();
			switch (type) {
			case 0:
				rtp.setAlignment(0);
				break;
			case 1:
				rtp.setAlignment(2);
				break;
			case 2:
				rtp.setAlignment(1);
				break;
			case 3:
				rtp.setAlignment(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the number of following elements consumed in addition to element j.
	 */
	private int handleContent(Element paragraph,int j, RichTextPainter rtp, boolean isLastContent) throws IOException {
		Element content = paragraph.getElement(j);
		AttributeSet attrs = content.getAttributes();
		
		// A run with neither key is text or a field, and a run with both keys is skipped. A
		// picture alone is decoded as WMF data from this run. An object alone is decoded as BMP
		// data from this run, with its size read from the next child.
		Object pict = attrs.getAttribute(KEY_PICT);
		Object object = attrs.getAttribute(KEY_OBJECT);
		
		if(pict == null && object == null){
			Object field = attrs.getAttribute(KEY_FIELD);
			if(field != null){
			 	handleURL(content,attrs,rtp);
			 	return 0;
			}
			// Runs with no attributes at all are skipped without writing their text.
			if (content.getAttributes().getAttributeCount() == 0) {
				return 0;
			}
			handleTextContent(content,attrs,rtp,isLastContent);
		}else if(pict != null && object != null){
			return 0;
		}else if(pict != null && object == null){
			Element pictele = paragraph.getElement(j);
			handleImageSize(pictele,rtp);
			handleWmfImage(content,attrs,rtp);
		}else if(object != null && pict == null){
			// The object's size goals are read from the element after it, which is why 1 is
			// returned. This requires index j + 1 to exist in the paragraph.
			Element pictele = paragraph.getElement(j + 1);
			handleImageSize(pictele,rtp);
			handleBmpImage(content,attrs,rtp);
			return 1;
		}
		return 0;
	}

	/**
	 * Converts picwgoal and pichgoal from twips to pixels at 96 pixels per 1440 twips. For
	 * example, 2880 twips gives round(2880/1440*96) = 192 pixels, and a missing goal gives 0.
	 */
	private void handleImageSize(Element pictele, RichTextPainter rtp) throws IOException {
		AttributeSet attrs = pictele.getAttributes();
    	Object picwgoal = attrs.getAttribute("picwgoal");
    	Object pichgoal = attrs.getAttribute("pichgoal");
    	float width = 0;
    	float height = 0;
    	if(picwgoal != null){
    		width = ((Float)picwgoal).floatValue();
    	}
    	if(pichgoal != null){
    		height = ((Float)pichgoal).floatValue();
    	}
    	int w = Math.round(width/1440f*96f);
    	int h = Math.round(height/1440f*96f);
		rtp.setImageWidth(w);
		rtp.setImageHeight(h);
	}

	/**
	 * A field run whose text starts with HYPERLINK is taken as the link target. Its first 11 chars
	 * and last char are removed, so HYPERLINK "a.htm" yields a.htm, and the rest is re-decoded to
	 * GBK, URL-decoded as GBK and passed through StrFunc.htmlFilter before setURL. Any other field
	 * run is written as link text and then closed with closeURL. Text attributes are applied in
	 * both cases.
	 */
	private void handleURL(Element content, AttributeSet attrs, RichTextPainter rtp) throws IOException {
    	int start = content.getStartOffset();
    	int end = content.getEndOffset();
		handleTextAttributes(attrs, rtp);
    	try {
    		String name = String.valueOf(content.getDocument().getText(start,end - start));
    		if(name.startsWith("HYPERLINK")){
    			String url = null;
    			try {
    				url = URLDecoder.decode(convertIsoToUnicode(name.substring(11,name.length()-1)), "GBK");
    			} catch (UnsupportedEncodingException e) {
    				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp1", "解析rtf，包含非法url:{0}",url));
    			}
    			url = StrFunc.htmlFilter(url,false);
    			rtp.setURL(url);
    		}else{
    			String urlcontent = convertIsoToUnicode(name);
    			rtp.writeURL(urlcontent);
    			rtp.closeURL();
    		}
		} catch (BadLocationException e) {
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp2", "无法获取rtf中的url"));
		}
	}

	/**
	 * Gets the object run's bytes from getBmpImage and writes them with MIME type image/bmp. The
	 * local stream here is only created and closed.
	 */
	private void handleBmpImage(Element content, AttributeSet attrs,RichTextPainter rtp) throws IOException {
	    ByteArrayOutputStream baos = null;
	    try {
	    	baos = new ByteArrayOutputStream();
	    	byte[] b = getBmpImage(content);
	    	rtp.writeImage(b, "image/bmp");
		} finally{
			try {
				baos.close();
			} catch (IOException e) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp3", "rtf中图片数据有误"));
			}
		}
	}

	/**
	 * Reads the whole picture run as text, asks WmfUtil for PNG data first, and then asks for BMP
	 * data into the same stream. If both calls report false, nothing is written.
	 */
	private void handleWmfImage(Element content, AttributeSet attrs,RichTextPainter rtp) throws IOException {
		int start = content.getStartOffset();
    	int end = content.getEndOffset();
		Document doc = content.getDocument();
		int length = end - start;
		ByteArrayOutputStream bos = null;
		try {
			String wmfdata = doc.getText(start,length);
			bos = new ByteArrayOutputStream();
			boolean ispng = WmfUtil.getPNGData(wmfdata,bos);
			if(ispng){
				rtp.writeImage(bos.toByteArray(),"image/png");
			}else{
				boolean isbmp = WmfUtil.getBMPData(wmfdata,bos);
				if(isbmp) 
					rtp.writeImage(bos.toByteArray(),"image/bmp");
			}
		} catch (BadLocationException e) {
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp4", "处理wmf格式图片出错：{0}",e));
		} finally{
			try {
				bos.close();
			} catch (IOException e) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp4", "处理wmf格式图片出错：{0}",e));
			}
		} 
	}

	/**
	 * Writes one styled run: its attributes first, then its text, then closeText.
	 */
	private void handleTextContent(Element content, AttributeSet attrs, RichTextPainter rtp, boolean isLastContent) throws IOException{
		handleTextAttributes(attrs, rtp);
		Document document = content.getDocument();
		int start = content.getStartOffset();
		int end = content.getEndOffset();
		String text = null;
		try {
			text = document.getText(start,end - start);
		} catch (BadLocationException e) {
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp5", "从rtf的Document对象中获取文本时范围出错：{0}",e));
		}
		// In a list item, a run of exactly two chars, char code 183 followed by a tab, keeps only
		// the tab.
		if(isli && text.length() == 2 && text.charAt(0) == 183 && text.charAt(1) == '\t'){
			text = text.substring(1);
		}
		// The conversion happens before the trailing-newline check, so the check looks at the
		// converted text.
		text = convertIsoToUnicode(text);
		int length = text.length();
		// Only the last run of the walk loses a trailing newline; for example, "end\n" is written
		// as "end".
		if(length >= 1 && isLastContent && text.charAt(text.length() - 1) == '\n'){
			rtp.writeText(text.substring(0,length - 1));
		}else{
			rtp.writeText(text);
		}
		rtp.closeText();
	}
	/**
	 * Dispatches each attribute by the first letter of its key's name, then by the second or third
	 * letter. So bold reaches setBold, background reaches setBackGround, family reaches
	 * setFontFamily, foreground reaches setFontColor, size reaches setFontSize, strikethrough
	 * reaches setStrike, subscript and superscript reach their setters, and italic and underline
	 * reach theirs. Keys that match no branch are ignored.
	 */
	private void handleTextAttributes(AttributeSet attrs, RichTextPainter rtp) throws IOException {
		for(Enumeration names = attrs.getAttributeNames();names.hasMoreElements();){
			Object key = names.nextElement();
			String name = key.toString();
			char firstChar = charAt(name,0);
			switch (firstChar) {
			case 's':
				handle_s(name, key, attrs, rtp);
				break;
			case 'f':
				handle_f(name, key, attrs, rtp);
				break;
			case 'b':
				handle_b(name, key, attrs, rtp);
				break;
			case 'i':
				handle_i(name, key, attrs, rtp);
				break;
			case 'u':
				handle_u(name, key, attrs, rtp);
				break;
			case 'S':
				handle_S(name, key, attrs, rtp);
				break;
			default:
				break;
			}
		}
	}
	
	private void handle_i(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		italic(key, attrs, rtp);
	}

	private void italic(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		// Any key starting with i is cast to Boolean here. A false value sends nothing, which
		// holds for every Boolean setter below.
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setItalic();
		}
	}

	private void handle_p(String name, Object key, AttributeSet attrs, RichTextPainter rtp) {
	}

	/**
	 * Applies the same list transitions as handlePntext and shares the isul and isli flags with
	 * it.
	 */
	private void pntext(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		Object value = attrs.getAttribute(KEY_PNTEXT);
		if(value == null){
			if(((!isli && isul) | (isli && !isul))){
				rtp.closePntextGroup();
				isul = false;
			}
			return;
		}
		if(!isul){
			rtp.startPntextGroup();
			isul = true;
		}
		rtp.startPntext();
		isli = true;
		isul = true;
	}

	private void handle_b(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		switch (charAt(name,1)) {
		case 'o':
			handle_bo(name,key,attrs,rtp);
			break;
		case 'a':
			handle_ba(name,key,attrs,rtp);
			break;
		default:
			break;
		}
	}

	private void handle_bo(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
	    fontbold(key,attrs,rtp);
	}

	private void handle_ba(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
	    background(key,attrs,rtp);
	}

	private void background(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		// Any key starting with ba is cast to Color and passed on as is.
		Color bg = (Color)attrs.getAttribute(key);
		rtp.setBackGround(bg);
	}

	private void fontbold(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setBold();
		}
	}

	private void handle_u(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		// Among keys starting with u, only the name underline, ignoring case, is handled.
		if("underline".equalsIgnoreCase(name)){
			underline(key,attrs,rtp);
		}
	}

	private void underline(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setUnderline();
		}
	}
	private void handle_s(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		switch (charAt(name,1)) {
		case 't':
			handle_st(name,key,attrs,rtp);
			break;
		case 'i':
			hanle_si(name,key,attrs,rtp);
			break;
		case 'u':
			hanle_su(name,key,attrs,rtp);
			break;
		default:
			break;
		}
	}

	private void hanle_su(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		switch (charAt(name,2)) {
		case 'b':
			subscript(key,attrs,rtp);
			break;
		case 'p':
			superscript(key,attrs,rtp);
			break;
		default:
			break;
		}
	}
	
	private void superscript(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setSuperScript();
		}
	}

	private void subscript(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setSubScript();
		}
	}

	private void handle_st(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		strike(key,attrs,rtp);
	}

	private void strike(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		boolean value = ((Boolean)attrs.getAttribute(key)).booleanValue();
		if(value){
			rtp.setStrike();
		}
	}

	private void hanle_si(String name,Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		fontsize(key,attrs,rtp);
	}

	private void fontsize(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		// The Integer size is passed on unchanged.
		int value = ((Integer)attrs.getAttribute(key)).intValue();
		rtp.setFontSize(value);
	}
	
	/**
	 * Keys starting with a capital S are routed here and produce no painter call.
	 */
	private void handle_S(String name, Object key, AttributeSet attrs, RichTextPainter rtp) {
	}

	private void handle_f(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		switch (charAt(name,1)) {
		case 'a':
			handle_fa(name,key,attrs,rtp);
			break;
		case 'o':
			handle_fo(name,key,attrs,rtp);
			break;
		default:
			break;
		}
	}

	private void handle_fa(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		fontfamily(key,attrs,rtp);
	}

	private void fontfamily(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		String value = (String)attrs.getAttribute(key);
		// The family name is re-decoded from ISO-8859-1 chars to GBK, like the text.
		String fontname = convertIsoToUnicode(value);
		rtp.setFontFamily(fontname);
	}

	private void handle_fo(String name, Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException {
		fontcolor(key,attrs,rtp);
	}

	private void fontcolor(Object key, AttributeSet attrs, RichTextPainter rtp) throws IOException{
		Color value = (Color)attrs.getAttribute(key);
		rtp.setFontColor(value);
	}
	
	private char charAt(String input,int index){
		try {
			return input.charAt(index);
		} catch (Exception e) {
			return (char)-1;
		}
	}
	
	/**
	 * Turns each char back into its low byte and decodes those bytes as GBK, so two chars holding
	 * the two bytes of one GBK character become a single char. Chars above 0xFF cannot be encoded
	 * as ISO-8859-1 and are replaced during getBytes.
	 */
	private String convertIsoToUnicode(String input){
		try {
			return new String(input.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp6", "HtmlStateMachine:无法将ISO-8859-1字符串转换为GBK编码"));
		}
	}
	
	/**
	 * For a leaf, skips the first 62 chars of the element's text, passes the rest to
	 * RtfImageUtil.decode and returns the decoded bytes. A non-leaf returns null. Read and decode
	 * failures become RuntimeExceptions.
	 */
	private byte[] getBmpImage(Element ele) {
		if(ele.isLeaf()) {
			ByteArrayOutputStream baos = null;
		    try {
		    	baos = new ByteArrayOutputStream();
		    	int start = ele.getStartOffset() + 62;
		        int end = ele.getEndOffset();
		        int length = end - start;
		        String str = ele.getDocument().getText(start, length);
		        RtfImageUtil.decode(str, baos);
		        return baos.toByteArray();
			} catch (IOException e) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp7", "无法获取rtf中的bmp数据：{0}",e));
			} catch (BadLocationException e) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp7", "无法获取rtf中的bmp数据：{0}",e));
			}finally{
				try {
					baos.close();
				} catch (IOException e) {
					throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.rtftextparser.exp7", "无法获取rtf中的bmp数据：{0}",e));
				}
			}
		}
		return null;
	}
}
