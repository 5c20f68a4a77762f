package com.mellavex.util.exp.impl;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.StrFunc;

/**
 * 表达式解析器。
 */
public final class ExpZzParser {

    // 表达式的文本
    private String _zz;

    // 现在token()
    private String _token;

    // 上一个 token()
    private String prevToken;

    // 解析的当前位置
    private int _p;

    // 当前 token 的开始位置、表达式文本的长度
    private int _pos, _zzlen;

    private boolean ishexNumber;

    // -----------------------------------------------------------------

    // 是当前 token 的类别，在语法分析中用到
    private char tokenType;

    /**
     * 是上一个 token 的类别，在语法分析中用到
     */
    private char prevTokenType;

    // -----------------------------------------------------------------

    /**
     * 构造函数，是 parse() 方法的简单包装
     * 
     * @param zzexp
     *            是要解析的表达式
     * @throws Exception
     */
    public ExpZzParser(String zzexp) throws Exception {
        parse(zzexp);
    }

    /**
     * 构造函数，只完成在在实例变量的定义
     */
    public ExpZzParser() {
    }

    /**
     * 初始化解析状态
     * 
     * @param zzexp -
     *            表达式内容(字符串)
     */
    public void parse(String zzexp) {
        if (zzexp == null || zzexp.length() == 0) {
            throw new NullPointerException("空的表达式");
        }
        _token = null;
        _zz = zzexp;
        _zzlen = zzexp.length();
        _pos = 0;
        _p = 0;

        tokenType = 0x7e;
        prevTokenType = 0x7e;

    }

    private void throwException(String msg) throws RuntimeException {
        throw new ExpException(msg);
    }

    /**
     * 返回 参数表达式中 token 的开始位置。
     * 
     * @return token 的开始位置
     */
    public int getPos() {
        return _pos;
    }

    private char charAt(int p) {
        return p >= 0 && p < _zzlen ? _zz.charAt(p) : 0;
    }

    /**
     * 跳过一个注释段，只跳过第一个
     * 
     * @param p
     *            开始位置
     * @return 跳过一个注释段后的位置
     */
    private int skipComment(int p) {
        p = skipBlank(p);
        if (p < _zzlen - 1 && _zz.charAt(p) == '/') {
            char c = _zz.charAt(p + 1);
            if (c == '/') {
                p = skipLine(p + 2);
            } else if (c == '*') {
                int i = _zz.indexOf("*/", p + 2);
                if (i < p) {
                    throwException("表达式“" + _zz + "”中缺少注释结束符“*/”，出错位置:"
                            + (p + 1));
                }
                p = i + 2;
            }
        }
        return p;
    }

    /**
     * 反复执行 skipComment(p)，直至文本 _zz 的开始位置是非注释文本
     * 
     * @param p
     *            开始位置
     * @return 跳过 所有注释后的位置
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
     * 返回表达式文本中从位置 p 开始的下一行的位置
     * 
     * @param p
     *            开始位置
     * @return 下一行的开始位置
     */
    private int skipLine(int p) {
        int i = p;
        while (i < _zzlen) {
            char c = _zz.charAt(i);
            if (c == '\r') { // CR+LF
                if (i + 1 < _zzlen && _zz.charAt(i + 1) == '\n') {
                    return i + 2;
                }
            } else if (c == '\n') { // LF
                return i + 1;
            }
            i++;
        }
        return i;
    }

    /**
     * 跳过1个或多个空白字符
     * 
     * @param p
     *            开始位置
     * @return 空白后的位置
     */
    private int skipBlank(int p) {
        while (p < _zzlen) {
            if (!Character.isWhitespace(_zz.charAt(p))) {
                break;
            }
            ++p;
        }
        return p;
    }

    /**
     * 跳过从p 开始的1个或多个数字
     * 
     * @param p
     *            开始位置
     * @return 数字后的位置
     */
    private int skipDigit(int p) {
        while (p < _zzlen) {
            if (!isDigit(_zz.charAt(p))) {
                break;
            }
            p++;
        }
        return p;
    }

