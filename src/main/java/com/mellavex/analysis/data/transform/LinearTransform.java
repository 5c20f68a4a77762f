/*
 * Maps x to intercept + slop * x, with both coefficients fixed at construction; for slop 2 and
 * intercept 3, x = 5 gives 13.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.analysis.data.Transform;
import com.mellavex.util.i18n.I18N;

public class LinearTransform implements Transform {
    private double slop;

    private double intercept;

    public LinearTransform(double slop, double intercept) {
        this.slop = slop;
        this.intercept = intercept;
    }

    /**
     * @see com.mellavex.analysis.data.Transform#transform(Object x)
     */
    public Object transform(Object x) {
        // Unboxes a Double and reboxes the primitive result; a null argument throws
        // NullPointerException and any other type throws ClassCastException.
        if (x == null)
            throw new NullPointerException(I18N.getString("com.mellavex.analysis.data.transform.exponentialtransform.nullpointerexception", "参数为空指针，无法进行计算。"));
        return new Double(transform(((Double) x).doubleValue()));
    }

    public double transform(double x) {
        return intercept + slop * x;
    }

}
