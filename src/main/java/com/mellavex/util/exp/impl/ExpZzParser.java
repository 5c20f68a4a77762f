package com.mellavex.util.exp.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.i18n.I18N;

/**
 * 表达式分词器。
 * <p>
 * 忽略注释<br>
 * ‘//’ — 从本行的此字符到本行的未尾的注释。<br>
 * ‘/*’ — 本行的此字符到下一个字符 组合 ‘* /’ 的注释，这里的注释不包括本身。
 * <p>
 * 空格字符： ASCII 值 9 到 13 和 32 所包含的字符为空格类字符。这些字符一般分隔符号
 * <p>
 * s0symbol: letter s1symbol* <br>
 * s1symbol: letter | digit | underline <br>
 * underline: '_' <br>
 * digit是： 0 到 9<br>
 * 那么在aabb[33]中::aabb是符号，[是符号，33是数值符号，]是符号<br>
 * 在aabb33中，aabb33是符号
 * <p>
 * 在表达式中，符号表示函数名、变量名、常量标志等。对于符号，不管什么大小写，一律看成大写。<br>
 * <br>
 * 函数名写在符号前面，例如 sin (3.3) !，cos(1),now(),length('abc'),now() <br>
 * 变量名前面要加上 @ 符号表示，例如 @a+@aa.bb<br>
 * 常量标志有True和False，分别表示真假 <br>
 * 日期符号前面加字符#表示，例如 #32-10-10# <br>
 * 字符串前面加“字符串拿括起来，单引号和双引号都可以，例如 'aa', "bb" <br>
 * 单引号和双引号的组合要正确配对。
 * <p>
 * 数值常量由字母0-9组成。 有整数，例如 2，3。有实数，例如 2.45，1.0。实数带科学记数法形式，例如 6.02E23，6.02e23，5e1，5E1。<br>
 * 例如： 234，3.14。<br>
 * 
 */
public class ExpZzParser {

	protected String _zz;

	protected String _token;

	protected String prevToken;

	protected int _p;

	protected int _pos;

	protected int _zzlen;

	private boolean ishexNumber;

	private char tokenType;

	private char prevTokenType;

	private boolean single_quote_character;

	/**
	 * 构造表达式分词器。
	 * 
	 * @param zzexp
	 *            表达式。
	 * @throws Exception
	 *             异常
	 */
	public ExpZzParser(String zzexp) throws Exception {
		parse(zzexp);
	}

	public ExpZzParser() {
	}

	/**
	 * 装载表达式。
	 * 
	 * @param zzexp
	 *            表达式。
	 */
	public void parse(String zzexp) {
		if (zzexp == null || zzexp.length() == 0) {
			throw new NullPointerException(I18N.getString(
					"com.mellavex.util.exp.impl.expzzparser.exp1", "空的表达式"));
		}
		_token = null;
		this._zz = zzexp;
		this._zzlen = zzexp.length();
		_pos = 0;
		_p = 0;
		tokenType = '~';
		prevTokenType = '~';
	}

	protected void throwException(String msg) throws RuntimeException {
		throw new ExpException(msg);
	}

	/**
	 * 取当前操作所在的位置。
	 * 
	 * @return 字符位置。
	 */
	public int getPos() {
		return _pos;
	}

	/**
	 * 取字符串中的字符，越界不报错。
	 * 
	 * @param p
	 *            位置。
	 * @return 字符。
	 */
	private char charAt(int p) {
		return p >= 0 && p < _zzlen ? _zz.charAt(p) : (char) 0;
	}

	/**
	 * 掠去注释。
	 * 
	 * @param p
	 *            字符串开始位置。
	 * @return 掠去注释后的开始位置。
	 */
	private int skipComment(int p) {
		p = skipBlank(p);
		if (p < _zzlen - 1 && _zz.charAt(p) == '/') {
			char c = _zz.charAt(p + 1);
			if (c == '/') {
				// 注释到本行未尾
				p = skipLine(p + 2);
			} else if (c == '*') {
				// 跳到注释结束符之后，没有结束符则报错
				int i = _zz.indexOf("*/", p + 2);
				if (i < p) {
					this.throwException(I18N.getString(
							"com.mellavex.util.exp.impl.expzzparser.exp2",
							"表达式“{0}”中缺少注释结束符“*/”，出错位置:{1}", _zz, (p + 1)
									+ ""));
				}
				p = i + 2;
			}
		}
		return p;
	}

