/*
 * Forecasts the next point with a least-squares straight line over the positions 1..n, evaluated
 * at position n+1. setValues stores the series and resets the step count, and each nextValue fits
 * once, appending its previous prediction before every call after the first. Each fit stores its
 * two coefficients for calcY. evaluate refits on growing prefixes, so calcY follows the last fit.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_PolyOne extends Predictimpl {
    public static final String NAME = "PolyOne";
    
    public static final String CAPTION = I18N.getString(
            "com.mellavex.predict.impl.predict_polyone.CAPTION", "一次多项式预测模型") 
            /*一次多项式预测模型 */;

    private double[] values;

    private int predictTimes;

    private double predictValue;
    
    /**
     * Intercept then slope, zero until the first fit.
     */
    private double[] parameter = new double[2];
    
    private int tag = 2;
    
    @Override
    public double calcY(double x) {
        double result = 0.0;
        for (int i = 0; i < 2; i++) {
            result += parameter[i] * Math.pow(x, i);
        }
        return result;
    }

    @Override
    public double nextValue() {
        // Appended predictions lie on the fitted line, so later fits keep the same line and step
        // along it: [1, 3, 5] gives 7, then 9.
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = PolyCurve(values,1);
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
        return true;
    }

    @Override
    public String getCaption() {
        return CAPTION;
    }

    @Override
    public String getName() {
        return "PolyOne";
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

    //先取一评估公式进行评估
    @Override
    public double evaluate(double[] historyDataY, int seasonL) {
        int datasize = historyDataY.length;
        int n = datasize/2;
        double sum = 0;
        double[] Temp = new double[datasize];
        double[] res = new double[datasize];
        int i;
        for(i=0;i<datasize;i++){
            res[i]=0;
        }
        double temp;
        // Each j from half the length to length-2 fits a line to the first j values and squares
        // the miss against value j. Length 4 gives only j = 2 and divides by 1.
        for (int j=n;j<datasize-1;j++) {
            for(i=0;i<j;i++){
                Temp[i]=historyDataY[i];
            }
            temp = PolyCurve(Arrays.copyOf(Temp, j),1);
            res[j]=Math.pow((temp-historyDataY[j]), 2);
            sum +=res[j];
        }

        return sum/(datasize-1-n);
    }
    
    private double PolyCurve(double[] xx,int n){
        int datasize = xx.length;
        this.tag = 2;
        // Two points are the minimum, and fewer gives NaN with tag 0. With exactly two points the
        // line passes through both.
        if (datasize == 0 || datasize == 1) {
            this.tag = 0;
            return Double.NaN;
        }
        
        int i = 0;
        int j = 0;
        int k = 0;
        int maxPolyOrder = n+1;
        double[][] C = new double[maxPolyOrder][maxPolyOrder];
        double[] D1 = new double[maxPolyOrder];
        double result = 0.0;
        double[][] A = new double[datasize][n+1];
        double[] b = new double[datasize];

        for (i = 0; i < datasize; i++) {
            b[i] = xx[i];
        }

        // A[i][0] = 1 and A[i][1] = i+1, so point i sits at x = i+1.
        for (j = 0; j < n+1; j++) {
            for (i = 0; i < datasize; i++) {
                if (j == 0) {
                    A[i][j] = 1;
                }
                else {
                    int t = j;
                    A[i][j] = 1;
                    while (t > 0 && t < n+1) {
                        A[i][j] = A[i][j] * (i + 1);
                        t--;
                    }
                }
            }
        }

        for (i = 0; i < n+1; i++) {
            D1[i] = 0;
            for (j = 0; j < datasize; j++) {
                D1[i] = A[j][i] * b[j] + D1[i];
            }
        }

        for (i = 0; i < n+1; i++) {
            for (j = 0; j < n+1; j++) {
                C[i][j] = 0;
                for (k = 0; k < datasize; k++) {
                    C[i][j] = A[k][i] * A[k][j] + C[i][j];
                }
            }
        }

        // A null result from the solver yields NaN with tag 1.
        if((parameter = Equations.solver(C,D1))==null){
            this.tag = 1;
            return Double.NaN;
        }
        result = 0.0;
        for (i = 0; i < n+1; i++) {
            result += parameter[i] * Math.pow(datasize + 1, i);
        }
        return result;
    }

   
}
