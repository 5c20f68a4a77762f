/*
 * Parses RTF one character at a time into a Swing StyledDocument, keeping a stack of group states
 * that is pushed with a copy on '{' and popped on '}'. readControl reads control words and
 * handleKeyword dispatches them: a word either opens a destination (font table, colour table,
 * picture, object, field) or changes the character and paragraph attributes of the current state.
 * Document text is buffered with its attribute set and flushed whenever the attributes change, a
 * paragraph ends or a group closes. endParagraph applies paragraph attributes to the text since
 * paraStart. Destination content is gathered per group and turned into document text by
 * endDestination.
 */
package com.mellavex.util.rtf.parser;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * RTF文本读取器，将RTF读入StyledDocument。
 * 
 * 文档的结构：每个RTF段落(\par)是一个以'\n'结尾的段落元素，段落属性为StyleConstants的
 * Alignment(0左,1中,2右,3两端)、LeftIndent/RightIndent/FirstLineIndent(pt)、LineSpacing(pt，
 * 倍数行距为正值，固定行距为负值)；文本的字符属性为StyleConstants的Bold、Italic、Underline、
 * StrikeThrough、Subscript、Superscript、FontFamily、FontSize(pt)、Foreground、Background。
 * 
 * 另有几个自定义的字符属性：
 * <li>"pict"：图片，文本为图片的十六进制数据(小写，无空白)，"picwgoal"/"pichgoal"为显示大小(Float，缇)</li>
 * <li>"object"：嵌入的画笔(PBrush)对象，文本为\objdata的十六进制数据，其后紧跟对象的结果图片</li>
 * <li>"field"：超链接域，域指令的文本为 HYPERLINK "url"，域结果的文本为链接文字</li>
 * <li>"pntext"：列表项的项目符号文本</li>
 * 
 * 文本中的\'hh原样保留为字符0xhh(一个字符一个字节)，\\uN的字符按GBK编码为字节后同样保存，
 * 由使用者按ISO-8859-1取回字节再解码。\rtf之后的文本都带有Bold、Italic、Underline(false)和Foreground，
 * 不是RTF的文本按纯文本读入，不带任何字符属性。
 */
public class RTFReader {

	public static final String KEY_PICT = "pict";

	public static final String KEY_OBJECT = "object";

	public static final String KEY_FIELD = "field";

	public static final String KEY_PNTEXT = "pntext";

	public static final String KEY_PICWGOAL = "picwgoal";

	public static final String KEY_PICHGOAL = "pichgoal";

	/** 输出到文档的正文 */
	private static final int DEST_DOC = 0;

	/** 忽略的内容 */
	private static final int DEST_SKIP = 1;

	private static final int DEST_FONTTBL = 2;

	private static final int DEST_COLORTBL = 3;

	private static final int DEST_PICT = 4;

	private static final int DEST_OBJDATA = 5;

	private static final int DEST_OBJCLASS = 6;

	private static final int DEST_FLDINST = 7;

	/** 整组忽略的目标 */
	private static final HashSet SKIPPED = new HashSet();
	static {
		// A group started by any of these words gets DEST_SKIP, and nested groups inherit it
		// through copy until the group closes.
		String[] names = { "stylesheet", "info", "header", "headerl", "headerr", "headerf", "footer", "footerl",
				"footerr", "footerf", "footnote", "pn", "nonshppict", "xe", "tc", "annotation", "atnid", "atnauthor",
				"listtable", "listoverridetable", "revtbl", "rsidtbl", "generator", "themedata", "colorschememapping",
				"latentstyles", "datastore", "xmlnstbl", "pgdsctbl", "filetbl", "objname", "bkmkstart", "bkmkend",
				"template", "docvar", "fldtype", "datafield", "mmathPr", "defchp", "defpap" };
		for (int i = 0; i < names.length; i++) {
			SKIPPED.add(names[i]);
		}
	}

	/**
	 * 一个组的状态，进入子组时复制一份
	 */
	private static class State implements Cloneable {
		/**
		 * Where text in this group goes, as one of the DEST_ constants. Nested groups inherit it
		 * through copy.
		 */
		int dest = DEST_DOC;

