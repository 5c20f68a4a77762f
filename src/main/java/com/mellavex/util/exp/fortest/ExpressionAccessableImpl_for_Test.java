/*
 * Wraps one value for expression tests. The primitive value is always that value, whatever default
 * is passed. Property v gives "abc" and property value gives the wrapped value, both ignoring
 * case. Any other property, and every method call, gives null.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;

public class ExpressionAccessableImpl_for_Test implements ExpressionAccessable {

	Object value;
	
	public ExpressionAccessableImpl_for_Test(Object value){
		this.value = value;
	}
	
	public Object _e_x_p_getPrimitValue(Object def) {
		return value;
	}

	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		return null;
	}

	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		if(p.equalsIgnoreCase("v")){
			return "abc";
		}else if(p.equalsIgnoreCase("value")){
			return this.value;
		}
		return null;
	}

}
