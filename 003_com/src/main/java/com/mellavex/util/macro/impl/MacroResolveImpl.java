/*
 * Expands <#...#> macros in plain or RTF text. An assignment macro <#=name#> is replaced by the
 * provider's value, and <#if#>, <#elseif#>, <#else#> and <#endif#> keep or drop the text that
 * follows them. resolve first rewrites macros inside RTF hyperlink targets through
 * RtfLinkMacroResolver. parseMacro then scans the string once, and traceMacro cuts it into
 * macro/content pairs and hands each pair to a handler. The handlers share the ignore, isValid and
 * stack fields, which hold the nesting state of if blocks; parseMacro resets these fields after
 * each parse.
 */
package com.mellavex.util.macro.impl;

import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolve;
import com.mellavex.util.rtf.convert.RtfUtil;
import com.mellavex.util.StrFunc;

import java.io.UnsupportedEncodingException;

public class MacroResolveImpl extends MacroResolve {
	/**
	 * Keywords recognised by getMacroType, compared case-insensitively against the start of the
	 * text between the markers.
	 */
	public static final String EXP_MACRO_ASSIGN = "=";
	public static final String EXP_MACRO_IF = "if";
	public static final String EXP_MACRO_ELSEIF = "elseif";
	public static final String EXP_MACRO_ELSE = "else";
	public static final String EXP_MACRO_ENDIF = "endif";

	/**
	 * Codes returned by getMacroType and switched on in traceMacro; previousMacro keeps the last
	 * one.
	 */
	public static final int TYPE_MACRO_ASSIGN = 1;
	public static final int TYPE_MACRO_IF = 2;
	public static final int TYPE_MACRO_ELSEIF = 3;
	public static final int TYPE_MACRO_ELSE = 4;
	public static final int TYPE_MACRO_ENDIF = 5;
	
	/**
	 * In hexadecimal digits 
	 */
	private static final char[] hexdigits = {   
		 	'0', '1', '2', '3', '4', '5', '6', '7',   
		 	'8', '9', 'a', 'b', 'c', 'd', 'e', 'f',   
	 	};

	/**
	 * Set by parseMacro for the string being parsed; when true, macro text is stripped of RTF
	 * control words and inserted values are escaped for RTF.
	 */
	private boolean isRtf = false;
	
	/**
	 * 是否忽略当前if...endif内部的所有宏定义。
	 * 这个字段的值只应该设置在处理if elseif else的方法内, 
	 * 并且是被成对的push和pop操作所对应的。
	 * 这个字段，isValid属性，stack属性，这三个属性的变化都应该只发生在
	 * handleIF,handleELSEIF, handleELSE 以及 handleENDIF的处理方法内部。
	 */
	private boolean ignore = false;
	
	/**
	 * if..endif嵌套宏的层级, 由1开始
	 */
	private int level = 0;
	
	/**
	 * 每个堆栈有32位
	 * if层数不得超过16
	 * 每个if...endif的空间有两个位, 表示条件表达式的true和false
	 * 
	 * 用来存放每一层if...endif的条件表达式的值。
	 */
	private int stack = 0;
	
	/**
	 * 前一个宏的类型，用来在处理elseif做检验。 
	 */
	private int previousMacro;
	/**
	 * 当前分支的内容是否有效
	 */
	private boolean isValid = true;
	
	/**
	 * Index of the next macro prefix in the source, set by parseMacro and advanced by traceMacro;
	 * -1 ends the scan.
	 */
	private int next;
	
	/**
	 * Provider queried by the if, elseif and assign handlers; resolve sets it through setH2 before
	 * parsing.
	 */
	private MacroDataProvider macroDataProvider=null;
	
	public void setH2(MacroDataProvider provider){
		this.macroDataProvider = provider;
	}
	
	/**
	 * True if either a plain <#...#> pair or a URL-encoded pair inside RTF text is found.
	 */
	public boolean hasMacro(String sourcevalue) {
		if (hasCommonMacro(sourcevalue)){
			return true;
		}
		if (hasUrlMacro(sourcevalue)) {
			return true;
		}
		return false;
	}
	
	public boolean hasCommonMacro(String sourcevalue) {
		if (sourcevalue == null || sourcevalue.length() < EXP_MACRO_PREFIX.length() + EXP_MACRO_POSTFIX.length()) {
			return false;
		}

		int index = sourcevalue.indexOf(EXP_MACRO_PREFIX);
		// Only the first prefix is checked, and the postfix must appear at or after it.
		if (index != -1 && sourcevalue.indexOf(EXP_MACRO_POSTFIX, index) != -1) {
			return true;
		}
		return false;
	}
	
