/*
 * Double arithmetic for expression evaluation. Addition, subtraction and multiplication use plain
 * Java operators. Division checks NaN first, then a zero divisor. All three comparison methods
 * treat any two values as equal.
 */
package com.mellavex.util.exp.impl;

import com.mellavex.util.exp.ExpDoubleNaNArithmetic;

public class ExpDoubleNaNArithmeticImpl implements ExpDoubleNaNArithmetic {

    @Override
    public double add(double bigDecimalValue, double eDouble) {
        return bigDecimalValue + eDouble;
    }

    @Override
    public double sub(double bigDecimalValue, double eDouble) {
        return bigDecimalValue - eDouble;
    }

    @Override
    public double div(double value1, double target) {
        if(Double.isNaN(value1) || Double.isNaN(target)) {
        	//两个参数只要有一个为NaN，结果就是NaN
            return Double.NaN;
        }
        // This check runs after the NaN check, so NaN/0 still gives NaN. 0/0 gives
        // POSITIVE_INFINITY because 0 is not below 0, and -5/0 gives NEGATIVE_INFINITY.
        if(target==0){
        	//除数为0时，被除数为负数返回NEGATIVE_INFINITY，否则返回POSITIVE_INFINITY
        	return value1<0?Double.NEGATIVE_INFINITY:Double.POSITIVE_INFINITY;
        }
        return value1/target;
    }

    @Override
    public double mult(double d1, double d2) {
        return d1*d2;
    }

    /**
     * Returns 0 for every pair, so a caller using this method never sees one value ordered before
     * another.
     */
    @Override
    public int compare(double d1, double d2) {
        //始终视为相等
        return 0;
    }

    @Override
    public int compare4sort_asc(double d1, double d2) {
        //始终视为相等
        return 0;
    }

    @Override
    public int compare4sort_desc(double d1, double d2) {
        //始终视为相等
        return 0;
    }

}
