/*
 * Fits a two-class logistic regression by Newton-Raphson and classifies by the sign of the linear
 * score. analize codes mapped class 1 as y = 1 and any other class as 0, builds a transposed
 * design matrix whose first row is all ones, and updates theta until the largest step is small or
 * 100 iterations pass. After convergence it scores each row of x_hist through classify and stores
 * the classifier, the error ratio and the per-row classes. classify and prob both read theta, so
 * analize must have converged first.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;

public class LogisticRegression extends ClassificationModelImpl implements Classifier {
    private static final long serialVersionUID = 3550613576677878143L;
    // theta[0, 1, ..., varNumber]分别表示截距，系数a，系数b，...
    private double[] theta;

    public LogisticRegression() {
    }

    /**
     * 寻找最适合的参数模型， 即最适合的模型的参数
     */
    @Override
    public int analize() {
        // Any class count other than two returns 2 with exception set.
        if (mapping.classCount() != 2) {
            exception = AnalysisRuntimeException.getDataProblemException(I18N.getString("com.mellavex.analysis.mining.classification.impl.logisticregression.proexp", "Logistic回归的目标指标的类别应该为两个，这里为") + mapping.classCount());
            return 2;
        }
        theta = new double[varNumber + 1];
        // y = mapToInt[yy]
        double[][] xt = new double[varNumber + 1][non_nan_number];
        double[][] xhat = new double[non_nan_number][varNumber + 1];
        double[] y = new double[non_nan_number];
        double[] p = new double[non_nan_number];
        double[] z = new double[non_nan_number];

        for (int i = 0; i < non_nan_number; i++) {
            if (mapping.mapTo(yy[i]) == 1) {
                y[i] = 1.0;
            } else
                y[i] = 0.0;
            xt[0][i] = 1.0d;
            for (int j = 0; j < varNumber; j++)
                xt[j + 1][i] = xx[i][j] * xmax;
        }
        int maxIterN = 100; // 最大迭代次数，采用Newton-RaphSon算法来最大化对数似然函数
        int iterN = 0;

        for (iterN = 0; iterN < maxIterN; iterN++) {
            // 计算P，XHat, z
            for (int i = 0; i < non_nan_number; i++) {
                double thetax = 0.0;
                for (int j = 0; j < varNumber + 1; j++)
                    thetax += xt[j][i] * theta[j];
                // p is the fitted probability of y = 1, z is the residual y - p, and each xhat row
                // is the design row weighted by p(1 - p).
                double exp = Math.exp(-thetax);
                p[i] = 1 / (1 + exp);
                z[i] = y[i] - p[i];
                for (int j = 0; j < varNumber + 1; j++)
                    xhat[i][j] = p[i] * (1 - p[i]) * xt[j][i];
            }

            // 计算Xt * XHat
            double[][] xtxhat = Matrix.multiply(xt, xhat);
            // 对该矩阵进行奇异值分解
            SVD svd = null;
            try {
                // A failed decomposition returns 2 without setting exception.
                svd = new SVD(xtxhat);
            } catch (SVD.DidNotConvergeException e) {
                return 2;
            }
            //计算矩阵的逆矩阵, M(Xt * XHat) * M(Xt) * M(z)
            double[] delta = Matrix.multiply(svd.inverse(), Matrix.multiply(xt, z));
            // 计算theta, theta=theta+delta
            for (int j = 0; j < varNumber + 1; j++)
                theta[j] += delta[j];
            //收敛条件,这里定义为变化前后每个元素差的Abs最大值小于给定值
            if (MathUtil.amax(delta) > 5e-4) {
                continue;
            } else
                break;
        }
        // Breaking on any pass, even the 100th where iterN is 99, counts as converged; running all
        // passes leaves iterN at 100 and returns 3.
        if (iterN < maxIterN) {
            int match_count = 0;
            for (int i = 0; i < obsNumber; i++) {
                class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
                if (class_hist[i] == y_hist[i]) {
                    match_count++;
                }
            }
            //输出结果
            setAnalysisResult("CLASSIFIER", this);
            setAnalysisResult("ERROR_RATIO", (obsNumber - match_count) * 1.0 / obsNumber);
            setAnalysisResult("CLASS_HIST", class_hist);
            return 0;
        } else
            return 3;
    }

    /**
     * 算法名称。
     *
     * @return 算法名称
     */
    @Override
    public String getAlgorithmName() {
        return "LOGIT";
    }


    /**
     * 获取算法描述,在设计界面上显示算法描述。
     *
     * @return 算法描述信息
     */
    @Override
    public String getAlgorithmDescription() {
        return Analysis.REGRESSION_LOGISTIC_DESC;
    }


    @Override
    public int classify(Object[] obs) {
        if (obs == null || (obs.length != varNumber))
            return Integer.MAX_VALUE;
        double[] d_obs = ArrayUtil.toDoubleArray(obs);
        double thetax = theta[0];
        for (int i = 0; i < varNumber; i++)
            thetax += theta[i + 1] * d_obs[i];
        // A score of exactly 0 goes to mapped class 2; with theta = {-1, 0.5} and input 3 the
        // score is 0.5, so mapped class 1 is returned.
        if (thetax > 0)
            return (int) mapping.mapFrom(1);
        else
            return (int) mapping.mapFrom(2);
    }


    /**
     * 返回obs是由指定类别cls产生的概率
     *
     * @param obs 采样点
     * @param cls 所指定的类别
     * @return 返回obs是由指定类别cls产生的概率
     */
    @Override
    public double prob(Object[] obs, int cls) {
        if (obs == null || (obs.length != varNumber))
            return Integer.MAX_VALUE;
        double[] d_obs = ArrayUtil.toDoubleArray(obs);
        double thetax = theta[0];
        for (int i = 0; i < varNumber; i++)
            thetax += theta[i + 1] * d_obs[i];
        // Mapped class 1 gets the sigmoid of the score and class 2 its complement, so at score 0
        // each gets 0.5; any other class gets 0.
        if (mapping.mapTo(cls) == 1)
            return 1 / (1 + Math.exp(-thetax));
        else if (mapping.mapTo(cls) == 2)
            return 1 / (1 + Math.exp(thetax));
        else
            return 0;
    }


}