		MutableAttributeSet chr = new SimpleAttributeSet();

		MutableAttributeSet para = new SimpleAttributeSet();

		/**
		 * font, fg and bg are indexes into the font map and the colour list, with -1 meaning none
		 * is set.
		 */
		int font = -1;

		int fg = -1;

		int bg = -1;

		int uc = 1;

		/**
		 * sl is the raw \sl value in twips and slmult is the \slmult flag. setLineSpacing combines
		 * them.
		 */
		int sl = 0;

		int slmult = 0;

		/** 本组开始了一个新的目标 */
		boolean owner = false;

		Pict pict;

		Field field;

		Obj obj;

		StringBuffer buf;

		/** 文本属性的缓存，属性改变时清空 */
		AttributeSet attrs;

		/**
		 * clone is shallow, so both attribute sets are copied to keep changes in a subgroup from
		 * reaching its parent. pict, field, obj and buf stay shared, so text in nested groups of a
		 * destination lands in the same place. owner is reset because only the group that called
		 * begin finishes the destination.
		 */
		State copy() {
			try {
				State s = (State) clone();
				s.chr = new SimpleAttributeSet(chr);
				s.para = new SimpleAttributeSet(para);
				s.owner = false;
				return s;
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static class Pict {
		/**
		 * picw and pich are the source size, goalw and goalh the display size in twips, and the
		 * scales are percentages. The default of 100 leaves the size unchanged.
		 */
		int picw, pich, goalw, goalh, scalex = 100, scaley = 100;

		/**
		 * Set by any word ending in blip or bitmap. insertPict then reads picw and pich as pixels
		 * instead of 0.01 mm.
		 */
		boolean blip;

		StringBuffer hex = new StringBuffer();
	}

	private static class Field {
		/**
		 * link turns true once the field instruction is a HYPERLINK with an address. id pairs the
		 * instruction text with its result text.
		 */
		boolean link;

		int id;
	}

	private static class Obj {
		/**
		 * cls receives the \objclass text. state is the group that held \object, where the object
		 * marker is later set.
		 */
		String cls = "";

		State state;
	}

	private StyledDocument doc;

	/**
	 * The current group's state. The stack holds the states of the enclosing groups.
	 */
	private State state = new State();

	private ArrayList stack = new ArrayList();

	/**
	 * Maps font number to family name. colors lists colour table entries in order, with null for
	 * an entry that gave no components.
	 */
	private HashMap fonts = new HashMap();

	private ArrayList colors = new ArrayList();

	/**
	 * Components of the colour entry being read, -1 until given, and reset after each ';'.
	 */
	private int red = -1, green = -1, blue = -1;

	/**
	 * The number from the last \f inside the font table, used when that font's name ends at ';'.
	 */
	private int curfont = -1;

	/** 当前段落在文档中的开始位置 */
	private int paraStart;

	/** 待插入的文本及其属性 */
	private StringBuffer text = new StringBuffer();

	private AttributeSet textAttrs;

	/** 下一个控制字是可忽略目标(\*) */
	private boolean ignorable = false;

	/** \\uN之后待跳过的替代字符数 */
	private int skip = 0;

	/**
	 * Counter that gives field, picture and object markers unique suffixes.
	 */
	private int seq = 0;

	/**
	 * Makes finish run once, so close after readFromReader adds no extra paragraph.
	 */
	private boolean closed = false;

	private Reader in;

	/**
	 * One pushed-back character, the delimiter that ended a control word, or -1 when empty.
	 */
	private int unread = -1;

	/**
	 * @param doc 读入的目标文档，一般为新建的DefaultStyledDocument
	 */
	public RTFReader(StyledDocument doc) {
		this.doc = doc;
		// The first paragraph starts at the end of any existing content, so reading appends to the
		// document.
		this.paraStart = doc.getLength();
	}

	/**
	 * 读入RTF的二进制流，每个字节作为一个字符(RTF本身是7位文本，高位字节以\'hh形式出现)
	 */
	public void readFromStream(InputStream in) throws IOException {
		// ISO-8859-1 maps every byte 0-255 to the char of the same value and rejects none.
		readFromReader(new InputStreamReader(in, "ISO-8859-1"));
	}

	/**
	 * 读入RTF文本直到结束，读完后文档中已包含全部段落
	 */
	public void readFromReader(Reader reader) throws IOException {
		this.in = reader;
		int c;
		while ((c = read()) != -1) {
			switch (c) {
			case '{':
				stack.add(state);
				state = state.copy();
				skip = 0;
				break;
			case '}':
				skip = 0;
				endGroup();
				break;
			case '\\':
				readControl();
				break;
			case '\r':
			case '\n':
				break;
			default:
				if (skip > 0) {
					skip--;
				} else if (c > 0xff) {
					// 已解码的字符(如直接写在字符串中的汉字)，按GBK字节保存
					writeUnicode((char) c);
				} else {
					handleText((char) c);
				}
			}
		}
		finish();
	}

	/**
	 * 结束读入，将未结束的段落写入文档；可多次调用
	 */
	public void close() throws IOException {
		finish();
	}

	/**
	 * Flushes buffered text. If a last paragraph has content but no closing \par, it is ended with
	 * a newline so it still receives paragraph attributes.
	 */
	private void finish() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		flushText();
		if (doc.getLength() > paraStart) {
			handleText('\n');
			endParagraph();
		}
	}

	private int read() throws IOException {
		if (unread != -1) {
			int c = unread;
			unread = -1;
			return c;
		}
		return in.read();
	}

	private void readControl() throws IOException {
		// A backslash at the end of input is ignored.
		int c = read();
		if (c == -1) {
			return;
		}
		// A non-letter forms a control symbol such as \' or \{.
		if (!isLetter(c)) {
			readSymbol((char) c);
			return;
		}
		StringBuffer word = new StringBuffer();
		while (isLetter(c)) {
			word.append((char) c);
			c = read();
		}
		boolean hasParam = false;
		boolean neg = false;
		int param = 0;
		// The parameter is an optional minus sign followed by digits. \li-360 gives param -360
		// with hasParam true, while \b alone leaves hasParam false.
		if (c == '-') {
			neg = true;
			c = read();
		}
		while (c >= '0' && c <= '9') {
			hasParam = true;
			param = param * 10 + (c - '0');
			c = read();
		}
		if (neg) {
			param = -param;
		}
		// A space delimiter belongs to the control word and is consumed. Any other character is
		// pushed back to be read next.
		if (c != ' ' && c != -1) {
			unread = c;
		}
		if (skip > 0) {
			skip--;
			if (!"bin".equals(word.toString()))
				return;
		}
		handleKeyword(word.toString(), hasParam, param);
	}

	private static boolean isLetter(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private void readSymbol(char c) throws IOException {
		if (c == '*') {
			ignorable = true;
			return;
		}
		if (c == '\'') {
			// Reads two hex digits, so \'c4 gives char 0xC4. Invalid digits produce no text.
			int h = Character.digit((char) read(), 16);
			int l = Character.digit((char) read(), 16);
			// Both digits are read before the skip check, so a skipped \'hh fallback leaves no
			// stray digits behind as text.
			if (skip > 0) {
				skip--;
				return;
			}
			if (h >= 0 && l >= 0) {
				handleText((char) (h * 16 + l));
			}
			return;
		}
		if (skip > 0) {
			skip--;
			return;
		}
		switch (c) {
		case '\\':
		case '{':
		case '}':
			handleText(c);
			break;
		case '~':
			handleText(' ');
			break;
		case '_':
			handleText('-');
			break;
		case '\r':
		case '\n':
			// A backslash before a line break acts like \par.
			handleKeyword("par", false, 0);
			break;
		default:
			// \- 可选连字符、\| \: 等不输出
			break;
		}
	}

	private void handleKeyword(String word, boolean hasParam, int param) throws IOException {
		// The \* flag applies only to the very next control word, so it is cleared at once.
		boolean star = ignorable;
		ignorable = false;
		State s = state;
		// \bin is handled before the skip check so that its bytes are consumed even inside skipped
		// groups.
		if ("bin".equals(word)) {
			readBinary(param);
			return;
		}
		if (s.dest == DEST_SKIP) {
			return;
		}
		// Destination words are recognised in every destination except skipped ones.
		if (startDestination(word, star)) {
			return;
		}
		if ("u".equals(word)) {
			writeUnicode((char) (param < 0 ? param + 65536 : param));
			skip = s.uc;
			return;
		} else if ("uc".equals(word)) {
			s.uc = param;
			return;
		}
		if (star) {
			// 不认识的可忽略目标，整组忽略
			s.dest = DEST_SKIP;
			return;
		}
		// Outside the main text, only font table, colour table and picture words have an effect.
		// Other destinations ignore control words.
		switch (s.dest) {
		case DEST_FONTTBL:
			if ("f".equals(word)) {
				curfont = param;
			}
			return;
		case DEST_COLORTBL:
			if ("red".equals(word))
				red = param;
			else if ("green".equals(word))
				green = param;
			else if ("blue".equals(word))
				blue = param;
			return;
		case DEST_PICT:
			handlePictKeyword(s.pict, word, param);
			return;
		case DEST_DOC:
			break;
		default:
			return;
		}
		// A toggle with no parameter or a nonzero one turns the style on, while \b0 turns it off.
		int on = (!hasParam || param != 0) ? 1 : 0;
		if (handleSpecialChar(word, param)) {
			return;
		}
		if ("rtf".equals(word)) {
			// RTF文档的文本都带有基本的字符属性，不是RTF的文本没有任何属性
			setBoolean(StyleConstants.Bold, 0);
			setBoolean(StyleConstants.Italic, 0);
			setBoolean(StyleConstants.Underline, 0);
			s.chr.addAttribute(StyleConstants.Foreground, Color.black);
		} else if ("par".equals(word) || "row".equals(word)) {
			// \row also ends a paragraph, so each table row becomes one line, with cells separated
			// by the tabs from handleSpecialChar.
			handleText('\n');
			endParagraph();
		} else if ("pard".equals(word)) {
			// 段落属性恢复为默认值，对齐方式明确为左对齐，以免绘制时沿用上一段的对齐
			s.para = new SimpleAttributeSet();
			s.para.addAttribute(StyleConstants.Alignment, Integer.valueOf(StyleConstants.ALIGN_LEFT));
			s.sl = 0;
			s.slmult = 0;
		} else if ("plain".equals(word)) {
			setBoolean(StyleConstants.Bold, 0);
			setBoolean(StyleConstants.Italic, 0);
			setBoolean(StyleConstants.Underline, 0);
			setBoolean(StyleConstants.StrikeThrough, 0);
			setBoolean(StyleConstants.Subscript, 0);
			setBoolean(StyleConstants.Superscript, 0);
			// Removing the font size lets the document default apply. The font and colour indexes
			// go back to none.
			s.chr.removeAttribute(StyleConstants.FontSize);
			s.font = -1;
			s.fg = -1;
			s.bg = -1;
		} else if ("b".equals(word)) {
			setBoolean(StyleConstants.Bold, on);
		} else if ("i".equals(word)) {
			setBoolean(StyleConstants.Italic, on);
		} else if ("strike".equals(word) || "striked".equals(word)) {
			setBoolean(StyleConstants.StrikeThrough, on);
		} else if ("ulnone".equals(word)) {
			setBoolean(StyleConstants.Underline, 0);
		} else if (word.startsWith("ul") && !word.startsWith("ulc")) {
			setBoolean(StyleConstants.Underline, on);
		} else if ("sub".equals(word)) {
			setBoolean(StyleConstants.Superscript, 0);
			setBoolean(StyleConstants.Subscript, on);
		} else if ("super".equals(word)) {
			setBoolean(StyleConstants.Subscript, 0);
			setBoolean(StyleConstants.Superscript, on);
		} else if ("nosupersub".equals(word)) {
			setBoolean(StyleConstants.Subscript, 0);
			setBoolean(StyleConstants.Superscript, 0);
		} else if ("fs".equals(word)) {
			// \fs is in half-points, so \fs24 gives 12 pt. Integer division drops an odd half
			// point, and a missing parameter gives 12.
			s.chr.addAttribute(StyleConstants.FontSize, Integer.valueOf(hasParam ? param / 2 : 12));
			// Clearing attrs makes textAttributes rebuild its cached set, so the next character
			// starts a new run.
			s.attrs = null;
		} else if ("f".equals(word)) {
			s.font = param;
			s.attrs = null;
		} else if ("cf".equals(word)) {
			s.fg = param;
			s.attrs = null;
		} else if ("cb".equals(word) || "highlight".equals(word) || "chcbpat".equals(word)) {
			s.bg = param;
			s.attrs = null;
		} else if ("ql".equals(word)) {
			s.para.addAttribute(StyleConstants.Alignment, Integer.valueOf(StyleConstants.ALIGN_LEFT));
		} else if ("qc".equals(word)) {
			s.para.addAttribute(StyleConstants.Alignment, Integer.valueOf(StyleConstants.ALIGN_CENTER));
		} else if ("qr".equals(word)) {
			s.para.addAttribute(StyleConstants.Alignment, Integer.valueOf(StyleConstants.ALIGN_RIGHT));
		} else if ("qj".equals(word)) {
			s.para.addAttribute(StyleConstants.Alignment, Integer.valueOf(StyleConstants.ALIGN_JUSTIFIED));
		} else if ("li".equals(word)) {
			// Indents are in twips and dividing by 20 gives points, so \li720 gives 36.
			s.para.addAttribute(StyleConstants.LeftIndent, Float.valueOf(param / 20f));
		} else if ("ri".equals(word)) {
			s.para.addAttribute(StyleConstants.RightIndent, Float.valueOf(param / 20f));
		} else if ("fi".equals(word)) {
			s.para.addAttribute(StyleConstants.FirstLineIndent, Float.valueOf(param / 20f));
		} else if ("sl".equals(word)) {
			s.sl = param;
			setLineSpacing(s);
		} else if ("slmult".equals(word)) {
			s.slmult = param;
			setLineSpacing(s);
		}
	}

	/**
	 * 行距：倍数行距(\slmult1)存为正的磅值(\sl240为单倍行距，即12)，其它为负的磅值(固定行距)
	 */
	private void setLineSpacing(State s) {
		// Zero removes the attribute. \sl360\slmult1 stores 18, and \sl-240 without \slmult1
		// stores -12 as a fixed spacing.
		if (s.sl == 0) {
			s.para.removeAttribute(StyleConstants.LineSpacing);
		} else if (s.slmult == 1) {
			s.para.addAttribute(StyleConstants.LineSpacing, Float.valueOf(Math.abs(s.sl) / 20f));
		} else {
			s.para.addAttribute(StyleConstants.LineSpacing, Float.valueOf(-Math.abs(s.sl) / 20f));
		}
	}

	private void setBoolean(Object key, int on) {
		// Every change to chr clears the cache so that new text gets its own attribute set.
		state.chr.addAttribute(key, on != 0 ? Boolean.TRUE : Boolean.FALSE);
		state.attrs = null;
	}

	/**
	 * Maps control words that stand for one character. It returns false for any other word, so
	 * handleKeyword goes on to the attribute words.
	 */
	private boolean handleSpecialChar(String word, int param) throws IOException {
		char c;
		if ("tab".equals(word) || "cell".equals(word) || "nestcell".equals(word))
			c = '\t';
		else if ("line".equals(word))
			c = '\n';
		else if ("emdash".equals(word))
			c = '\u2014';
		else if ("endash".equals(word))
			c = '\u2013';
		else if ("lquote".equals(word))
			c = '\u2018';
		else if ("rquote".equals(word))
			c = '\u2019';
		else if ("ldblquote".equals(word))
			c = '\u201c';
		else if ("rdblquote".equals(word))
			c = '\u201d';
		else if ("bullet".equals(word))
			c = '\u00b7';
		else if ("emspace".equals(word) || "enspace".equals(word) || "qmspace".equals(word))
			c = ' ';
		else
			return false;
		// Written through writeUnicode, so non-ASCII marks such as the dashes are stored as GBK
		// bytes, like \'hh text.
		writeUnicode(c);
		return true;
	}

	/**
	 * 将字符按GBK编码为字节，每个字节作为一个字符写入，与\'hh的文本一致
	 */
	private void writeUnicode(char c) throws IOException {
		// ASCII passes through as one char. Other characters become one char per GBK byte, each
		// below 0x100.
		if (c < 0x80) {
			handleText(c);
			return;
		}
		byte[] bs;
		try {
			bs = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			// Without GBK support a single '?' is written.
			bs = new byte[] { '?' };
		}
		for (int i = 0; i < bs.length; i++) {
			handleText((char) (bs[i] & 0xff));
		}
	}

	/**
	 * 处理开始一个目标的控制字，返回是否已处理
	 */
	private boolean startDestination(String word, boolean star) {
		// Destinations that gather content call begin, which makes this group their owner so
		// endGroup finishes them. The other cases only mark the state.
		State s = state;
		if ("fonttbl".equals(word)) {
			begin(DEST_FONTTBL);
		} else if ("colortbl".equals(word)) {
			begin(DEST_COLORTBL);
		} else if ("pict".equals(word)) {
			begin(DEST_PICT);
			s.pict = new Pict();
		} else if ("shppict".equals(word) || "result".equals(word)) {
			// 其中的图片作为正文读入
			s.dest = DEST_DOC;
		} else if ("object".equals(word)) {
			// The object keeps the group state that held it, so the marker can be set there when
			// objdata closes.
			s.obj = new Obj();
			s.obj.state = s;
		} else if ("objclass".equals(word)) {
			begin(DEST_OBJCLASS);
		} else if ("objdata".equals(word)) {
			begin(DEST_OBJDATA);
		} else if ("field".equals(word)) {
			s.field = new Field();
			// Each field gets a new id shared by its instruction and result markers, such as inst3
			// and rslt3.
			s.field.id = ++seq;
		} else if ("fldinst".equals(word)) {
			begin(DEST_FLDINST);
		} else if ("fldrslt".equals(word)) {
			// Works because the fldinst group has already closed and set link on the Field object,
			// which is shared with this group through the shallow copy.
			if (s.field != null && s.field.link) {
				s.chr.addAttribute(KEY_FIELD, "rslt" + s.field.id);
				s.attrs = null;
			}
		} else if ("pntext".equals(word) || "listtext".equals(word)) {
			// List bullet text stays in the main text and only gains a marker attribute.
			s.chr.addAttribute(KEY_PNTEXT, Boolean.TRUE);
			s.attrs = null;
		} else if (SKIPPED.contains(word)) {
			s.dest = DEST_SKIP;
		} else {
			return false;
		}
		return true;
	}

	private void begin(int dest) {
		state.dest = dest;
		state.owner = true;
		// Each owning group gets a fresh buffer, and its nested groups share it through the
		// shallow copy.
		state.buf = new StringBuffer();
	}

	private void handlePictKeyword(Pict p, String word, int param) {
		if ("picw".equals(word))
			p.picw = param;
		else if ("pich".equals(word))
			p.pich = param;
		else if ("picwgoal".equals(word))
			p.goalw = param;
		else if ("pichgoal".equals(word))
			p.goalh = param;
		else if ("picscalex".equals(word))
			p.scalex = param;
		else if ("picscaley".equals(word))
			p.scaley = param;
		else if (word.endsWith("blip") || word.endsWith("bitmap"))
			p.blip = true;
	}

	/**
	 * \binN：其后N个字节为二进制数据，图片中的转为十六进制，其它忽略
	 */
	private void readBinary(int n) throws IOException {
		// Bytes are taken raw, even braces or backslashes. End of input stops the loop early.
		for (int i = 0; i < n; i++) {
			int c = read();
			if (c == -1)
				break;
			if (state.dest == DEST_PICT) {
				// OR with 0x100 and dropping the first digit always gives two hex digits: 0x0a
				// gives "10a" and then "0a".
				state.pict.hex.append(Integer.toHexString((c & 0xff) | 0x100).substring(1));
			}
		}
	}

	private void handleText(char c) throws IOException {
		State s = state;
		switch (s.dest) {
		case DEST_DOC:
			AttributeSet a = textAttributes();
			// Attribute sets are compared by identity. The State cache returns the same object
			// until an attribute changes, so a run collects many characters before it is flushed.
			if (a != textAttrs) {
				flushText();
				textAttrs = a;
			}
			text.append(c);
			break;
		case DEST_FONTTBL:
			// A font name ends at ';', as in "{\f0 Arial;}". The name is trimmed, and the buffer
			// is reset for the next entry.
			if (c == ';') {
				if (curfont != -1) {
					fonts.put(Integer.valueOf(curfont), s.buf.toString().trim());
				}
				s.buf.setLength(0);
			} else {
				s.buf.append(c);
			}
			break;
		case DEST_COLORTBL:
			if (c == ';') {
				// Each ';' ends a colour entry. An entry with no components is null, and given
				// components are clamped to 0..255.
				colors.add(red < 0 && green < 0 && blue < 0 ? null : new Color(Math.min(Math.max(red, 0), 255),
						Math.min(Math.max(green, 0), 255), Math.min(Math.max(blue, 0), 255)));
				red = green = blue = -1;
			}
			break;
		case DEST_PICT:
			// Only hex digits count, so spaces and line breaks inside picture data are dropped.
			if (Character.digit(c, 16) >= 0)
				s.pict.hex.append(Character.toLowerCase(c));
			break;
		case DEST_OBJDATA:
			if (Character.digit(c, 16) >= 0)
				s.buf.append(Character.toLowerCase(c));
			break;
		case DEST_OBJCLASS:
		case DEST_FLDINST:
			s.buf.append(c);
			break;
		default:
			break;
		}
	}

	/**
	 * 当前文本的属性：字符属性加上字体、颜色
	 */
	private AttributeSet textAttributes() {
		State s = state;
		if (s.attrs == null) {
			SimpleAttributeSet a = new SimpleAttributeSet(s.chr);
			// An unknown font index or colour index leaves that attribute unset.
			String family = (String) fonts.get(Integer.valueOf(s.font));
			if (family != null)
				a.addAttribute(StyleConstants.FontFamily, family);
			Color fg = color(s.fg);
			if (fg != null)
				a.addAttribute(StyleConstants.Foreground, fg);
			else if (s.fg >= 0)
				// 颜色表中的自动颜色
				a.addAttribute(StyleConstants.Foreground, Color.black);
			Color bg = color(s.bg);
			if (bg != null)
				a.addAttribute(StyleConstants.Background, bg);
			s.attrs = a;
		}
		return s.attrs;
	}

	private Color color(int i) {
		return i >= 0 && i < colors.size() ? (Color) colors.get(i) : null;
	}

	private void flushText() throws IOException {
		if (text.length() == 0)
			return;
		insert(text.toString(), textAttrs);
		text.setLength(0);
	}

	private void insert(String str, AttributeSet a) throws IOException {
		try {
			// Text is always appended at the end of the document.
			doc.insertString(doc.getLength(), str, a);
		} catch (BadLocationException e) {
			// BadLocationException is rethrown as IOException to fit the read methods' signatures.
			throw new IOException("RTFReader:" + e.getMessage());
		}
	}

	private void endParagraph() throws IOException {
		flushText();
		// The paragraph attributes of the state current at \par apply to the whole paragraph and
		// replace any earlier ones.
		int len = doc.getLength() - paraStart;
		if (len > 0) {
			doc.setParagraphAttributes(paraStart, len, state.para, true);
		}
		paraStart = doc.getLength();
	}

	private void endGroup() throws IOException {
		// An unmatched '}' at the top level is ignored, so the outermost state is kept.
		if (stack.isEmpty()) {
			return;
		}
		State s = state;
		// Only the group that began a destination finishes it, so nested groups inside the
		// destination do not process it again.
		if (s.owner) {
			endDestination(s);
		}
		flushText();
		state = (State) stack.remove(stack.size() - 1);
	}

	private void endDestination(State s) throws IOException {
		switch (s.dest) {
		case DEST_FONTTBL:
			// The font number is cleared so the next font table starts without one.
			curfont = -1;
			break;
		case DEST_PICT:
			insertPict(s);
			break;
		case DEST_OBJCLASS:
			if (s.obj != null)
				s.obj.cls = s.buf.toString().trim();
			break;
		case DEST_OBJDATA:
			// 只有画笔对象的数据是位图，其它对象只显示其结果图片
			if (s.obj != null && "PBrush".equalsIgnoreCase(s.obj.cls) && s.buf.length() > 0) {
				// The marker is set on the \object group's state, so the result picture that
				// follows, read in a copy of that state, carries the same marker.
				State os = s.obj.state;
				os.chr.addAttribute(KEY_OBJECT, "obj" + (++seq));
				os.attrs = null;
				flushText();
				insert(s.buf.toString(), os.chr.copyAttributes());
			}
			break;
		case DEST_FLDINST:
			String inst = s.buf.toString().trim();
			// Only HYPERLINK instructions with an address are kept. The instruction is written
			// back in a normalised form carrying the inst marker.
			if (s.field != null && inst.startsWith("HYPERLINK")) {
				String url = hyperlink(inst);
				if (url != null) {
					s.field.link = true;
					SimpleAttributeSet a = new SimpleAttributeSet(s.chr);
					a.addAttribute(KEY_FIELD, "inst" + s.field.id);
					flushText();
					insert("HYPERLINK \"" + url + "\"", a);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从 HYPERLINK "url" 或 HYPERLINK \l "书签" 中取出链接地址
	 */
	private static String hyperlink(String inst) {
		// Without a quoted pair, the text after the 9 letters of HYPERLINK is used, so "HYPERLINK
		// page" gives "page". A \l before the quotes marks a bookmark, so HYPERLINK \l "top" gives
		// "#top".
		int q1 = inst.indexOf('"');
		int q2 = q1 < 0 ? -1 : inst.indexOf('"', q1 + 1);
		if (q2 < 0) {
			String url = inst.substring(9).trim();
			return url.length() == 0 ? null : url;
		}
		String url = inst.substring(q1 + 1, q2);
		if (inst.substring(9, q1).indexOf("\\l") >= 0) {
			url = "#" + url;
		}
		return url;
	}

	private void insertPict(State s) throws IOException {
		Pict p = s.pict;
		// 不足8个字节(PNG文件头的长度)的数据不是图片，不放入文档
		if (p.hex.length() < 16) {
			return;
		}
		// The enclosing group decides whether the picture shows, so pictures inside skipped or
		// non-text destinations are dropped.
		State parent = (State) stack.get(stack.size() - 1);
		if (parent.dest != DEST_DOC) {
			return;
		}
		int w = p.goalw, h = p.goalh;
		// 没有显示大小时按原始大小：位图为像素(96dpi)，图元文件为0.01毫米
		if (w <= 0)
			w = p.blip ? p.picw * 15 : Math.round(p.picw * 1440f / 2540f);
		if (h <= 0)
			h = p.blip ? p.pich * 15 : Math.round(p.pich * 1440f / 2540f);
		SimpleAttributeSet a = new SimpleAttributeSet(s.chr);
		a.addAttribute(KEY_PICT, "pict" + (++seq));
		// The scales are percentages, so a width of 1500 twips at scale 50 gives 750.
		a.addAttribute(KEY_PICWGOAL, Float.valueOf(w * p.scalex / 100f));
		a.addAttribute(KEY_PICHGOAL, Float.valueOf(h * p.scaley / 100f));
		flushText();
		insert(p.hex.toString(), a);
	}
}