	/**
	 * 掠去多余的连续注释。
	 * 
	 * @param p
	 *            字符串开始位置。
	 * @return 掠去注释后的开始位置。
	 */
	private int skipComments(int p) {
		int p1 = skipComment(p);
		while (p1 > p) {
			p = p1;
			p1 = skipComment(p);
		}
		return p1;
	}

	/**
	 * 掠去此行。
	 * 
	 * @param p
	 *            字符串开始位置。
	 * @return 掠去注释后的开始位置。
	 */
	private int skipLine(int p) {
		int i = p;
		while (i < _zzlen) {
			final char c = _zz.charAt(i);
			if (c == '\r') {
				if (i + 1 < _zzlen && _zz.charAt(i + 1) == '\n') {
					return i + 2;
				}
			} else if (c == '\n') {
				return i + 1;
			}
			i++;
		}
		return i;
	}

	/**
	 * 掠去空白字符
	 * 
	 * @param p
	 *            字符串开始位置。
	 * @return 掠去注释后的开始位置。
	 */
	private int skipBlank(int p) {
		while (p < _zzlen) {
			if (Character.isWhitespace(_zz.charAt(p))) {
				p++;
			} else {
				break;
			}
		}
		return p;
	}

	/**
	 * 掠过从此位置开始的连续数字，如果没有则返回p
	 * 
	 * @param p
	 *            位置
	 * @return 掠过之后的位置
	 */
	private int skipDigit(int p) {
		while (p < _zzlen && isDigit(_zz.charAt(p))) {
			p++;
		}
		return p;
	}

