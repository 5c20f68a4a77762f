/*
 * Rescales a value linearly so that min maps to 0 and max to 1; for example, min 10, max 30 and x
 * 25 give 0.75. Values outside the interval are not clamped, so they land below 0 or above 1.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.analysis.data.Transform;
import com.mellavex.util.i18n.I18N;

public class UnitTransform implements Transform {

    private double min;

    private double max;

    public UnitTransform(double min, double max) {
        // Rejecting NaN bounds and then min >= max keeps the divisor max - min positive, so
        // transform never divides by zero or flips the order of values.
        if (Double.isNaN(min) || Double.isNaN(max)) {
            throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.transform.unittransform.illegal0", "传入的数值参数为NaN, 无法进行计算。"));
        }
        if (min >= max) {
            throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.transform.unittransform.illegal1", "传入的原始数据区间的最小值小于或者等于最大值，无法进行计算；原始数据区间的最小值应该小于最大值。"));
        }
        this.min = min;
        this.max = max;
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
        return (x - min) / (max - min);
    }

}
