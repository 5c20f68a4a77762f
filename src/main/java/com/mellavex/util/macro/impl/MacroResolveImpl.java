/*
 * Expands <#...#> macros in plain text or RTF. resolve first rewrites hyperlink targets through
 * RtfLinkMacroResolver. parseMacro then walks each tag in order, classifies it with getMacroType
 * and passes it to an assign or if/elseif/else/endif handler that appends to one shared output
 * buffer. The literal text after a tag travels with that tag and is emitted only while the current
 * branch is active. Branch state lives in instance fields, so one instance must not parse two
 * inputs at once; parseMacro resets that state in a finally block.
 */
package com.mellavex.util.macro.impl;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolver;
import com.mellavex.util.rtf.convert.RtfUtil;

import java.io.UnsupportedEncodingException;

/**
 * 宏解析，支持多级宏
 *
 */
public class MacroResolveImpl extends MacroResolver{

	public static final String EXP_MACRO_ASSIGN = "=";
	public static final String EXP_MACRO_IF = "if";
	public static final String EXP_MACRO_ELSEIF = "elseif";
	public static final String EXP_MACRO_ELSE = "else";
	public static final String EXP_MACRO_ENDIF = "endif";
	//宏的类型
	public static final int TYPE_MACRO_ASSIGN = 1;
	public static final int TYPE_MACRO_IF = 2;
	public static final int TYPE_MACRO_ELSEIF = 3;
	public static final int TYPE_MACRO_ELSE = 4;
	public static final int TYPE_MACRO_ENDIF = 5;

	private boolean isRtf = false;
	/**
	 * True once a branch of the current if chain has been taken, or the parent branch is inactive;
	 * later elseif and else tags are then skipped.
	 */
	private boolean ignore = false;
	/**
	 * Depth of open if tags, raised by handleIF and lowered by handleENDIF.
	 */
	private int level = 0;
	/**
	 * Bit stack with its top at bit 0; each if pushes two bits (parent ignore, then inverted
	 * parent isValid) and each endif pops both.
	 */
	private int stack = 0;
	/**
	 * Type of the last handled tag, read only to reject an elseif that directly follows an else.
	 */
	private int previousMacro;
	//标记当前宏是否有效false为无效，true为有效
	private boolean isValid = true;
	//表示解析到第几个宏的位置
	private int next;
	//取宏的值是否将错误抛出，默认抛出(例如在执行时替换宏，返回true)
	private boolean catchPartNoRaise = false;

	private MacroDataProvider dataProvider = null;

