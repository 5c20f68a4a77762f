/*
 * Forecasts one step ahead by regressing each difference y[i+1]-y[i] on minus the mean of that
 * pair and a constant, then extrapolating from the last value. setValues stores the series and
 * resets the step count. nextValue predicts once per call, and from the second call on it first
 * appends its previous prediction. evaluate scores the predictor on growing prefixes, and
 * getErrorMsg reads the tag left by the latest prediction.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_Gray extends Predictimpl{
    public static final String NAME = "Gray";

    public static final String CAPTION = I18N.getString(
            "com.mellavex.predict.impl.predict_gray.CAPTION", "灰色预测模型") 
            /*灰色预测模型 */;

    private double[] values;

    private int predictTimes;

    private double predictValue;

    /**
     * Result of the last grayPredict: 0 for too few values, 1 for no usable solution, 2 for
     * normal.
     */
    private int tag = 2;

    @Override
    public double calcY(double x) {
        return Double.NaN;
    }

    @Override
    public double nextValue() {
        // Later calls copy into a one-longer array, so the caller's array is not written, then
        // append the last prediction.
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = grayPredict(values);
        return predictValue;

    }

    @Override
    public void setSeasonLength(int value) {
    }

    @Override
    public void setValues(double[] values) {
        this.values = values;
        predictTimes = 0;
    }

    @Override
    public boolean supportCalcY() {
        return false;
    }

    @Override
    public String getName() {
        return "Gray";
    }

    @Override
    public String getCaption() {
        return CAPTION;
    }

    @Override
    public String getErrorMsg() {
        if (tag == 0) {
            return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE","输入数据过少");
        } else if (tag == 1) {
            return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH","输入数据和模型不匹配,请重新选择模型");
        } else {
            return I18N.getString("UTIL.COMMON.NORMAL","正常");
        }
    }

    @Override
    public double evaluate(double[] historyDataY, int seasonL) {

        int datasize = historyDataY.length;
        int n = datasize / 2;
        double sum = 0;
        double[] Temp = new double[datasize];
        double[] res = new double[datasize];
        int i;
        for (i = 0; i < datasize; i++) {
            res[i] = 0;
        }
        double temp;
        // Each j from half the length to length-2 fits the first j values and squares the miss
        // against value j. Length 6 gives j = 3 and 4 and divides by 2.
        for (int j = n; j < datasize - 1; j++) {
            for (i = 0; i < j; i++) {
                Temp[i] = historyDataY[i];
            }
            temp = grayPredict(Arrays.copyOf(Temp, j));
            res[j] = Math.pow((temp - historyDataY[j]), 2);
            sum += res[j];
        }

        return sum / (datasize - 1 - n);
    }

    private double grayPredict(double[] historyDataY) {
        int datasize = historyDataY.length;
        this.tag = 2;

        if (datasize <= 2) {
            this.tag = 0;
            return Double.NaN;
        }

        int i = 0;
        int j = 0;
        int k = 0;
        double result = 0.0;
        double[] b = new double[datasize];
        double[] D1 = new double[2];
        double[][] A = new double[datasize][2];
        double[][] C = new double[2][2];
        // Only rows 0..datasize-2 are filled and summed; A[datasize-1] and b[datasize-1] stay zero
        // and unused.
        for (i = 0; i < datasize - 1; i++) {
            A[i][0] = -0.5 * (historyDataY[i] + historyDataY[i + 1]);
            A[i][1] = 1;
        }
        for (i = 0; i < datasize - 1; i++) {
            b[i] = historyDataY[i + 1] - historyDataY[i];
        }
        // D1 = A^T b and C = A^T A give the two normal equations whose solution is x.
        for (i = 0; i < 2; i++) {
            D1[i] = 0;
            for (j = 0; j < datasize - 1; j++) {
                D1[i] = A[j][i] * b[j] + D1[i];
            }
        }
        for (i = 0; i < 2; i++) {
            for (j = 0; j < 2; j++) {
                C[i][j] = 0;
                for (k = 0; k < datasize - 1; k++) {
                    C[i][j] = A[k][i] * A[k][j] + C[i][j];
                }
            }
        }
        double[] x = Equations.solver(C, D1);
        // The forecast is (2*x[1] + (2-x[0])*last)/(2+x[0]). A null result, or 2+x[0] within 1e-6
        // of zero, returns NaN with tag 1. For x = [0, 1] and last 5 it gives 6.
        if (x != null && !(Math.abs(2 + x[0]) < 0.000001)) {
            result = (1 / (2 + x[0])) * (2 * x[1] + (2 - x[0]) * historyDataY[datasize - 1]);
        } else {
            this.tag = 1;
            return Double.NaN;
        }

        return result;
    }
}
