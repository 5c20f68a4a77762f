/*
 * Fills NaN entries of a series by linear interpolation against array index, and copies known
 * entries unchanged. Before the first or after the last known point it extrapolates the line
 * through the nearest two known points. For {NaN, 2, NaN, 6} the known points are (1,2) and (3,6),
 * giving {0, 2, 4, 6}.
 */
package com.mellavex.analysis.data.fit;

import com.mellavex.analysis.data.Fitting;

public class LineFitting extends AbstractFitting implements Fitting {
    public double[] fit(double[] x, Object param) {
        if (x == null) return new double[0];
        int cnt = 0;
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                cnt++;
            }
        }
        // With fewer than two known points no line can be drawn, and with no NaN nothing needs
        // filling, so a plain copy is returned.
        if (cnt < 2 || cnt == x.length) {
            System.arraycopy(x, 0, y, 0, x.length);
            return y;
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
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                y[i] = x[i];
            } else {
                if (i < xData[0]) {
                    y[i] = yData[0] + (yData[1] - yData[0]) * (i - xData[0]) / (xData[1] - xData[0]);
                } else if (i > xData[cnt - 1]) {
                    y[i] = yData[cnt - 2] + (yData[cnt - 1] - yData[cnt - 2]) * (i - xData[cnt - 2]) / (xData[cnt - 1] - xData[cnt - 2]);
                } else {
                    int j = 0;
                    for (j = 0; j < cnt; j++) {
                        // Here i lies strictly between the first and last known index, so the loop
                        // breaks before j reaches cnt - 1 and j + 1 stays in range.
                        if (i >= xData[j] && i < xData[j + 1]) {
                            break;
                        }
                    }
                    y[i] = yData[j] + (yData[j + 1] - yData[j]) * (i - xData[j]) / (xData[j + 1] - xData[j]);
                }
            }
        }
        return y;
    }
}
