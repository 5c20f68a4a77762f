/*
 * Pulls only the text out of rich text. The text and URL callbacks are passed straight to the
 * Writer given at construction, and every formatting, layout and image callback is a no-op. A
 * write failure is rethrown unchecked.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.rtf.convert.RichTextPainter;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

public class PlainTextPainter implements RichTextPainter {

	private Writer w = null;
	
	/**
	 * IOException is wrapped because the RichTextPainter methods declare no checked exceptions.
	 */
	private void write(String content){
		try {
			w.write(content);
		} catch (IOException e) {
			throw new RuntimeException("无法将获取的富文本中的纯文本信息写入流："+e);
		}
	}
	
	/**
	 * @param w 用于接收获取到的富文本中的文本信息
	 */
	public PlainTextPainter(Writer w){
		// close() leaves this Writer open, so the caller must flush and close it.
		this.w = w;
	}
	
	public void close() {}

	public void closeParagraph() {}

	public void closePntext() {}

	public void closePntextGroup() {}

	public void closeStyle() {}

	public void closeText() {}

	public void closeURL() {}

	public void setAlignment(int type) {}

	public void setBackGround(Color bg) {}

	public void setBold() {}

	public void setFirstLineIndent(float indent) {}

	public void setFontColor(Color color) {}

	public void setFontFamily(String value) {}

	public void setFontSize(int sizetmp) {}

	public void setImageHeight(int h) {}

	public void setImageWidth(int w) {}

	public void setItalic() {}

	public void setLeftIndent(float indent) {}

	public void setLineHeight(int type, float lineheight) {}

	public void setPntext() {}

	public void setRightIndent(float indent) {}

	public void setStrike() {}

	public void setSubScript() {}

	public void setSuperScript() {}

	public void setURL(String url) {}

	public void setUnderline() {}

	public void start() {}

	public void startParagraph() {}

	public void startPntext() {}

	public void startPntextGroup() {}

	/**
	 * Images are dropped and contribute no text.
	 */
	public void writeImage(byte[] imagedata, String contenttype) {}

	public void writeText(String text) {
		write(text);
	}

	/**
	 * The visible link text goes out like ordinary text, while the target passed to setURL is
	 * ignored.
	 */
	public void writeURL(String urlcontent) {
		write(urlcontent);
	}

}
