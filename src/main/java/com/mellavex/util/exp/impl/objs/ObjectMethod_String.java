/*
 * Supplies the built-in methods available on string values in expressions. Each public _exp_
 * method is picked up by ObjectMethod_Object under its upper-cased name without the prefix, so
 * expression calls match regardless of case. Each receives the host string, the call node whose
 * children are the argument expressions, and the evaluation helper. Most handlers return null or
 * -1 instead of throwing on a null host or out-of-range positions.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.StrFunc;

public final class ObjectMethod_String
{
	/**
	 * eg: "{0}-{1}".format("aa","bb")
	 * 
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 */
	public static final String _exp_format(String o, ExpressionNode node, ExpEvaluateHelper h)
	{
		int len = node.getNodeCount();
		// Every argument node is evaluated in order, and position i fills placeholder {i}.
		Object[] objArray = new Object[len];
		for (int i = 0; i < len; i++)
			objArray[i] = node.getNode(i).evaluateObject(h);
		return StrFunc.formatter(o, objArray);
	}

	public static final String _exp_getpinyin(String o, ExpressionNode node, ExpEvaluateHelper h)
	{
		// Takes no arguments, so it can also be read as a property: .pinyin reaches it through the
		// GET-prefixed lookup.
		return StrFunc.getPyString(o);
	}

	/**
	 * 
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 */
	public static final boolean _exp_isInt(String o, ExpressionNode node, ExpEvaluateHelper h)
	{
		return StrFunc.isLong(o);
	}

	public static final boolean _exp_isDouble(String o, ExpressionNode node, ExpEvaluateHelper h)
	{
		return StrFunc.isdouble(o);
	}
	/**
	 *eg: "aaa".test("\\d{3}")
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 */
	public static final boolean _exp_test(String o,ExpressionNode node,ExpEvaluateHelper h){
		// String.matches requires the whole string to match, so "a1".test("\\d") is false.
		String regex=node.getNode(0).evaluateString(h);
		return o.matches(regex);
	}

	/**
	 *eg: "aaa".match("\\d{3}")
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 */
	public static final boolean _exp_match(String o,ExpressionNode node,ExpEvaluateHelper h){
		// Same whole-string matching as test, not a search for a substring.
		return _exp_test(o, node, h);
	}
	
	/**
	 *eg: "aaa".getlength()
	 */
	public static final int _exp_getlength(String o,ExpressionNode node,ExpEvaluateHelper h){
		// Also reachable as the property .length, because data lookups try GETLENGTH first.
		return o==null?0:o.length();
	}
	/**
	 *eg: "aaa".indexOf("a")
	 */
	public static final int _exp_indexOf(String o,ExpressionNode node,ExpEvaluateHelper h){
		// A null host or a null search text both give -1, the same as "not found".
		if(o==null)
			return -1;
		String sub=node.getNode(0).evaluateString(h);
		if(sub==null)
			return -1;
		return o.indexOf(sub);
	}
	
	public static final String _exp_substring(String o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		long from=node.getNode(0).evaluateInt(h);
		if(node.getNodeCount()<2){
			//only one parameter
			return (from>=0 && from<o.length())?o.substring((int)from):null;
		}
		long to=node.getNode(1).evaluateInt(h);
		// Out-of-range or reversed bounds give null instead of an exception, e.g.
		// "abcdef".substring(1,3) is "bc" but substring(3,1) is null.
		return (from>=0&&from<=to && to<=o.length())?o.substring((int)from,(int)to):null;
	}
	
	public static final String _exp_left(String o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		long cnt=node.getNode(0).evaluateInt(h);
		// The count is clamped to the length, so "abc".left(5) is "abc"; a negative count gives
		// null.
		return cnt>=0?o.substring(0,(int)Math.min(cnt,o.length())):null;
	}
	public static final String _exp_right(String o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		long cnt=node.getNode(0).evaluateInt(h);
		// Keeps the last cnt characters: "abc".right(2) starts at max(0,3-2)=1 and gives "bc"; a
		// count beyond the length returns the whole string.
		return o.substring((int)Math.max(0,o.length()-cnt));
	}
	//Ensure input start with xx end with yy
	public static final String _exp_ensureStartEndWith(String o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		String a=node.getNode(0).evaluateString(h);
		// With a single argument, the same text is used for both the start and the end.
		String b=node.getNodeCount()>=2?node.getNode(1).evaluateString(h):a;
		return StrFunc.ensureStartEndWith(o, a, b);
	}
	//Ensure input not start with xx not end with yy
	public static final String _exp_ensureNotStartEndWith(String o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		String a=node.getNode(0).evaluateString(h);
		// With a single argument, the same text is used for both the start and the end.
		String b=node.getNodeCount()>=2?node.getNode(1).evaluateString(h):a;
		return StrFunc.ensureNotStartEndWith(o, a, b);
	}
	
}