	public boolean hasUrlMacro(String sourcevalue) {
		// URL-encoded markers are searched for only in RTF text, matching when resolve sends the
		// text to RtfLinkMacroResolver.
		boolean isrtf = StrFunc.isrtf(sourcevalue);
		if (isrtf) {
			int index = sourcevalue.indexOf(MacroResolve.EXP_MACRO_PREFIX_INURL);
			if (index != -1 && sourcevalue.indexOf(MacroResolve.EXP_MACRO_POSTFIX_INURL, index) != -1){
				return true;
			}
		}
		return false;
	}

	public String resolve(String sourcevalue,MacroDataProvider provider){
		if (sourcevalue == null || sourcevalue.length() < MacroResolve.EXP_MACRO_PREFIX.length() + MacroResolve.EXP_MACRO_POSTFIX.length()) {
			return sourcevalue; //这个值不包含任何的macro定义, 不进行处理。
		}

		// Hyperlink targets are resolved first; this calls resolve on this same instance for each
		// decoded target, and each of those calls finishes and resets its state before the outer
		// parse starts.
		if(hasUrlMacro(sourcevalue)){
			sourcevalue = RtfLinkMacroResolver.resolveMacroInRtfLink(this, sourcevalue, provider);
		}
		
		int i = sourcevalue.indexOf(MacroResolve.EXP_MACRO_PREFIX);
		if (i == -1) {
			return sourcevalue; //这个值不包含任何的macro定义, 不进行处理。
		}

		// The provider must be set before parseMacro, because the handlers read this field rather
		// than a parameter.
		setH2(provider);
		return parseMacro(sourcevalue);
	}
	
	/**
	 * 解析字符串中的宏. 
	 * 
	 * @param sourcevalue --
	 * @return --
	 */
	private String parseMacro(String sourcevalue) {
		if (sourcevalue == null || sourcevalue.length() < MacroResolve.EXP_MACRO_PREFIX.length() + MacroResolve.EXP_MACRO_POSTFIX.length()) {
			return sourcevalue; //这个值不包含任何的macro定义, 不进行处理。
		}

		next = sourcevalue.indexOf(MacroResolve.EXP_MACRO_PREFIX);
		if (next == -1) {
			return sourcevalue; //这个值不包含任何的macro定义, 不进行处理。
		}

		isRtf = isRtf(sourcevalue);

		StringBuffer result = new StringBuffer(sourcevalue.length()); //大概大小
		
		int point = 0;

		//[1] 完成头部需要处理的字符数据.
		result.append(sourcevalue.substring(point,next));

		//[2] 逐个处理macro
		String ret;
		// The finally block restores the idle state even when a handler throws, so a malformed
		// string does not leave the next call inside a half-open if.
		try {
			ret = traceMacro(sourcevalue,result);
		} finally {
			//完成一次宏解析后，必须重新设置。
			this.ignore = false;
			this.isValid = true;
			this.level = 0;
			this.stack = 0;
			this.next = 0;
			this.isRtf = false;
		}
		
		return ret;
	}

	/**
	 * @param sourcevalue
	 * @param buffer
	 */
	private String traceMacro(String sourcevalue, StringBuffer buffer) {
		while (next != -1) {
			// The search for the end marker starts after the prefix, so the '#' of '<#' can never
			// count as part of '#>'.
			int point = sourcevalue.indexOf(EXP_MACRO_POSTFIX, next + EXP_MACRO_PREFIX.length());
			if (point == -1) {//未找到宏的结束标记
				// An unterminated macro returns the whole original string, and anything already
				// built in the buffer, including earlier expansions, is dropped.
				return sourcevalue;
			}

			final String macro = sourcevalue.substring(next + EXP_MACRO_PREFIX.length(), point);
			
			next = sourcevalue.indexOf(EXP_MACRO_PREFIX, point);
			// content is the literal text between this macro's end marker and the next prefix, or
			// the end of the string; each handler decides whether to append it.
			String content = null;
			if (next == -1) {
				 content = sourcevalue.substring(point + EXP_MACRO_POSTFIX.length());
			} else {
				 content = sourcevalue.substring(point + EXP_MACRO_POSTFIX.length(), next);
			}
			
			String mymacro = macro;
			
			if (isRtf) {
				// Inside RTF the macro text may carry formatting codes; they are stripped so that
				// keyword and name matching see plain text.
				mymacro = handleRtf(macro, buffer);
			}

			int type = getMacroType(mymacro);

			switch(type){
				case TYPE_MACRO_ASSIGN:{
					handleASSIGN(mymacro,content,buffer);
					break;
				}
				case TYPE_MACRO_IF:{
					handleIF(mymacro, content, buffer);
					break;
				}
            	case TYPE_MACRO_ELSEIF:{
            		handleELSEIF(mymacro,content,buffer);
            		break;
            	}
                case TYPE_MACRO_ELSE: {
                    handleELSE(content, buffer);
                    break;
                }
                case TYPE_MACRO_ENDIF: {
                	handleENDIF(content,buffer);
                    break;
                }
                default: {
                    throw new RuntimeException("非法关键字:" + mymacro);
                }
			}//end switch
			//处理完成后,设置previous的值
			previousMacro = type;
			
			next = sourcevalue.indexOf(EXP_MACRO_PREFIX, point + EXP_MACRO_PREFIX.length());
		}//end while
		return buffer.toString();
	}
	
