/*
 * Forecasts the next value of a series by fitting a least-squares straight line over x = 1, 2,
 * ..., length and evaluating it at length + 1. PolyCurve forms the normal equations and solves
 * them with Equations.solver, storing the intercept and slope in parameter for calcY to reuse.
 * nextValue feeds each previous forecast back into the stored series after the first call, so
 * successive calls extend the line step by step. evaluate averages squared one-step misses over
 * the later half of a series, and tag carries the outcome to getErrorMsg.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;

public class Predict_PolyOne extends Predictimpl {

    public static final String NAME = "PolyOne";

    public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_polyone.CAPTION", "一次多项式预测模型");

    private double values[];

    private int predictTimes;

    private double predictValue;

    /**
     * Intercept then slope. Every solve overwrites these, including solves made while evaluate
     * runs.
     */
    private double[] parameter = new double[2];

    /**
     * Uses the same 1-based x as the fit, where x = 1 is the first point. With the initial zeros
     * it returns 0.
     */
    public double calcY(double x) {
        double result = 0.0;
        for (int i = 0; i < 2; i++) {
            result += parameter[i] * Math.pow(x, i);
        }
        return result;
    }

    public double nextValue() {
        // From the second call on, the last forecast is appended as a new data point in a fresh,
        // longer array.
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = PolyCurve(values, 1);
        return predictValue;
    }

    public void setSeasonLength(int value) {
    }

    public void setValues(double[] values) {
        this.values = values;
        predictTimes = 0;
    }

    public boolean supportCalcY() {
        return true;
    }

    public String getCaption() {
        return CAPTION;
    }

    @Override
    public String getName() {
        return NAME;
    }

    private int tag = 2; /** 0：数据太少；1：输入值和模型的不配；2：正常*/

    public String getErrorMsg() {
        if (tag == 0)
            return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE", "输入数据过少");
        else if (tag == 1)
            return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH", "输入数据和模型不匹配,请重新选择模型");
        else
            return I18N.getString("UTIL.COMMON.NORMAL", "正常");
    }

    @Override
    public double evaluate(double[] historyDataY, int seasonL) {
        int datasize = historyDataY.length; //历史数据的个数
        // Tests prefixes of length n = half the series up to length-2 against the value that
        // follows each prefix. For 6 values, j runs 3..4 and the divisor is 6-1-3 = 2. For 1 or 2
        // values the divisor is 0, giving NaN.
        int n = datasize / 2;
        double sum = 0.0;
        double Temp[] = new double[datasize], res[] = new double[datasize];
        for (int i = 0; i < datasize; i++) {
        	res[i] = 0.0;
        }
        int i, j;
        double temp;

        for (j = n; j < datasize - 1; j++) {
            Temp = new double[j];
            for (i = 0; i < j; i++) {
                Temp[i] = historyDataY[i];
            }
            temp = PolyCurve(Temp, 1);
            res[j] = Math.pow(temp - historyDataY[j], 2.0);
            sum = sum + res[j];
        }
        return sum / (double) (datasize - 1 - n);
    }

    private double PolyCurve(double[] xx, int n) {
        int datasize = xx.length;
        // A line needs at least two points.
        if (datasize == 0 || datasize == 1) {
            tag = 0;
            return Double.NaN;
        }
        int i = 0, j = 0, k = 0;
        int maxPolyOrder = n + 1; //多项式维度
        //增广矩阵
        double[][] C = new double[maxPolyOrder][maxPolyOrder]; //线性方程组系数
        double[] D1 = new double[maxPolyOrder]; //常数项
        double[][] A = new double[datasize][n + 1]; //虚拟自变量降幂矩阵 除常数项外,都是自变量原始值的降幂运算.这些值都放在矩阵A里
        double[] b = new double[datasize]; //因变量
        double result = 0.0;

        //初始化 B
        for (i = 0; i < datasize; i++) {
            b[i] = xx[i];
        }
        //计算 A
        for (j = 0; j < n + 1; j++) {
            // Column 0 is the constant 1 and column 1 is the 1-based position i+1, since the loop
            // multiplies once for j = 1.
            for (i = 0; i < datasize; i++) {
                if (j == 0) { //常数项
                    A[i][j] = 1.0;
                }
                else {
                    int t = j;
                    A[i][j] = 1.0;
                    while (t > 0 && t < n + 1) {
                        A[i][j] = A[i][j] * (i + 1);
                        t--;
                    }
                }
            }
        }

        //D=AT*B(D1)
        for (i = 0; i < n + 1; i++) {
            D1[i] = 0.0;
            for (j = 0; j < datasize; j++) {
                D1[i] = A[j][i] * b[j] + D1[i];
            }
        }
        //C=AT*A
        for (i = 0; i < n + 1; i++) {
            for (j = 0; j < n + 1; j++) {
                C[i][j] = 0.0;
                for (k = 0; k < datasize; k++) {
                    C[i][j] = A[k][i] * A[k][j] + C[i][j];
                }
            }
        }

        //求方程组C*X=D1的解
        if ((parameter = Equations.solver(C, D1)) == null) {
            tag = 1;
            return Double.NaN;
        }
        //预测值
        tag = 2;
        result = 0.0;
        for (i = 0; i < n + 1; i++) {
            // For values {2,4,6}: C = [[3,6],[6,14]] and D1 = [12,28]. Solving gives intercept 0
            // and slope 2, so the forecast at x = 4 is 8.
            result += parameter[i] * Math.pow(datasize + 1, i);
        }
        return result;
    }
}
