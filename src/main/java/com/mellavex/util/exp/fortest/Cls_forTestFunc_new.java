/*
 * Implements ExpressionAccessable for tests. _init_ stores a parameter array that getparam later
 * reads by index. Method calls are handed to ObjectMethod_Object.evalObjectMethod with this object
 * as the target. Property lookup and the primitive value always return null.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;

import java.lang.reflect.Array;

public class Cls_forTestFunc_new implements ExpressionAccessable
{
   public Cls_forTestFunc_new()
   {
   }

   public void _init_(Object params)
   {
      this.initparams = params;
   }

   /**
    * Requires _init_ to have run with an array. Array.get works on primitive arrays too, but it
    * throws if initparams is null, is not an array, or the index is out of range.
    */
   public Object getparam(int index)
   {
      return Array.get(initparams, index);
   }

   public B_forTestObjectExp getb()
    {
      return b;
    }

	/**
	 * Builds a new B_forTestObjectExp with dd scaled by i; the shared b field is not changed.
	 */
	public B_forTestObjectExp getb(long i) {
                B_forTestObjectExp r = new B_forTestObjectExp();
                r.dd *= i;
                return r;
        }

	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h)
	{
		    return ObjectMethod_Object.evalObjectMethod(this, m, node, h);
	}

	public Object _e_x_p_getPrimitValue(Object def)
	{
		return null;
	}

	public Object _exp_getProperty(String prop, ExpEvaluateHelper h)
	{
    	return null;
   	}
   
   public B_forTestObjectExp b = new B_forTestObjectExp();
   
   private Object initparams;

}