	/**
	 * 处理<#endif#>.
	 * @param content
	 * @param buffer
	 */
	private void handleENDIF(String content,StringBuffer buffer){
		// Pops in the reverse order of handleIF's pushes: first the stored !isValid, which gives
		// back the enclosing branch's validity, then the enclosing ignore. For '<#if
		// a#>X<#else#>Y<#endif#>Z' with a true, both pops return false, so isValid becomes true, Z
		// is appended and the result is XZ.
		isValid = !pop();//恢复到endif之前的状态
		ignore = pop();//恢复到if之前内容可见性的状态
		if (isValid){
			buffer.append(content);//判断当前条件表达式是否为真
		}
		level --;
	}
	
	/**
	 * 处理<#else#>.
	 * @param content
	 * @param buffer
	 */
	private void handleELSE(String content,StringBuffer buffer){
		// ignore is true when an earlier branch of this if was taken or the enclosing branch is
		// invalid; otherwise else is the branch taken, and it sets ignore so nothing later in the
		// block applies.
		if (ignore) {
			isValid = false;//处在ignore状态, 当前宏不应生效
        } else {
            ignore = true;
        	isValid = true;
        	buffer.append(content);
        }
	}
	
	/**
	 * 处理<#elseif#>.
	 * @param content
	 * @param buffer
	 */
	private void handleELSEIF(String macro, String content,StringBuffer buffer){
		if(previousMacro == TYPE_MACRO_ELSE) throw new RuntimeException("宏错误:在<#else#>后面不能直接跟随<#elseif#>");
		
		if (ignore){
			isValid = false;
		}else{
			// substring(6) drops the 'elseif' keyword; the rest, including any leading space, is
			// the name passed to the provider.
			macro = this.macroDataProvider.getMacroValue(macro.substring(6));
	        if (StrFunc.parseBoolean(macro,false)) {  //如果宏的值为真
	        	buffer.append(content);
				ignore = true;
				isValid = true;
	        }else{
				isValid = false;
			}
		}
	}
	
	/**
	 * 处理<#if#>.
	 * @param content
	 * @param buffer
	 */
	private void handleIF(String macro, String content, StringBuffer buffer ) {
        // Two bits are pushed per if, the outer ignore and the inverse of the outer isValid, and
        // handleENDIF pops them in reverse order.
        level ++;
        push(ignore);//保存当前ignore的状态
        push(!isValid);//保存当前if是否生效
        // When the enclosing branch is invalid, the condition is not looked up at all.
        if (isValid) { //当前if所在的分支是生效的
            
        	//通过moacro参数传入进来的, 已经是干掉了头部标记的内容, 所以不需要带上偏移量
            macro = this.macroDataProvider.getMacroValue(macro.substring(2));
        
            if (StrFunc.parseBoolean(macro,false)) {  //如果宏的值为真
            	buffer.append(content);
				ignore = true;
				isValid = true;
            }else{ //条件宏为假
            	// ignore stays false, so a later elseif or else of this block can still be taken.
            	ignore = false;
				isValid = false;
            }
        } else { //父级分支无效，本层的elseif和else也都不执行
        	// With ignore set and isValid cleared, every branch of this nested block, its else
        	// included, is skipped until the matching endif.
        	ignore = true;
        	isValid = false;
        }
    }
    