	public void setMacroDataProvider(MacroDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	public boolean hasMacro(String input) {

		//判断是否有普通宏
		if(hasCommonMacro(input)){
			return true;
		}

		//判断是否有超链接宏
		if(hasUrlMacro(input)){
			return true;
		}

		return false;
	}

	/**
	 * 替换公式中的宏
	 */
	@Override
	public String resolve(String input,MacroDataProvider dataProvider) {

		//过滤空字符串和非法的字符串
		if(input == null || input.length() < 4){
			// Inputs under four chars cannot hold even an empty tag <##>, so they are returned
			// unchanged.
			return input;
		}
		//超链接宏一定是超链接
		if(hasUrlMacro(input)){
			// Hyperlink targets are resolved first, and the rewritten text then goes through the
			// ordinary tag pass below.
			input = RtfLinkMacroResolver.resolveMacroInRtfLink(this, input, dataProvider);
		}
		//普通宏
		int i = input.indexOf("<#");
		if(i == -1){
			return input;
		}
		// The provider is kept in a field because the handlers read it from there rather than
		// taking it as a parameter.
		setMacroDataProvider(dataProvider);
		return parseMacro(input);
	}

	/**
	 * 解析sql的公式.
	 * 根据开始标记<#和结束标记#>成对匹配的原则来识别<##>标记,它可以解析嵌套<##>的情况
	 */
	private String parseMacro(String input){
		if(input == null || input.length() < 4) {
			return input;
		}

		next = input.indexOf("<#");
		if(next == -1) {
			return input;
		}
		//判断是否为Rtf
		isRtf = isRtf(input);

		// Text before the first tag is copied unconditionally; traceMacro appends everything after
		// it.
		StringBuffer output = new StringBuffer( input.length());
		int point = 0;
		output.append(input.substring(point,next));
		String result;
		try {
			result = traceMacro(input, output);
		} finally {
			//每次解析完了后，所有的变量初始化
			ignore = false ;
			isValid = true ;
			level = 0;
			stack = 0;
			next = 0;
			isRtf=false;
		}

		return result;
	}

	/**
	 * 解析宏表达式中嵌套的宏
	 */
	private String traceMacro(String input, StringBuffer output){
		while(next != -1){
			// A tag with no closing #> stops the walk and returns the original input, discarding
			// everything resolved so far.
			int point = input.indexOf("#>",next + "<#".length()) ;
			if(point == -1){
				return input;
			}
			// For "a<#=x#>b<#=y#>c", the first tag gets content "b" and the second gets "c"; each
			// handler decides whether its content is emitted.
			String macro = input.substring(next + "<#".length(), point);
			next = input.indexOf("<#", point);
			String content = null ;
			if(next == -1) {
				content = input.substring(point + "#>".length());
			} else {
				content = input.substring(point + "#>".length(), next);
			}

			if(isRtf){
				// In RTF the tag body may contain formatting control words, which are stripped so
				// the keyword and expression can be recognised.
				macro = handleRtf(macro, output);
			}
			int type = getMacroType(macro);
			switch(type){
				case TYPE_MACRO_ASSIGN:
					handleASSIGN(macro, content, output);
					break ;
				case TYPE_MACRO_IF:
					handleIF(macro, content, output);
					break ;
				case TYPE_MACRO_ELSEIF:
					handleELSEIF(macro, content, output);
					break ;
				case TYPE_MACRO_ELSE:
					handleELSE(content, output);
					break ;
				case TYPE_MACRO_ENDIF:
					handleENDIF(content, output);
					break ;
				default:
					throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp1", "非法关键字:{0}", macro) );
			}
			previousMacro = type;

			next = input.indexOf("<#", point + "<#".length() );
		}
		return output.toString();
	}

	private void handleENDIF(String content, StringBuffer output){
		// Pops in reverse order of handleIF's pushes, restoring the enclosing branch so text after
		// endif is emitted only if that branch was active.
		isValid = !pop();
		ignore = pop();
		//isValid初始化为true
		if(isValid) {
			output.append(content);
		}
		level--;
	}

	private void handleELSE(String content, StringBuffer output){
		// ignore set means an earlier if or elseif matched or the parent branch is inactive, so
		// this else stays inactive.
		if(ignore){
			//本次不进行任何操作,继续处理以后的elseif和else
			isValid = false;
		} else {
			//表示执行完整个if条件句就直接else了
			ignore = true;
			isValid = true;
			output.append(content);
		}
	}

	private void handleELSEIF(String macro, String content, StringBuffer output){
		//<#elseif #>之前为if或者是elseif，所以其条件为<if>,<endif>后为<else>条件语句
		if(previousMacro == TYPE_MACRO_ELSE)
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp2", "宏错误:在<#else#>后面不能直接跟随<#elseif#>") );
		if(ignore){
			//本次不进行任何操作,继续处理以后的elseif和else
			isValid = false;
		} else{
			// The text after the keyword is evaluated by the provider and parsed as a boolean,
			// with false for values that do not parse.
			macro =  dataProvider.getMacroValue(macro.substring(EXP_MACRO_ELSEIF.length()));
			if(StrFunc.parseBoolean(macro, false)){
				output.append(content);
				ignore = true;
				isValid =  true;
			} else {
				isValid = false;
			}
		}
	}

	private void handleIF(String macro, String content, StringBuffer output){
		// Saves the enclosing branch state before overwriting it; handleENDIF restores it.
		level++;
		//如果上次的判断条件表达式值为false,则本次中的内容都不执行
		push(ignore);
		//压入父级的isvalid
		push(!isValid);
		// An if nested in an inactive branch is not evaluated, and it sets ignore so its own
		// elseif and else stay inactive too.
		if(isValid){
			macro =  dataProvider.getMacroValue(macro.substring(EXP_MACRO_IF.length()));
			if(StrFunc.parseBoolean(macro, false)){
				output.append(content);
				ignore = true;
				isValid = true;
			} else {
				ignore = false;
				isValid = false;
			}
		} else {
			//父级分支无效，本层的elseif和else也都不执行
			ignore = true;
			isValid = false;
		}
	}

	private void handleASSIGN(String macro, String content, StringBuffer output){

		// In an inactive branch neither the value nor the following text is emitted.
		if(!isValid){
			return ;
		}
		// The key is everything after the leading '='; for <#=name#> the provider is asked for
		// "name".
		String macroKey = macro.substring(EXP_MACRO_ASSIGN.length());
		try {
			macro =  dataProvider.getMacroValue(macroKey);
		} catch(Exception ex) {
			// When errors are suppressed, macro still holds its original tag text, and that text
			// goes through the checks below.
			if(!catchPartNoRaise) {
				ExceptionHandler.rethrowRuntimeException(ex, "com.mellavex.util.macro.impl.macroresolveimpl.getmacrovalueexcept", "无法获取宏表达式{0}的值：{1}，请修改表达式后重新计算。",
						new String[]{macroKey, ex.getMessage()});
			}
		}
		//如果macro==null或者返回的是字符串"null"，宏替换为空字符串
		if(macro == null || "null".equals(macro)){
			output.append(content);
			return;
		} else if(StrFunc.isrtf(macro)) { //字段值可能是RTF，将该字段的值转换成普通文本
			try {
				macro = RtfUtil.rtf2text(macro);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// In RTF output the value is escaped back into RTF so GBK characters and braces fit the
		// surrounding document.
		if(isRtf){
			macro = chineseToRtf(macro);
		}
		if((macro!=null)&&(!"null".equals(macro)))
			output.append(macro);
		output.append(content);
	}

	/**
	 * Prefixes are matched case-insensitively in a fixed order: '=', then "if", then "elseif",
	 * with else and endif accepted only at exact length; the later branches only pick which error
	 * to throw. "if a>1" gives IF, "ELSE" gives ELSE, and "else x" throws.
	 */
	private int getMacroType(String macro){
		int length = macro.length();
		if(length > 1 && macro.charAt(0) == '=')
			return TYPE_MACRO_ASSIGN;
		else if(length > 2 && macro.substring(0, 2).equalsIgnoreCase(EXP_MACRO_IF))
			return TYPE_MACRO_IF;
		else if(length > 6 && macro.substring(0, 6).equalsIgnoreCase(EXP_MACRO_ELSEIF))
			return TYPE_MACRO_ELSEIF;
		else if(length == 4 && macro.substring(0, 4).equalsIgnoreCase(EXP_MACRO_ELSE))
			return TYPE_MACRO_ELSE;
		else if(length == 5 && macro.substring(0, 5).equalsIgnoreCase(EXP_MACRO_ENDIF))
			return TYPE_MACRO_ENDIF;
		else if(length == 0)
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp3", "宏错误：宏标记内部不能为空:<##>") );
		else if(length == 1 && macro.charAt(0) == '=')
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp4", "宏错误：赋值宏的表达式不能为空:<#=#>") );
		else if(length == 2 && macro.substring(0, 2).equalsIgnoreCase(EXP_MACRO_IF) )
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp5", "宏错误：条件宏的表达式不能为空:<#if#>") );
		else if(length == 6 && macro.substring(0, 6).equalsIgnoreCase(EXP_MACRO_ELSEIF) )
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp6", "宏错误：条件宏<#elseif#>的表达式不能为空") );
		else if(length > 4 && macro.substring(0, 4).equalsIgnoreCase(EXP_MACRO_ELSE)) {
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp7", "宏错误：条件宏的不应包含表达式:<#{0}#>", macro) );
		}
		else if(length > 5 && macro.substring(0, 5).equalsIgnoreCase(EXP_MACRO_ENDIF)) {
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp7", "宏错误：条件宏的不应包含表达式:<#{0}#>", macro) );
		}
		else {
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp8", "宏错误：非法关键字:{0}", macro) );
		}
	}

	/**
	 * macro内会包含格式相关的字符串比如字体,颜色,所以要提取出文字来
	 * @param macro
	 * @return 提取出的文字
	 */
	private String handleRtf(String macro, StringBuffer output) {
		// Plain chars are kept and \\, \{ and \} become the literal char. A control word is
		// dropped, and a \'hh\'hh pair becomes one GBK-decoded character.
		StringBuffer result = new StringBuffer();
		char current;
		int length = macro.length();
		for (int i = 0; i < length; i++) {
			current = macro.charAt(i);
			if (current != '\\') {
				result.append(current);
				continue;
			}

			char next = 0;
			if (i < (length - 1))
				next = macro.charAt(i + 1);
			if ((next == '\\') || (next == '{') || (next == '}')) {
				result.append(next);
				i++;
				continue;
			}
			// A control word is skipped up to the next space, or up to the next backslash or brace.
			if ((next != '\'') || (i + 7 >= length)) {
				//跳过控制字，直到空格
				for (int j = i + 1; j < length; j++) {
					if (macro.charAt(j) == ' ') {
						i = j;
						break;
					}
					if ((macro.charAt(j) == '\\') || (macro.charAt(j) == '{') || (macro.charAt(j) == '}')) {
						// j - 1 lets the loop's i++ land on the backslash or brace, so it is
						// processed next.
						i = j - 1;
						break;
					}
				}
				continue;
			}

			// Reads the hex digits at offsets 2, 3 and 6, 7 of a \'hh\'hh sequence, then skips all
			// eight chars together with the loop increment.
			result.append(hexToChinese(macro.charAt(i + 2), macro.charAt(i + 3), macro.charAt(i + 6), macro
					.charAt(i + 7)));
			i += 7;
		}
		return result.toString();
	}

	/**
	 * 把十六进制形式的汉字转换成unicode sring
	 *
	 * @param input1
	 *            char
	 * @param input2
	 *            char
	 * @param input3
	 *            char
	 * @param input4
	 *            char
	 * @return String
	 */
	private String hexToChinese(char input1, char input2, char input3, char input4) {
		byte debyte[] = new byte[2];
		int rtn[] = { -1, -1 };
		rtn[0] = hexToDec(input1);
		rtn[1] = hexToDec(input2);
		// Each pair of hex digits forms one byte, with the high digit shifted left four; '4','1'
		// gives 0x41.
		debyte[0] = (byte) ((rtn[0] << 4) | rtn[1]);
		rtn[0] = hexToDec(input3);
		rtn[1] = hexToDec(input4);
		debyte[1] = (byte) ((rtn[0] << 4) | rtn[1]);
		try {
			return new String(debyte, "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp9", "MacroUtil:hexToChinese:无法使用GBK编码") );
		}
	}

	/**
	 * 把十六进制转换成十进制整数
	 *
	 * @param input
	 *            char
	 * @return int
	 */
	private int hexToDec(char input) {
		if (input >= '0' && input <= '9')
			return input - 48;
		if (input >= 'a' && input <= 'h')
			return input - 97 + 10;
		if (input >= 'A' && input <= 'H')
			return input - 65 + 10;
		else
			return -1;
	}

	private static final char[] hexdigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f' };

	protected String chineseToRtf(String input) {
		StringBuffer result = new StringBuffer( input.length() * 4);
		byte[] bytes = (byte[]) null;
		try {
			bytes = input.getBytes("GBK");
			for (int i = 0; i < bytes.length; i++) {
				byte ch = bytes[i];
				// Bytes 1 to 127 are ASCII and are copied, escaping RTF's backslash and braces.
				// Every other byte, including GBK lead and trail bytes, becomes a \'hh escape, so
				// byte 0xB0 becomes \'b0.
				if (ch > 0 && ch < 128) {
					if (ch == '\\' || ch == '{' || ch == '}') {
						result.append('\\');
					}
					result.append((char) bytes[i]);
				} else {
					result.append("\\'");
					// The byte is sign-extended to int, but masking with 0xF0 before shifting
					// keeps the index within 0 to 15.
					result.append(hexdigits[(ch & 0xF0) >> 4]);
					result.append(hexdigits[ch & 0x0F]);
				}
			}

		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException( I18N.getString("com.mellavex.util.macro.impl.macroresolveimpl.exp10", "MacroUtil:chineseToRtf:无法使用GBK编码") );
		}
		return result.toString();
	}

	protected boolean isRtf(String input) {
		int length = input.length();
		// Only inputs longer than 50 chars that start with {\rtf are treated as RTF.
		if (length > 50) {
			if (input.startsWith("{\\rtf"))
				return true;
		}
		return false;
	}

	private void push(boolean input){
		// Shifts existing bits up and stores the new value in bit 0; pop reads bit 0 and shifts
		// down, so values come back in reverse order.
		stack = stack<<1 | (input?1:0);
	}

	private boolean pop() {
		boolean result = (stack&0x1) != 0;
		stack = stack>>1;
		return result;
	}

	/**
	 * 取宏的值是否将错误抛出，默认抛出(例如在执行时替换宏，返回true)
	 */
	public boolean isCatchPartNoRaise() {
		return catchPartNoRaise;
	}

	/**
	 * 取宏的值是否将错误抛出，默认抛出(例如在执行时替换宏，返回true)
	 */
	public void setCatchPartNoRaise(boolean catchPartNoRaise) {
		// Only handleASSIGN reads this flag.
		this.catchPartNoRaise = catchPartNoRaise;
	}
}
