/*
 * Answers macro lookups from a fixed table of expression strings, returning a set result for each
 * exact match and a fallback string for anything else.
 */
package com.mellavex.util.macro;

class ExpMacroHelperImpl implements MacroDataProvider {
	public String getMacroValue(String macro){
		// Only this first key ignores case; a null macro throws NullPointerException here.
		if(macro.equalsIgnoreCase("something")){
			return "【EXP】";
		}else if(macro.equals("(A>B)")){
			return "true";
		}else if(macro.equals("(A<B)")){
			return "false";
		}else if(macro.equals("(A=B)")){
			return "false";
		}else if(macro.equals("(B>C)")){
			return "false";
		}else if(macro.equals("(B=C)")){
			return "true";
		}else if(macro.equals("(B<C)")){
			return "false";
		}else if(macro.equals("(D=\"english 美女{\\转义\\}\")")){
			return "true";
		}else if(macro.equals("CHINESE")){
			return "english 中文{\\转义\\}";
		}else if(macro.equals("100")){
			return "100";
		}else{
			return "【未知表达式】";
		}
	}
}
