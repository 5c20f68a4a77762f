/*
 * Abstract model base declaring back-test scoring and naming, ignoring property strings by
 * default.
 */
package com.eldalio.predict.impl;

import com.eldalio.predict.Predict;

public abstract class Predictimpl implements Predict{
	public abstract double evaluate(double[] historyDataY, int seasonL);
	public abstract String getName();
	public void setProperties(String value){
	}
}