    /**
     * 判断一个字符是否英文字母
     * 
     * @param ch
     *            要判断的字符
     * @return true 是，false 否
     */
    private final boolean isAbc(char ch) {
        return (ch >= 0x41 && ch <= 0x5a) || (ch >= 0x61 && ch <= 0x7a);
    }

    /**
     * 判断一个字符是否数字
     * 
     * @param ch
     *            要判断的字符
     * 
     * @return true 是，false 否
     */
    private final boolean isDigit(char ch) {
        return (ch >= 0x30 && ch <= 0x39);
    }

    /**
     * 判断一个字符是否数字或英文字母
     * 
     * @param ch
     *            要判断的字符
     * 
     * @return true 是，false 否
     */
    private final boolean isDigitOrAbc(char ch) {
        return isDigit(ch) || isAbc(ch);
    }

    /**
     * 判断一个字符是否符号字符(字母,数字,下划线)
     * 
     * @param ch
     *            要判断的字符
     * 
     * @return true 是，false 否
     */
    private final boolean isSymbolChar(char ch) {
        return isDigitOrAbc(ch) || ch == '_';
    }

    /**
     * 跳过一个变量名（符号），从字符位置 p 开始。 符号的构成规则：由字母、数字、下划线组成，
     * 第一个字符必须是字母，长度无限制
     * 
     * @param p
     *            开始位置
     * @return 符号名后的位置
     */
    private final int skipSymbol(int p) {
        if (!isAbc(_zz.charAt(p))) {
            throw new RuntimeException("第" + p + "个字符处需要字母!");
        }
        p++;
        while (p < _zzlen) {
            if (!isSymbolChar(_zz.charAt(p))) {
                break;
            }
            p++;
        }
        return p;
    }