	/**
	 * 处理<#=#>.
	 * @param content
	 * @param buffer
	 */
    private void handleASSIGN(String macro,String content,StringBuffer buffer){
    	// In an invalid branch both the value and the text after it are dropped.
    	if (isValid){
	    		//通过moacro参数传入进来的, 已经是干掉了头部标记的内容, 所以不需要带上偏移量
	    		macro = this.macroDataProvider.getMacroValue(macro.substring(1));
	    		// A missing value, or the literal text null, inserts nothing but keeps the
	    		// following text.
	    		if (macro == null || "null".equals(macro)){//检测null指针
	                buffer.append(content);
	                return;
	            }
	    		if (StrFunc.isrtf(macro)){
		            //转换macro返回的要插入的rtf字符串
	    			try {
	    				// An RTF value is flattened to plain text; if that conversion throws, the
	    				// trace is printed and the raw value is kept.
	    				macro = RtfUtil.rtf2text(macro);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	            }
	    		if (isRtf){
	    			// When the source is RTF, the value is escaped with chineseToRtf so that
	    			// braces, backslashes and non-ASCII bytes become RTF escapes.
	    			macro = chineseToRtf(macro);
	            }
	    		if (macro != null && !"null".equals(macro)) {
	    			buffer.append(macro);
	            }
	            buffer.append(content);
    	}
    }

    /**
     * 返回宏的类型.
     * 
     * @param macro
     *            --
     * @return --
     */
    private int getMacroType(String macro) {
    	int len = macro.length();
    	// Valid forms are tested first: =, if and elseif need text after the keyword, while else
    	// and endif need an exact length. 'elseif' does not start with 'if', so those two tests
    	// never overlap. The later checks all throw and only choose the error message.
    	if (len > 1 && macro.charAt(0) == '=') return TYPE_MACRO_ASSIGN;
    	if (len > 2 && macro.substring(0,2).equalsIgnoreCase(EXP_MACRO_IF)) return TYPE_MACRO_IF;
    	if (len > 6 && macro.substring(0,6).equalsIgnoreCase(EXP_MACRO_ELSEIF)) return TYPE_MACRO_ELSEIF;
    	if (len == 4 && macro.substring(0, 4).equalsIgnoreCase(EXP_MACRO_ELSE)) return TYPE_MACRO_ELSE;
    	if (len == 5 && macro.substring(0, 5).equalsIgnoreCase(EXP_MACRO_ENDIF)) return TYPE_MACRO_ENDIF;
    	if (len == 0) throw new RuntimeException("宏错误：宏标记内部不能为空:" + 
                    EXP_MACRO_PREFIX + EXP_MACRO_POSTFIX);
    	if (len == 1 && macro.charAt(0) == '=') throw new RuntimeException("宏错误：赋值宏的表达式不能为空:" + 
                    EXP_MACRO_PREFIX + "=" + EXP_MACRO_POSTFIX);
    	if (len == 2 && macro.substring(0, 2).equalsIgnoreCase(EXP_MACRO_IF)) throw new RuntimeException("宏错误：条件宏的表达式不能为空:" + 
                    EXP_MACRO_PREFIX + EXP_MACRO_IF + EXP_MACRO_POSTFIX);
    	if (len == 6 && macro.substring(0, 6).equalsIgnoreCase(EXP_MACRO_ELSEIF)) throw new RuntimeException("宏错误：条件宏" + EXP_MACRO_PREFIX + 
                EXP_MACRO_ELSEIF + EXP_MACRO_POSTFIX + "的表达式不能为空");
    	if (len > 4 && macro.substring(0, 4).equalsIgnoreCase(EXP_MACRO_ELSE)) throw new RuntimeException("宏错误：条件宏的不应包含表达式:" + 
                    EXP_MACRO_PREFIX + macro + EXP_MACRO_POSTFIX);
        if (len > 5 && macro.substring(0, 5).equalsIgnoreCase(EXP_MACRO_ENDIF)) throw new RuntimeException("宏错误：条件宏的不应包含表达式:" + 
                    EXP_MACRO_PREFIX + macro + EXP_MACRO_POSTFIX);
        throw new RuntimeException("宏错误：非法关键字:" + macro);
    }

    /**
     * 处理RTF文件的宏.
     * @param macro
     * @param buffer
     * @return
     */
	private String handleRtf(String macro, StringBuffer buffer) {
		StringBuffer temp = new StringBuffer();
		int len = macro.length();
		for (int i = 0 ; i < len; i ++){
			final char c = macro.charAt(i);
			if (c != '\\'){
				temp.append(c);
			}else{
				char next = 0;
				if (i < len -1){//“\”不应是最后一个字符
					next = macro.charAt(i+1);
				}
			
				if(next == '\\' || next == '{' || next == '}'){
					temp.append(next);
					i ++;
					continue;
				}else if(next == '\'' && i + 7 < len){
					temp.append(hexToChinese(macro.charAt(i+2),
												macro.charAt(i+3),
												macro.charAt(i+6),
												macro.charAt(i+7)));
					i = i + 7;
					continue;
				}else{//处理其它rtf格式的行为与操作
					// Skips up to the next space, or up to the next backslash or brace. If none
					// follows, only the backslash is dropped and the letters of the control word are kept.
					for (int j=i+1; j < len; j ++){
						if (macro.charAt(j) == ' '){
							i = j;
							break;
						}
						if (macro.charAt(j) == '\\' || macro.charAt(j) == '{' || macro.charAt(j) == '}'){
							i = j - 1;
							break;
						}
					}
					continue;
				}
			}
		}
		return temp.toString();
	}

	/**
	 * 把两个连续的16进制数转化成中文字符.
	 * @param h1
	 * @param l1
	 * @param h2
	 * @param l2
	 * @return
	 */
	private String hexToChinese(char h1,char l1,char h2,char l2){
		byte b[] = new byte[2];
		
		// Each pair of digits forms one byte: '4' and '1' give (4<<4)|1 = 0x41.
		b[0] = (byte)((hexToDec(h1) << 4) | hexToDec(l1));
		b[1] = (byte)((hexToDec(h2) << 4) | hexToDec(l2));
		
		try{
			// Both bytes are decoded together as GBK, which encodes a Chinese character as a
			// two-byte sequence.
			return new String(b,"GBK");
		}catch(UnsupportedEncodingException e){
			throw new RuntimeException("MacroUtil:hexToChinese:" +
					"无法使用GBK编码"); 
		}
	}
	
	/**
	 * 16进制数到10进制数的转换.
	 * @param ch
	 * @return
	 */
	private int hexToDec(char ch){
		//'0'-'9' 
		if (ch >= 0x30 && ch <= 0x39){
			return ch - 0x30;
		}else if (ch >= 0x61 && ch <= 0x68){ // a...f
			return ch - 0x61 + 10;
		}else if (ch >= 0x41 && ch <= 0x48){ //A...F
			return ch - 0x41 + 10;
		}
		return -1;
	}
	
	/**
	 * 把macro返回的字符，转换成可插入的rtf字串。
	 * 一般支持GBK,GBK2312中的正常字符，：\,},{
	 * 不支持字符\t,\r,\n
	 * @param sourcevalue
	 * @return
	 */
	protected String chineseToRtf(String sourcevalue){
		StringBuffer temp = new StringBuffer(sourcevalue.length()*4);
		byte bytevalue[] = null;
		
		try{
			bytevalue = sourcevalue.getBytes("GBK");
		}catch(UnsupportedEncodingException e){
			throw new RuntimeException("MacroUtil:chineseToRtf:" +
					"无法使用GBK编码"); 
		}
		int len = bytevalue.length;
		for(int i=0;i < len ; i ++ ){
		//低128的字符转换成\c
			if (bytevalue[i] > 0  && bytevalue[i] < 0x80){
				if (bytevalue[i] == '\\' || bytevalue[i] == '{' ||
						bytevalue[i] == '}'){
					temp.append('\\');
				}
				temp.append((char)bytevalue[i]);
			}else{//大于128的字符转换成\'hc all一个字节
				temp.append("\\'");
				// The & 0xF0 mask removes the sign extension of the byte, keeping the index
				// between 0 and 15.
				temp.append(hexdigits[(bytevalue[i] & 0xF0) >> 4]); 
				temp.append(hexdigits[bytevalue[i] & 0x0F]);
			}
		}
		return temp.toString();
	}
	
	/**
	 * 检查字串是否是rtf格式的，
	 * 目前只是根据字符串的长度和开头几个字符来判断。
	 * @param sourcevalue
	 * @return
	 */
	protected boolean isRtf(String sourcevalue){
		final int len = sourcevalue.length(); 
		// Detection needs more than 50 characters and the {\rtf header, so shorter RTF is treated
		// as plain text.
		if (len > 50){
			if (sourcevalue.startsWith("{\\rtf")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 由于if..endif嵌套层数最多是16层, 因此int堆栈就可以满足要求.
	 * 每个if..endif有两位空间(16个))
	 * 其中的第一位为ignore的值，
	 * 第二位表示if的条件表达式的值.
	 * @param value
	 */
	private void push(boolean value){
		// Shifts the stack left and puts the value in bit 0, so pop returns values last-in
		// first-out; with two bits per if, an int holds 16 levels.
		stack = (stack << 1) | (value ? 1 : 0);
	}
	
	private boolean pop(){
		// Reads bit 0 and then shifts right; on an empty stack it returns false.
		boolean value = (stack & 1) != 0; 
		stack >>= 1;
		return value;
	}
}