	private final boolean isAbc(char ch) {
		if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
			return true;
		}
		return false;
	}

	private final boolean isDigit(char ch) {
		if (ch >= '0' && ch <= '9') {
			return true;
		}
		return false;
	}

	private final boolean isDigitOrAbc(char ch) {
		if (isDigit(ch) || isAbc(ch)) {
			return true;
		}
		return false;
	}

	private final boolean isSymbolChar(char ch) {
		if (isDigitOrAbc(ch) || ch == '_') {
			return true;
		}
		return false;
	}

	/**
	 * 掠过从p开始的符号，返回的第一个不合法字符的位置。
	 * 
	 * @param p
	 *            位置
	 * @return 掠过之后的位置
	 */
	private final int skipSymbol(int p) {
		if (!isAbc(_zz.charAt(p))) {
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.exp.impl.expzzparser.exp3",
					"第{0}个字符处需要字母!", p + ""));
		}
		p++;
		while (p < _zzlen && isSymbolChar(_zz.charAt(p))) {
			p++;
		}
		return p;
	}

	/**
	 * 掠过从p开始的整数，返回的第一个不合法字符的位置。
	 * 
	 * @param p
	 *            位置
	 * @return 掠过之后的位置
	 */
	private final int skipInt(int p) {
		int i = p;
		while (i < _zzlen && isDigit(_zz.charAt(i))) {
			i++;
		}
		if (p == i) {
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.exp.impl.expzzparser.exp4",
					"第{0}个字符处需要数字字符!", p + ""));
		}
		return i;
	}

	private final int skipCell(int p) {
		p = skipSymbol(p);
		if (p < _zzlen - 2 && _zz.charAt(p) == '-' && _zz.charAt(p + 1) == '>') {
			p = skipSymbol(p + 2);
		} else if (p < _zzlen - 1 && _zz.charAt(p) == '.') {
			p = skipSymbol(p + 1);
		}
		return p;
	}

	/**
	 * 取得下一个标识，返回下一个标识的种类,主要是为了区别变量名，数值常量，符号等等。<br/>
	 * (char) 0: 表达式结束 <br/>
	 * (char) 2: 运算符或关键字 <br/>
	 * (char) 3: 符号变量 <br/>
	 * (char) 4: 函数 <br/>
	 * 'I': 整数<br/>
	 * 'D': 日期,例如#32-11-11# <br/>
	 * 'C': Constant , 字符串,例如"aaa","" <br/>
	 * 'L': true/false 值.<br/>
	 * '*': NULL 值,null也是true或false两值之外的,表示没有初始化或是不确定的运算结果. <br/>
	 * 'N': 浮点数(包括NAN)
	 * 
	 * @return 标识的种类
	 */
	public final char nextToken() {
		prevToken = this._token;
		prevTokenType = tokenType;
		single_quote_character = false;
		tokenType = parseNextToken();
		return tokenType;
	}

	private final char parseNextToken() {
		_p = skipComments(_p);
		_pos = _p;
		if (_p >= _zzlen) {
			return '\0';
		}
		final char ch = _zz.charAt(_p);
		final char result;
		switch (ch) {
		case ',':
			result = parseComma();
			break;
		case '[':
			_token = "[";
			_p++;
			result = '\u0002';
			break;
		case ']':
			_token = "]";
			_p++;
			result = '\u0002';
			break;
		case '(':
			_token = "(";
			_p++;
			result = '\u0002';
			break;
		case ')':
			_token = ")";
			_p++;
			result = '\u0002';
			break;
		case '%':
			result = parsePercentSign();
			break;
		case '"':
		case '\'':
			result = parseConstStr(ch);
			break;
		case '#':
			result = parseConstDate();
			break;
		case '@':
			result = parseHisCell();
			break;
		case '$':
			result = parseVar();
			break;
		case '-':
			if (isNegative(_p)) {
				result = parseNumber();// 负数，是数值
			} else {
				_token = isMinus(_p) ? "~" : "-";
				_p++;
				result = '\u0002';
			}
			break;
		case '?':
			result = parseNullDot();
			break;
		case '.':
			result = parseDot();
			break;
		default:
			if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch == '_') {
				// $abc格式是指标，在前面的判断中已经分析了
				result = parseSymbols();
			} else if (ch >= '0' && ch <= '9') {
				result = parseNumber();
			} else {
				result = parseOp(ch); // 运算符号
			}
			break;
		}
		return result;
	}

	/**
	 * 读%符号。
	 * 
	 * @return (char) 2。
	 */
	protected char parsePercentSign() {
		_token = "%";
		_p++;
		return '\u0002';
	}

	/**
	 * 读逗号。
	 * 
	 * @return (char) 2。
	 */
	private char parseComma() {
		_token = ",";
		_p++;
		return '\u0002';
	}

	private char parseOp(char ch) {
		// 取符号的二位
		int p1 = _p;
		if (p1 + 1 < _zzlen) {
			char nextCh = _zz.charAt(p1 + 1);
			if ((ch == '>' && nextCh == '=') || (ch == '<' && nextCh == '=')
					|| (ch == '<' && nextCh == '>')
					|| (ch == '!' && nextCh == '=')) {
				p1++;
			}
		}
		// 需要加进去一个字符
		p1++;
		_token = _zz.substring(_p, p1);
		this._p = p1;
		return '\u0002';
	}

	/**
	 * 分析符号(从.到下一个单词), token已经之前的.
	 * 
	 * @return ".."时返回(char) 2，否则同parseSymbols
	 */
	private char parseDot() {
		if (_p + 1 < _zzlen && charAt(_p + 1) == '.') {
			_token = "..";
			_p += 2;
			return '\u0002';
		}
		return parseSymbols();
	}

	/**
	 * null的.符号。
	 * 
	 * @return 同parseSymbols
	 */
	private char parseNullDot() {
		return parseSymbols();
	}

	/**
	 * 分析常量数字，返回数值的运算者的token类型<br>
	 * 'I'：表示整数，'N'：表示数值(实数/科学计数法)
	 * 
	 * @return 'I' 或'N'表示这是整数或实数。
	 */
	private char parseNumber() {

		char result = '~';
		char ch = _zz.charAt(_p);
		int p1 = _p;
		if (ch == '-') {// 负数
			p1++;
			ch = _zz.charAt(p1);
		}
		ishexNumber = ch == '0' && p1 + 1 < _zzlen
				&& Character.toLowerCase(_zz.charAt(p1 + 1)) == 'x';
		if (ishexNumber) {
			return parseHEXConst();
		}
		p1 = skipDigit(p1);
		result = 'I';
		if (p1 < _zzlen) {
			if (_zz.charAt(p1) == '.') {
				final int digitsEnd = skipDigit(p1 + 1);
				if (digitsEnd == p1 + 1) {
					_token = _zz.substring(_p, p1);
					this._p = p1;
					return result;
				}
				result = 'N';
				p1 = digitsEnd;
			}
		}
		if (p1 < _zzlen) {
			ch = _zz.charAt(p1);
			// 科学计数法
			if ((ch == 'E') || (ch == 'e')) {
				if (p1 + 1 < _zzlen) {
					ch = _zz.charAt(p1 + 1);
					p1++;
					if (ch == '-') {// 负指数
						if (p1 + 1 < _zzlen) {
							ch = _zz.charAt(p1 + 1);
							p1++;
						}
					}
					p1 = skipDigit(p1);
					result = 'N';
				}
			}
		}
		_token = _zz.substring(_p, p1);// 作为字符串数值
		this._p = p1;
		return result;
	}

	/**
	 * 最后识别出来的数值是不是十六进制
	 * 
	 * @return boolean
	 */
	public final boolean isHexNumber() {
		return this.ishexNumber;
	}

	private char parseHEXConst() {
		int p = _p;
		p += 2;
		if (_zz.charAt(_p) == '-') {
			p++;
		}
		if (p < _zzlen) {
			char ch = _zz.charAt(p);
			while (((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F')
					|| (ch >= 'a' && ch <= 'f')) && p < _zzlen) {
				p++;
				if (p < _zzlen) {
					ch = _zz.charAt(p);
				}
			}
		}
		_token = _zz.substring(_p, p);
		this._p = p;
		return 'I';

	}

	/**
	 * 分析常量日期，返回后的类型是'D'
	 * 
	 * @return 'D'
	 */
	private char parseConstDate() {
		int start = _p + 1;
		int found = _zz.indexOf('#', start);
		if (found == -1) {
			this.throwException(I18N.getString(
					"com.mellavex.util.exp.impl.expzzparser.exp5",
					"表达式“{0}”中缺少日期常量结束符“#”，出错位置:{1}", _zz, (_p + 1) + ""));
		}
		found++;
		start = found;
		_token = _zz.substring(_p + 1, start - 1);
		this._p = start;
		return 'D';
	}

	/**
	 * 分析"xxx" 或 'xxx'常量字符串。<br>
	 * 其中ch="或者'。<br>
	 * <b>ch只能为"或''，自定义的分隔符不能用在这个方法里。如有需要，请重新写个与parseConstStr类似的方法。
	 * 
	 * @param ch
	 *            字符串常量的边界符号。
	 * @return 'C'
	 */
	private char parseConstStr(char ch) {
		single_quote_character = ch == '\'';
		int p1 = _p + 1;
		int found = _p;
		do {
			found = _zz.indexOf(ch, found + 1);
			if (found == -1) {
				this.throwException(I18N.getString(
						"com.mellavex.util.exp.impl.expzzparser.exp6",
						"表达式“{0}”中缺少字符串常量结束符“{1}”，出错位置:{2}", _zz, ch + "",
						(_p + 1) + ""));
			}
		} while (isEscapedQuote(found));
		found++;
		p1 = found;
		_token = _zz.substring(_p + 1, p1 - 1);// 取出字符串的内容
		this._p = p1;
		// 如果里面包含转义字符则要进行反解
		if (_token.indexOf('\\') > -1) {
			_token = ExpZzParser.decodeConstStr(_token);
		}
		return 'C';
	}

	private boolean isEscapedQuote(int p) {
		int n = 0;
		while (p - 1 - n > _p && _zz.charAt(p - 1 - n) == '\\') {
			n++;
		}
		return n % 2 == 1;
	}

	public static final String decodeConstStr(String txt) {
		if (txt == null || txt.length() < 2) {
			return txt;
		}
		int i = txt.indexOf('\\'), start = 0;
		if (i == -1) {
			return txt;
		}
		final int txtlen = txt.length();
		StringBuffer result = new StringBuffer(txtlen);
		char c;
		while (i != -1 && i != txtlen - 1) {
			result.append(txt.substring(start, i));
			i++;
			c = txt.charAt(i);
			switch (c) {
			case 'r':
				result.append('\r');
				break;
			case 't':
				result.append('\t');
				break;
			case 'u':
				if (txtlen > i + 2) {
					int code = StrFunc.hexValue(txt.charAt(i + 1)) * 16
							+ StrFunc.hexValue(txt.charAt(i + 2));
					result.append((char) code);
					i += 2;
				}
				break;
			case 'n': {
				result.append('\n');
				break;
			}
			case '\\':
				result.append('\\');
				break;
			case '"':
			case '\'':
				result.append(c);
				break;
			default:
				result.append('\\');
				result.append(c);
				break;
			}
			start = i + 1;
			i = txt.indexOf('\\', start);
		}
		result.append(txt.substring(start));
		return result.toString();
	}

	/**
	 * 将字符串转义为在公式中可以直接使用的字符串.<br>
	 * 与 str2text的区别在于 str2expstr是在需要的时候转移.普通的文本是不用转移的. 即(a,b,c) =>
	 * (a,b,c)<br>
	 * 而 (a,b,c) => "(a,b,c)"
	 * <p>
	 * 
	 * @param s
	 *            任意字符.
	 * @param quateChar
	 *            (>=0), 引号字符. 必须是一个ascii字符,无其他意义
	 * @return 返回的字符串.
	 */
	public static final String str2expConst(String s, char quateChar) {
		if (s == null) {
			return s;
		}
		if (s.length() == 0) {
			return quateChar > 0 ? quateChar + s + quateChar : s;
		}
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == quateChar || c == '\\') {
				return str2text(s, quateChar);
			}
		}
		return quateChar > 0 ? quateChar + s + quateChar : s;
	}

	/**
	 * 将字符串转义为在公式中可以直接使用的字符串.
	 * <p>
	 * 1.quateChar 字符串中的字符要转移, r,t,\... <br>
	 * 2.不可显示的字符也要转移. eg: \rxx <br>
	 * 
	 * @param s
	 *            任意字符.
	 * @param quateChar
	 *            (>0)字符串要用的引号字符. 必须是一个ascii字符,无其他意义
	 * @return 返回的字符串.
	 */
	public static final String str2text(String s, char quateChar) {
		if (s == null || s.length() == 0) {
			return s;
		}
		int slen = s.length(), k = 0;
		int cap = slen * 4 / 3 + 8;
		char[] result = new char[cap];
		if (quateChar > 0) {
			result[k++] = quateChar;
		}
		char c;
		for (int i = 0; i < slen; i++) {
			if (cap < k + 6) {
				cap = (cap + 1) * 2;
				char[] old = result;
				result = new char[cap];
				System.arraycopy(old, 0, result, 0, old.length);
			}
			c = s.charAt(i);
			switch (c) {
			case '"':
			case '\'':
			case '\\':
				result[k++] = '\\';
				result[k++] = c;
				break;
			case '\t':
				result[k++] = '\\';
				result[k++] = 't';
				break;
			case '\r':
				result[k++] = '\\';
				result[k++] = 'r';
				break;
			case '\n':
				result[k++] = '\\';
				result[k++] = 'n';
				break;
			default:
				if (c < 0x20) {
					result[k++] = '\\';
					result[k++] = 'u';
					result[k++] = StrFunc.HEXCHAR[c / (16)];
					result[k++] = StrFunc.HEXCHAR[c % (16)];
				} else {
					result[k++] = c;
				}
				break;
			}
		}
		if (quateChar > 0) {
			result[k++] = quateChar;
		}
		return new String(result, 0, k);
	}

	/**
	 * P由$开始，指标。
	 * 
	 * @return (char) 3
	 */
	private char parseVar() {
		int p1 = _p;
		p1++;// 符号由$开始， 第一个字符是$，直接越过
		if (p1 < _zzlen) {
			p1 = skipSymbol(p1);
			_token = _zz.substring(_p, p1);// 作为字符串数值
			this._p = p1;
			return '\u0003';
		} else {
			_token = _zz.substring(_p);// 作为字符串数值
			this._p = _zzlen;
			return '\u0003';
		}
	}

	private final boolean isNegative(int p) {
		// 当有负号 且取返号是个数值，且前面的符号是除“)”,“]”之外的符号（如果Token是“)”,“]”，则负号不应该是负值在在ExpLexer中处理）
		boolean b = _zz.charAt(p) == '-' && p + 1 < _zzlen && isDigit(p + 1)
				&& nextTokenMaybeMinus();
		return b;
	}

	private final boolean isMinus(int p) {
		// 当有负号 且取返号不是个数值，且前面的符号是op（不是“)”,“]”之外的符号）
		boolean b = _zz.charAt(p) == '-' && p + 1 < _zzlen && !isDigit(p + 1)
				&& nextTokenMaybeMinus();
		return b;
	}

	private final boolean nextTokenMaybeMinus() {
		return this._token == null || this._token.equals("*")
				|| this._token.equals("/") || this._token.equals(",")
				|| this._token.equals("+") || this._token.equals("-")
				|| this._token.equals("<") || this._token.equals(">")
				|| this._token.equals("=") || this._token.equals(">=")
				|| this._token.equals("<=")
				|| this._token.equals("(")
				|| this._token.equals("[")
				|| this._token.equals("..")
				|| this._token.equals("<>")
				|| this._token.equals("!=")

				|| this._token.equalsIgnoreCase("IS")
				|| this._token.equalsIgnoreCase("LIKE")
				|| this._token.equalsIgnoreCase("..")
				|| this._token.equalsIgnoreCase("BETWEEN")
				|| this._token.equalsIgnoreCase("AND")
				|| this._token.equalsIgnoreCase("OR")
				|| this._token.equalsIgnoreCase("WHEN")
				|| this._token.equalsIgnoreCase("THEN")
				|| this._token.equalsIgnoreCase("ELSE");
	}

	private final boolean isDigit(int p) {
		char c = _zz.charAt(p);
		if (c >= '0' && c <= '9') {
			return true;
		}
		return false;
	}

	/**
	 * 分析指标。
	 * 
	 * @return (char) 3、' '或同parseSymbols
	 */
	private char parseHisCell() {
		int p1 = _p;
		p1++;// 符号由@开始，@本身即不是符号名，也不是关键字， 第一个字符是@，直接越过
		if (p1 < _zzlen) {
			char ch = _zz.charAt(p1);
			if (ch == '-') {
				p1 = skipInt(p1 + 1);// 掠过整数
				char type = '\u0003';
				if (_zz.charAt(p1) == '[') {
					type = ' ';// 防止[被当作括号
				} else {
					p1 = skipCell(p1);
				}
				// 作为字符串数值
				_token = _zz.substring(_p, p1).toUpperCase();
				this._p = p1;
				return type;
			} else if (isAbc(_zz.charAt(p1))) {
				return parseSymbols();
			} else {
				// 作为字符串数值
				_token = _zz.substring(_p, p1);
				this._p = p1;
				return '\u0003';
			}
		} else {
			// 作为字符串数值
			_token = _zz.substring(_p);
			this._p = _zzlen;
			return '\u0003';
		}
	}

	/**
	 * 分析符号，符号由字母开始串。<br>
	 * 表示函数名或变量名。
	 * <p>
	 */
	private char parseSymbols() {
		int p1 = _p;
		char ch = (char) 0;
		p1++;
		if (p1 >= _zzlen) {
			_token = _zz.substring(_p, p1).toUpperCase();
			// 共同处理一下
			char result = getSymbolType(_token, '\u0003');
			this._p = p1;
			return result;
		}
		ch = _zz.charAt(p1);
		// 表达式名字中包含“点”的情况，支持中间有双引号，不支持多个双引号，也不支持“双引号”的“点”
		boolean hasDoubleQuotes = false;
		// 这里因为p1<_zzlen判断过，所以肯定有ch
		while (p1 < _zzlen
				&& ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')
						|| (ch >= '0' && ch <= '9') || (ch == '"') || ch == '_'
						|| ch == '-' || ch == ':' || ch == '$' || ch == '.' || ch == '?' || ch == '@')) {
			if (ch == '"') {
				if (!(((p1 > 0) && (_zz.charAt(p1 - 1) == '.')) || hasDoubleQuotes)) {
					break;
				}
				if (!hasDoubleQuotes) {
					hasDoubleQuotes = true;
				} else {
					hasDoubleQuotes = false;
				}
			}
			if (ch == '-') {
				if (p1 + 2 < _zzlen && _zz.charAt(p1 + 1) == '>'
						&& isAbc(_zz.charAt(p1 + 2))) {
					p1++;
				} else {
					break;
				}
			}
			// ..只应该是操作符号
			if (ch == '.' && charAt(p1 + 1) == '.') {
				break;
			}
			// 后面可能是?.的情况
			if (ch == '?') {
				if (p1 + 2 < _zzlen && _zz.charAt(p1 + 1) == '.') {
					p1++;
				} else {
					break;
				}
			}
			p1++;
			if (p1 < _zzlen) {
				ch = _zz.charAt(p1);
			}
		}

		_token = _zz.substring(_p, p1).toUpperCase();
		// 共同处理一下,关键字的返回值是2
		char result = getSymbolType(_token);

		if (result == '~') {
			// 后面跟(的是函数，否则就是变量,要跳过注释
			int p = skipComments(p1);
			if (p < _zzlen && _zz.charAt(p) == '(') {
				result = '\u0004';
			} else {
				result = '\u0003';
			}
		}
		this._p = p1;
		if (result == '\u0002') {
			if (_token.equals("NOT")) {
				return parseSymbols_notin();
			}
			// AND、OR、IN后紧跟(，且位于开头或,、!、(之后时，作为函数处理
			if (p1 < _zzlen && _zz.charAt(p1) == '('
					&& (prevToken == null || prevToken.equals(",")
							|| prevToken.equals("!") || prevToken.equals("("))
					&& (_token.equals("AND") || _token.equals("OR") || _token
							.equals("IN"))) {
				return '\u0004';
			}
		}
		return result;
	}

	/**
	 * not返回运算符，如果后面还有个in，则将其作为一个符号
	 */
	private char parseSymbols_notin() {
		int p = skipComments(_p);
		if (p < _zzlen - 3) {
			if (Character.toUpperCase(_zz.charAt(p)) == 'I'
					&& Character.toUpperCase(_zz.charAt(p + 1)) == 'N') {
				char c = _zz.charAt(p + 2);
				if (Character.isWhitespace(c) || c == '[') {
					_token = "NOT IN";
					_p = p + 3;
				}
			}
		}
		return '\2';
	}

	/**
	 * 取一个字符串(大写)的签名占位符的类别。
	 * 
	 * @param token
	 *            大写的字符串。
	 * @return 占位符的类别。
	 */
	public char getSymbolType(String token) {
		return getSymbolType(token, '~');
	}

	/**
	 * 取一个字符串(大写)的签名占位符的类别。
	 * 
	 * @param token
	 *            大写的字符串。
	 * @param def
	 *            将此字符返回
	 * @return 占位符的类别。
	 */
	public char getSymbolType(String token, char def) {
		if (token.equals("TRUE") || token.equals("FALSE")) {
			return 'L';
		} else if (token.equals("NULL")) {
			return '*';
		} else if (token.equals("AND") || token.equals("OR")
				|| token.equals("LIKE") || token.equals("NOT")
				|| token.equals("IS") || token.equals("..")
				|| token.equals("IN") || token.equals("WHEN")
				|| token.equals("CASE") || token.equals("THEN")
				|| token.equals("ELSE") || token.equals("END")) {
			// 共和一下,关键字的返回值是2
			return '\u0002';
		}
		if (token.equals("NAN") || token.equals("INFINITY")) {
			return 'N';
		}
		return def;
	}


	/**
	 * 判断当前是不是表达式的左取arrayItem的[
	 * 
	 * @return boolean
	 */
	public boolean isLeftGetArrayItemSQUAREBRACKET() {
		if (this._token != null && this._token.equals("[")) {
			if (this.prevToken == null) {
				return false;
			}
			if (this.prevToken.equals(")") || this.prevToken.equals("]")||this.prevToken.equals("END")) {
				return true;
			}
			if (this.prevTokenType == '\u0003' || this.prevTokenType == 'C'
					|| this.prevTokenType == 'D'
					|| this.prevTokenType == '*'
					|| this.prevTokenType == 'R'
					|| this.prevTokenType == '*') {
				return true;
			}
			return false;
		} else {
			return false;

		} 
	}

	/**
	 * 得到当前分析出的标记字符串.
	 * 
	 * @return 标志字符串。
	 */
	public String getTokenString() {
		return this._token;
	}

	public final String getPrevToken() {
		return prevToken;
	}

	public final char getTokenType() {
		return tokenType;
	}

	public final char getPrevTokenType() {
		return prevTokenType;
	}

	public boolean isSingleQuoteCharacter() {
		return this.single_quote_character;
	}

}
