/*
 * Forecasts the next point with a least-squares polynomial of degree four over the positions 1..n,
 * evaluated at position n+1. setValues stores the series and resets the step count, and each
 * nextValue fits once, appending its previous prediction before every call after the first. A
 * successful fit also stores the five coefficients that calcY uses. evaluate refits on growing
 * prefixes, so afterwards calcY reflects the last fit made.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_PolyFour extends Predictimpl {
    public static final String NAME = "PolyFour";

    public static final String CAPTION = I18N.getString(
            "com.mellavex.predict.impl.predict_polyfour.CAPTION", "四次多项式预测模型") 
            /*四次多项式预测模型 */;
    
    private double[] values;
    
    /**
     * Coefficients run from the constant to x^4. They are all zero until a fit succeeds, so calcY
     * returns 0 before then.
     */
    private double[] parameter = new double[5];
    
    private int predictTimes;

    private double predictValue;
    
    private int tag = 2;
    
    /**
     * x uses the same 1-based position scale as the fit, so calcY(n + 1) after fitting n values
     * returns that fit's forecast.
     */
    @Override
    public double calcY(double x) {
        double result = 0.0;
        for (int i = 0; i < 5; i++) {
            result += parameter[i] * Math.pow(x, i);
        }
        return result;
    }

    @Override
    public double nextValue() {
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = PolyCurve(values, 4);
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
    public String getName() {
        return "PolyFour";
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
        // Each j from half the length to length-2 fits the first j values and squares the miss
        // against value j. Prefixes shorter than five yield NaN, so a history under ten points
        // adds NaN to the sum.
        for (int j=n;j<datasize-1;j++) {
            for(i=0;i<j;i++){
                Temp[i]=historyDataY[i];
            }
            temp = PolyCurve(Arrays.copyOf(Temp, j),4);
            res[j]=Math.pow((temp-historyDataY[j]), 2);
            sum +=res[j];
        }

        return sum/(datasize-1-n);
    }

    private double PolyCurve(double[] xx, int n) {
        int datasize = xx.length;
        this.tag = 2;
        // Five coefficients need at least five points; fewer gives NaN with tag 0.
        if(datasize<5){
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

        // A[i][j] = (i+1)^j by repeated multiplication, so row i is point i at x = i+1. The t <
        // n+1 test always holds because j is at most n.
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

        // D1 = A^T b and C = A^T A form the (n+1)x(n+1) normal equations whose solution is the
        // coefficient set.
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

        // A non-null solver result replaces parameter, so calcY follows the newest fit. A null
        // result is reported as tag 1 and keeps the previous parameter.
        double[] solved;
        if((solved = Equations.solver(C,D1))==null){
            this.tag = 1;
            return Double.NaN;
        }
        parameter = solved;
        result = 0.0;
        // This evaluates the fit one position past the data; with 5 points that is x = 6.
        for (i = 0; i < n+1; i++) {
            result += parameter[i] * Math.pow(datasize + 1, i);
        }
        return result;
    }

}
