package com.mellavex.analysis.data.fit;

import com.mellavex.analysis.data.Fitting;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

/**
 * Fills NaN gaps by a natural cubic spline through the known points, using array indices as x.
 * Gaps before the first or after the last known point are extrapolated by the straight line of the
 * nearest two known points, as LineFitting does; with only two known points the fit is that line.
 */
public class CubeSplineFitting extends AbstractFitting implements Fitting {
    public double[] fit(double[] x, Object param) {
        if (x == null) return new double[0];
        int cnt = countKnown(x);
        double[] y = new double[x.length];
        if (cnt < 3 || cnt == x.length) {
            // No curve through fewer than three points: the line fit covers two, a copy the rest.
            return cnt == 2 ? new LineFitting().fit(x, param) : x.clone();
        }
        double[] xData = new double[cnt];
        double[] yData = new double[cnt];
        int index = 0;
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                xData[index] = i;
                yData[index++] = x[i];
            }
        }
        PolynomialSplineFunction spline = new SplineInterpolator().interpolate(xData, yData);
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                y[i] = x[i];
            } else if (i < xData[0]) {
                y[i] = yData[0] + (yData[1] - yData[0]) * (i - xData[0]) / (xData[1] - xData[0]);
            } else if (i > xData[cnt - 1]) {
                y[i] = yData[cnt - 2] + (yData[cnt - 1] - yData[cnt - 2]) * (i - xData[cnt - 2]) / (xData[cnt - 1] - xData[cnt - 2]);
            } else {
                y[i] = spline.value(i);
            }
        }
        return y;
    }
}
