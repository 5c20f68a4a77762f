/*
 * Predicts a class by exact lookup on predictor values. setVariables turns each row's predictor
 * values into hash codes, appends the target class, and sorts the rows so that identical predictor
 * combinations sit next to each other. analize finds those runs as groups and records, for each
 * group, the value of Stat.mode over its targets and the share of the group's rows holding that
 * value. It then scores every row by binary-searching its own combination among the groups.
 * classify and prob repeat the same lookup for new observations, so setVariables and analize must
 * run before them.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.util.spreadsheet.Stat;

import java.util.Arrays;

/**
 * 朴素贝叶斯分类
 *
 */
public class Bayes extends ClassificationModelImpl implements Classifier {
    private static final long serialVersionUID = -4310867853395449115L;

    /**
     * One row per data row, holding the predictor hash codes followed by the target class in the
     * last slot, kept in LongArrayComparator order by setVariables.
     */
    private long[][] dataIds; // 各组数据

    private long frequentClasses[];

    private double frequentClassPros[];

    /**
     * First row of each group, in sorted order, so that binarySearch with the same comparator can
     * locate a group; frequentClasses and frequentClassPros share its indexes.
     */
    private long[][] dataIdsUniques;

    private int predictor[];

    private int refClass;

    /**
     * 对各预测变量和目标变量的数据做统计处理
     */
    @Override
    public int analize() {
        //计算有多少组不同的数据
        int dataIdsCount = 1;
        // Sorting has put equal predictor combinations together, so a new group starts wherever a
        // row differs from the one before it; keys A,A,B,C,C give 3 groups.
        LongArrayComparator cmp = new LongArrayComparator();
        for (int i = 1; i < dataIds.length; i++) {
            if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0)
                dataIdsCount++;
        }
        //对各组数据做统计
        dataIdsUniques = new long[dataIdsCount][]; // 组号
        // Reading dataIds[0] requires at least one data row.
        dataIdsUniques[0] = dataIds[0];
        int[] group_size = new int[dataIdsCount];
        frequentClasses = new long[dataIdsCount]; // 每组等效数据类别的众数,即概率最大
        frequentClassPros = new double[dataIdsCount]; // 每组数据是众数的概率
        dataIdsCount = 0;
        group_size[0] = 1;
        // This second pass reuses dataIdsCount as the current group index and ends on the last
        // index, which is why it is incremented again before the next loop.
        for (int i = 1; i < dataIds.length; i++) {
            if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0) {
                dataIdsCount++;
                dataIdsUniques[dataIdsCount] = dataIds[i];
            }
            group_size[dataIdsCount]++;
        }
        //计算各组中数据类别的众数以及该发生该众数的概率
        dataIdsCount++;
        // Groups are contiguous in dataIds and appear in the same order as dataIdsUniques, so
        // offset steps through them one group at a time.
        int offset = 0;
        for (int i = 0; i < dataIdsCount; i++) {
            long ids[] = new long[group_size[i]];
            for (int j = 0; j < group_size[i]; j++) {
                ids[j] = dataIds[offset + j][varNumber];
            }
            frequentClasses[i] = Stat.mode(ids);
            frequentClassPros[i] = 0;
            for (int k = 0; k < group_size[i]; k++)
                if (ids[k] == frequentClasses[i])
                    frequentClassPros[i] += 1;
            // For a group whose targets are 2,2,5,2, if the mode is 2 then 3 of 4 rows match,
            // giving 0.75.
            frequentClassPros[i] /= group_size[i];
            offset += group_size[i];
        }
        //对预测数据做预测，并计算出错率
        int match_count = 0;
        //预测结果直方图统计
        class_hist = new int[obsNumber];
        for (int i = 0; i < obsNumber; i++) {
            // Built the same way as a dataIds row, but the last slot stays 0 because the
            // comparator never reads it.
            long[] pre = new long[varNumber + 1];
            for (int k = 0; k < predictor.length; k++) {
                pre[k] = analysisData.getDataValue(i, predictor[k]) == null ? 0 : analysisData.getDataValue(i, predictor[k]).hashCode();
            }
            // A negative index means no group has this combination, and the row is then given
            // Integer.MAX_VALUE.
            int index = Arrays.binarySearch(dataIdsUniques, pre, cmp);
            if (index < 0) {
                class_hist[i] = Integer.MAX_VALUE;// 在dataIdsUniques中找不到相应的组；
            } else {
                class_hist[i] = (int) frequentClasses[index];// 预测类别
            }
            // 计算预测正确的个数
            if (class_hist[i] == analysisData.getDataValueInt(i, refClass)) {
                match_count++;
            }
        }

        //输出结果
        setAnalysisResult("CLASSIFIER", this);
        // With 10 observations and 7 matches this gives (10 - 7) / 10 = 0.3.
        setAnalysisResult("ERROR_RATIO", 1.0 * (obsNumber - match_count) / obsNumber);
        setAnalysisResult("CLASS_HIST", class_hist);

        return 0;
    }

    /**
     * 获取算法描述,在设计界面上显示算法描述。
     *
     * @return 算法描述信息
     */
    @Override
    public String getAlgorithmDescription() {
        return Analysis.NAIVE_BAYES_DESC;
    }

    /**
     * 算法名称。
     *
     * @return 算法名称
     */
    @Override
    public String getAlgorithmName() {
        return "BAYES";
    }

    @Override
    public void setVariables(int refClass, int[] predictor) {
        // refClass must be an in-range column of type 'I', predictor must be non-null, and every
        // predictor must be in range and differ from refClass; otherwise an exception is thrown
        // before any state changes.
        if ((refClass < 0) || (refClass >= analysisData.getColCount()))
            throw new IndexOutOfBoundsException();
        if (analysisData.getColDataType(refClass) != 'I')
            throw new IllegalArgumentException();
        if (predictor == null)
            throw new NullPointerException();
        varNumber = predictor.length;
        obsNumber = analysisData.getRowCount();
        for (int i = 0; i < varNumber; i++) {
            if (predictor[i] == refClass)
                throw new RuntimeException();
            if ((predictor[i] < 0) || (predictor[i] >= analysisData.getColCount()))
                throw new IndexOutOfBoundsException();
        }
        // Each row holds varNumber predictor hash codes, with null stored as 0, plus the target
        // class in index varNumber.
        dataIds = new long[analysisData.getRowCount()][1 + varNumber];
        for (int i = 0; i < dataIds.length; i++) {
            for (int j = 0; j < dataIds[i].length - 1; j++) {
                if (analysisData.getDataValue(i, predictor[j]) == null)
                    dataIds[i][j] = 0;
                else {
                    dataIds[i][j] = analysisData.getDataValue(i, predictor[j]).hashCode();
                }
            }
            // 存储最后一列,即目标变量。当目标变量出现缺失值时，则存放MAX_VALUE，以便排序放在最后
            if (analysisData.getDataValue(i, refClass) == null)
                dataIds[i][varNumber] = Integer.MAX_VALUE;
            else
                dataIds[i][varNumber] = analysisData.getDataValueInt(i, refClass);
        }
        this.refClass = refClass;
        this.predictor = predictor;
        // The sort must come after the fill so that analize sees identical combinations as
        // contiguous runs.
        Arrays.sort(dataIds, new LongArrayComparator());
    }

    @Override
    public int classify(Object[] obs) {
        // Returns Integer.MAX_VALUE when obs is null or its length differs from varNumber, and
        // also when no group matches.
        if (obs == null || (obs.length != varNumber))
            return Integer.MAX_VALUE;
        long[] l_obs = new long[obs.length + 1];
        for (int i = 0; i < obs.length; i++) {
            // Encoded with hashCode to match setVariables, so values with equal hash codes fall
            // into the same group.
            l_obs[i] = obs[i].hashCode();
        }
        int index = Arrays.binarySearch(dataIdsUniques, l_obs, new LongArrayComparator());
        if (index >= 0)
            return (int) frequentClasses[index];
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public double prob(Object[] obs, int cls) {
        // On bad input the result is Integer.MAX_VALUE widened to double, not a probability.
        if (obs == null || (obs.length != varNumber))
            return Integer.MAX_VALUE;
        long[] l_obs = new long[obs.length + 1];
        for (int i = 0; i < obs.length; i++) {
            l_obs[i] = obs[i].hashCode();
        }
        int index = Arrays.binarySearch(dataIdsUniques, l_obs, new LongArrayComparator());
        if (index >= 0) {
            // Only the group's modal class gets its stored share; any other class, and any
            // unmatched observation, gets 0.
            if (frequentClasses[index] == cls)
                return frequentClassPros[index];
            else
                return 0;
        } else
            return 0;
    }

}