    private final int skipInt(int p) {
        int i = p;
        while (i < _zzlen) {
            if (!isDigit(_zz.charAt(i))) {
                break;
            }
            i++;
        }
        if (p == i) {
            throw new RuntimeException("第" + p + "个字符处需要数字字符!");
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
     * 返回表达式的下一个 token() 因为跳过注释或别的情况，可能在 nextToken()、getPos() 之间产生差异
     * 
     * @return token 的类型
     */
    public final char nextToken() {
        prevToken = _token;
        prevTokenType = tokenType;
        single_quote_character = false;
        tokenType = parseNextToken();
        return tokenType;
    }

    /**
     * 返回表达式的下一个 token() 因为跳过注释或别的情况，可能在 nextToken()、getPos() 之间产生差异
     * 
     * @return token 的类型
     */
    private final char parseNextToken() {
        _p = skipComments(_p);
        _pos = _p;
        if (_p >= _zzlen) {
            return 0;
        }

        char ch = _zz.charAt(_p);
        switch (ch) {
        case '"':
        case '\'':
            return parseConstStr(ch);

        case '#':
            return parseConstDate();

        case '$':
            return parseVar();

        case '%':
            _token = "%";
            ++_p;
            return '\u0002';

        case '(':
            _token = "(";
            ++_p;
            return '\u0002';

        case ')':
            _token = ")";
            ++_p;
            return '\u0002';

        case ',':
            return parseComma();

        case '-':
            if (isNegative(_p)) {
                // 可能是负号
                return parseNumber();
            }
            _token = isMinus(_p) ? "~" : "-"; // unary(-)
            ++_p;
            return '\u0002';

        case '.':
            return parseDot();

        case '?':
            return parseNullDot();

        case '@':
            return parseHisCell();

        case '[':
            _token = "[";
            ++_p;
            return '\u0002';

        case ']':
            _token = "]";
            ++_p;
            return '\u0002';

        default:
            if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch == '_') { // 字母
                return parseSymbols();
            }

            if (ch >= '0' && ch <= '9') {
                return parseNumber();
            }
            return parseOp(ch);
        }
    }

    private char parseComma() {
        _token = ",";
        _p++;
        return '\u0002';
    }

    private char parseOp(char ch) {
        int p1 = _p;
        if (p1 + 1 < _zzlen) {
            char ch1 = _zz.charAt(p1 + 1);
            if ((ch == '<' && (ch1 == '=' || ch1 == '>')) || (ch == '>' && ch1 == '=') || (ch == '!' && ch1 == '=')) {
                p1++;
            }
        }
        p1++;
        _token = _zz.substring(_p, p1);
        _p = p1;
        return '\u0002';
    }

    private char parseDot() {
        if (_p + 1 < _zzlen && charAt(_p + 1) == '.') {
            _token = "..";
            _p += 2;
            return '\u0002';
        }
        return parseSymbols();
    }

    private char parseNullDot() {
        return parseSymbols();
    }

    private char parseNumber() {
        char result = 0x7e;
        char ch = _zz.charAt(_p);
        int p1 = _p;
        if (ch == '-') {
            p1++;
            ch = _zz.charAt(p1);
        }
        ishexNumber = (ch == '0' && p1 + 1 < _zzlen && Character.toLowerCase(_zz.charAt(p1 + 1)) == 'x');
        if (ishexNumber) {
            return parseHEXConst();
        }
        p1 = skipDigit(p1);
        result = 'I';
        if (p1 < _zzlen && _zz.charAt(p1) == '.') {
            int pp = skipDigit(p1 + 1);
            if (pp == p1 + 1) {
                _token = _zz.substring(_p, p1);
                _p = p1;
                return result;
            }
            result = 'N';
            p1 = pp;
        }
        if (p1 < _zzlen) {
            ch = _zz.charAt(p1);
            if ((ch == 'E' || ch == 'e') && p1 + 1 < _zzlen) {
                ch = _zz.charAt(++p1);
                if (ch == '-' && p1 + 1 < _zzlen) {
                    ch = _zz.charAt(++p1);
                }
                p1 = skipDigit(p1);
                result = 'N';
            }
        }
        _token = _zz.substring(_p, p1);
        _p = p1;
        return result;
    }

    public final boolean isHexNumber() {
        return ishexNumber;
    }
    
    private char parseHEXConst() {
        int p = _p;
        p += 2;

        if(_zz.charAt(_p) == '-'){
        	p++;
        }
        
        if (p < _zzlen) {
            char ch = _zz.charAt(p);
            while ((ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F' || ch >= 'a' && ch <= 'f') && p < _zzlen) {
                p++;
                if (p < _zzlen) {
                    ch = _zz.charAt(p);
                }
            }
        }

        _token = _zz.substring(_p, p);
        _p = p;

        return 'I';
    }

    private char parseConstDate() {
        int p1 = _p + 1;
        int p2 = _zz.indexOf('#', p1);
        if (p2 == -1) {
            throwException("表达式“" + _zz + "”中缺少日期常量结束符“#”，出错位置:"
                    + (_p + 1));
        }
        p1 = p2 + 1;
        _token = _zz.substring(_p + 1, p1 - 1);
        _p = p1;
        return 'D';
    }

    private char parseConstStr(char ch) {
        single_quote_character = ch == '\'';

        int p1 = _p + 1;
        int p2 = _p;
        while (true) {
            p2 = _zz.indexOf(ch, p2 + 1);
            if (p2 == -1) {
                throwException("表达式“" + _zz + "”中缺少字符串常量结束符“" + ch
                        + "”，出错位置:" + (_p + 1));
            }
            int n = 0;
            while (p2 - 1 - n > _p && _zz.charAt(p2 - 1 - n) == '\\') {
                n++;
            }
            if (n % 2 == 0) {
                break;
            }// else 如果前面是奇数个'\‘,则跳过这个字符
        }
        p1 = p2 + 1;
        _token = _zz.substring(_p + 1, p1 - 1);
        _p = p1;

        if (_token.indexOf('\\') > -1) {
            _token = decodeConstStr(_token);
        }

        return 'C';
    }

    /**
     * 解析字符串常量的转义符。 \’表示字符‘ \”表示字符“ \\表示字符\ \r、\n、\t表示回车、换行、制表符，
     * 反斜杠加字母u再加两位十六进制数表示对应的字符
     * 
     * @param txt
     *            参与解析的字符串
     * @return 解析后的字符串
     */
    public static final String decodeConstStr(String txt) {
        if (txt == null || txt.length() < 2) {
            return txt;
        }
        int i = txt.indexOf('\\');
        if (i == -1) {
            return txt; // 没有转义符
        }
        int txtlen = txt.length();
        StringBuffer result = new StringBuffer(txtlen);

        int i1 = 0;
        while (i != -1 && i != txtlen - 1) {// 不是最后一个字符('\')
            result.append(txt.substring(i1, i));
            ++i;
            char c = txt.charAt(i);
            switch (c) {
            case '\\':
                result.append('\\');
                break;
            case '\"':
                result.append('\"');
                break;
            case '\'':
                result.append('\'');
                break;
            case 'r':
                result.append('\r');
                break;
            case 'n':
                result.append('\n');
                break;
            case 't':
                result.append('\t');
                break;
            case 'u':
                if (txtlen > i + 2) {
                    int u = StrFunc.hexValue(txt.charAt(i + 1)) * 16
                            + StrFunc.hexValue(txt.charAt(i + 2));
                    result.append((char) u);
                    i += 2; // 跳过两位十六进制数
                }
                break;
            default:
                result.append('\\');
                result.append(c);
            }// switch c
            i1 = i + 1;
            i = txt.indexOf('\\', i1);
        }// while ok
        result.append(txt.substring(i1));
        return result.toString();
    }

    /**
     * 把一个字符串，转换为表达式支持的文本常量形式。 与parseConstStr()方法相反，是用于编译文本，而不是用于解释文本。
     * 如果string是null时返回null。如果字符 是例如 '\n'换行符、'\t'制表符等特殊字符，还有引号，
     * 则对这些特殊字符增加转义符为前导，并用 quateChar 来包围字符串。 如果整个字符串不含空格以下 ASCII 码的特殊字符、引号、转义符时，
     * 则字符串只加上 quateChar 返回。
     * 
     * @param s
     *            字符串
     * @param quateChar
     *            包围文本的引号字符，为0时不加引号
     * @return 文本常量表达式
     */
    public static final String str2expConst(String s, char quateChar) {
        if (s == null)
            return s;
        if (s.length() == 0) {
            return quateChar > (char) 0 ? (quateChar + s + quateChar) : s;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) { // 检查特殊字符
            char c = s.charAt(i);
            if (c < 32 || c == quateChar || c == '\\') {
                return str2text(s, quateChar); // 有特殊字符
            }
        }
        return quateChar > (char) 0 ? (quateChar + s + quateChar) : s;
    }

    /**
     * 把一个字符串，转换为用引号包围的转义文本常量。 对一些不可见字符（ASCII 小于 32）进行转义，
     * 对字符串中含有的引号和转义符，也进行转义。 本方法是处理文本的，而不是用于数字、日期等。
     * 
     * @param s
     *            字符串
     * @param quateChar
     *            包围文本的引号字符，为0时不加引号
     * @return 处理后的文本
     */
    public static final String str2text(String s, char quateChar) {
        if (s == null || s.length() == 0) {
            return s;
        }
        int slen = s.length();
        int k = 0;
        int l = slen * 4 / 3 + 8;
        char[] result = new char[l]; // 预测长度
        if (quateChar > (char) 0) {
            result[k++] = quateChar;
        }

        for (int i = 0; i < slen; i++) {
            if (l < k + 6) {
                l = (l + 1) * 2;
                char[] old = result;
                result = new char[l];
                System.arraycopy(old, 0, result, 0, old.length);
            }
            char c = s.charAt(i);
            switch (c) {
            case 0xd:
                result[k++] = '\\';
                result[k++] = 'r';
                break;
            case 0xa:
                result[k++] = '\\';
                result[k++] = 'n';
                break;
            case 0x9:
                result[k++] = '\\';
                result[k++] = 't';
                break;
            case '\\':
            case '"':
            case '\'':
                result[k++] = '\\';
                result[k++] = c;
                break;
            default:
                if (c < 0x20) {
                    result[k++] = '\\';
                    result[k++] = 'u';
                    result[k++] = StrFunc.HEXCHAR[c / 16];
                    result[k++] = StrFunc.HEXCHAR[c % 16];
                } else {
                    result[k++] = c;
                }
            }// switch c
        }
        if (quateChar > (char) 0) {
            result[k++] = quateChar;
        }
        return new String(result, 0, k);
    }

    private char parseVar() {
        int p1 = _p;
        ++p1;
        if (p1 < _zzlen) {
            p1 = skipSymbol(p1);
            _token = _zz.substring(_p, p1);
            _p = p1;
            return '\u0003';
        }
        _token = _zz.substring(_p);
        _p = _zzlen;
        return '\u0003';
    }

    private final boolean isNegative(int p) {
        // 减号后是数字，且上一个 token 允许出现负号时，是负数
        boolean b = _zz.charAt(p) == '-' && (p + 1) < _zzlen
                && isDigit(p + 1) && nextTokenMaybeMinus();
        return b;
    }

    private final boolean isMinus(int p) {
        // 减号后不是数字，且上一个 token 允许出现负号时，是一元负号
        boolean b = _zz.charAt(p) == '-' && (p + 1) < _zzlen
                && !isDigit(p + 1) && nextTokenMaybeMinus();
        return b;
    }

    private final boolean nextTokenMaybeMinus() {
        return _token == null

                || _token.equals("*") || _token.equals("/")
                || _token.equals("+") || _token.equals("-")
                || _token.equals(",") || _token.equals("<")
                || _token.equals(">") || _token.equals("=")
                || _token.equals(">=") || _token.equals("<=")
                || _token.equals("(") || _token.equals("[")
                || _token.equals("..")

                || _token.equals("<>") || _token.equals("!=")

                || _token.equalsIgnoreCase("IS")
                || _token.equalsIgnoreCase("LIKE")
                || _token.equalsIgnoreCase("..")
                || _token.equalsIgnoreCase("BETWEEN")
                || _token.equalsIgnoreCase("AND")
                || _token.equalsIgnoreCase("OR")
                || _token.equalsIgnoreCase("WHEN")
                || _token.equalsIgnoreCase("THEN")
                || _token.equalsIgnoreCase("ELSE");
    }

    private final boolean isDigit(int p) {
        char c = _zz.charAt(p);
        return (c >= 0x30 && c <= 0x39);
    }

    private char parseHisCell() {
        int p1 = _p;
        ++p1;
        if (p1 < _zzlen) {
            char ch = _zz.charAt(p1);
            if (ch == '-') { // 如 @-1A1
                p1 = skipInt(p1 + 1); // 数字部分
                p1 = skipCell(p1);
                _token = _zz.substring(_p, p1).toUpperCase();
                _p = p1;
                return '\u0003';
            }
            if (!isAbc(_zz.charAt(p1))) {
                // @ 后不是字母时，只返回 @ 本身
                _token = _zz.substring(_p, p1);
                _p = p1;
                return '\u0003';
            }
            return parseSymbols(); // @ 后是字母，按符号解析
        }
        _token = _zz.substring(_p);
        _p = _zzlen;
        return '\u0003';
    }

    /**
     * 解析1个 token 的符号形式，从字符位置 _p 开始。 符号由字母、数字、下划线等组成，第一个字符是字母
     * 
     * @return token 类型
     */
    private char parseSymbols() {
        int p1 = _p;
        char ch = 0;
        p1 = p1 + 1;
        if (p1 >= _zzlen) {
            _token = _zz.substring(_p, p1).toUpperCase();
            char result = getSymbolType(_token, '\u0003');
            _p = p1;
            return result;
        }

        ch = _zz.charAt(p1);

        while (p1 < _zzlen
                && ((ch >= 'A' && ch <= 'Z')
                        || (ch >= 'a' && ch <= 'z')
                        || (ch >= '0' && ch <= '9')
                        || ch == '_'
                        || ch == '-'
                        || ch == ':'
                        || ch == '$'
                        || ch == '.' || ch == '?' || ch == '@')) {

            if (ch == '-') { // 只有 -> 后紧跟字母时，才属于符号的一部分
                if (p1 + 2 < _zzlen && _zz.charAt(p1 + 1) == '>'
                        && isAbc(_zz.charAt(p1 + 2))) {
                    p1 = p1 + 1;
                } else {
                    break;
                }
            }

            if (ch == '.' && charAt(p1 + 1) == '.') {
                break;
            }

            // 如果是？，它的下一个字符需要是 .
            if (ch == '?') {
                if (p1 + 2 < _zzlen && _zz.charAt(p1 + 1) == '.') {
                    p1 = p1 + 1;
                } else {
                    break;
                }
            }

            p1 = p1 + 1;
            if (p1 < _zzlen) {
                ch = _zz.charAt(p1);
            }
        }// end while(ok)

        _token = _zz.substring(_p, p1).toUpperCase();

        char result = getSymbolType(_token);
        if (result == '~') {
            int p = skipComments(p1);
            if (p < _zzlen && _zz.charAt(p) == '(') {
                result = '\u0004';
            } // else {函数名后加空格做乘法}
            else {
                result = '\u0003';
            }
        }
        _p = p1;
        if (result == '\u0002') {
            if (_token.equals("NOT")) {
                // 处理 NOT IN
                return parseSymbols_notin();
            }
            if (p1 < _zzlen && _zz.charAt(p1) == '(') { // 如： or(
                if ((prevToken == null
                        || prevToken.equals(",") || prevToken.equals("!") || prevToken.equals("("))
                        && (_token.equals("AND") || _token.equals("OR") || _token.equals("IN"))) {
                    return '\u0004';
                }
            }
        }
        return result;
    }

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
        return '\u0002';
    }

    /**
     * 返回一个符号变量的 token() 类型，如果token 是一个保留符号，则返回它的 token() 类型
     * 
     * @param token
     *            token 字符串
     * @return token 类型
     */
    public char getSymbolType(String token) {
        return getSymbolType(token, (char) 0x7e);
    }

    /**
     * 返回一个符号变量的 token() 类型，如果token 是一个保留符号，则返回它的 token() 类型
     * 
     * @param token
     *            token 字符串
     * @param def
     *            默认返回的 token 默认类型
     * @return token 类型
     */
    public char getSymbolType(String token, char def) {
        if (token.equals("TRUE") || token.equals("FALSE")) { // TRUE 、FALSE
            return 'L';
        }

        if (token.equals("NULL")) { // 常数常量-null
            return '*';
        }

        // 以下符号是运算符或关键字
        if (token.equals("AND") || token.equals("OR") || token.equals("LIKE")
                || token.equals("NOT") || token.equals("IS") || token.equals("..")
                || token.equals("IN") || token.equals("WHEN")
                || token.equals("CASE") || token.equals("THEN")
                || token.equals("ELSE") || token.equals("END")) {
            return '\u0002';
        }

        // NAN、INFINITY 作为数值常量
        if (token.equals("NAN") || token.equals("INFINITY")) {
            return 'N';
        }

        return def;
    }

    /**
     * 判断当前的“[”是否为取数组元素的左方括号。
     * 
     * @return true 是，false 否
     */
    public boolean isLeftGetArrayItemSQUAREBRACKET() {
        if (_token != null && _token.equals("[")) {
            if (prevToken == null) {
                return false;
            }
            if (prevToken.equals(")") || prevToken.equals("]")
                    || prevToken.equals("END")) {
                return true; // 如，(sum(1,2)+2)[0]
            }
            if (prevTokenType == '\u0003' || prevTokenType == 'C'
                    || prevTokenType == 'D' || prevTokenType == '*'
                    || prevTokenType == 'R' || prevTokenType == '*') {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回表达式解析的当前 token 字符串
     * 
     * 
     * @return token 字符串
     */
    public String getTokenString() {
        return _token;
    }

    /**
     * 返回表达式解析的上一个 token 字符串
     * 
     * 
     * @return token 字符串
     */
    public final String getPrevToken() {
        return prevToken;
    }

    /**
     * 返回表达式解析的当前 token() 类型
     * 
     * 
     * @return token() 类型
     */
    public final char getTokenType() {
        return tokenType;
    }

    public final char getPrevTokenType() {
        return prevTokenType;
    }

    /** 是否单引号 */
    private boolean single_quote_character;
    
    /**
     * 当前解析的字符串常量是否由单引号包围
     * @return 单引号返回true,双引号返回false
     */
    public boolean isSingleQuoteCharacter(){
    	return single_quote_character; 
    }
}
