/*
 * Classifies rows by exact lookup on predictor values. setVariables turns each row's predictor
 * values into hash codes, puts the class value after them, and sorts the rows on the predictor
 * part only. analize walks the sorted rows and merges equal predictor combinations into one group
 * each. For each group it keeps the most common class and that class's share. It then classifies
 * the same rows by binary search over the unique combinations and scores the result against the
 * true class. classify and prob reuse these group tables, so setVariables and analize must run
 * first.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.util.spreadsheet.Stat;

import java.util.Arrays;

/**
 * <p>Title: BayesClassifier</p>
 * <p>Description: <br>
 * 用贝叶斯方法进行分类
 * </p>
 */
public class Bayes extends ClassificationModelImpl implements Classifier {
	private static final long serialVersionUID = -4310867853395449115L;
	/**
     * 各组唯一化数据对应的最可能类别
     */
    private long[] frequentClasses;
    /**
     * 最可能的类别对应比例
     */
    private double[] frequentClassPros;
    /**
     * 要分类的数据
     */
    private long[][] dataIds;
    /**
     * 唯一化后的数据
     */
    private long[][] dataIdsUniques;
    /**
     * 预测数据列号
     */
    private int[] predictor;
    /**
     * 被预测数据列号
     */
    private int refClass;

    /**
     * Needs setVariables first, since dataIds, predictor and obsNumber are set there. Also needs
     * at least one row, because dataIds[0] is read unconditionally.
     */
    public int analize() {
        // 求自变量的所有组合被对应的因变量的状况
        int dataIdsCount = 1;
        LongArrayComparator cmp = new LongArrayComparator();
        // Counting boundaries works only because dataIds was sorted with the same comparator, so
        // equal predictor combinations sit next to each other. Example: rows
        // [1,2|5],[1,2|5],[1,2|7],[3,4|5] have one boundary, so two groups.
        for (int i = 1; i < dataIds.length; i++) {    //数据集中数据的取值，逐条相比
            if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0) {
            	dataIdsCount++;
            }
        }
        dataIdsUniques = new long[dataIdsCount][];
        dataIdsUniques[0] = dataIds[0];
        int group_size[] = new int[dataIdsCount]; //dataIds的各个unique数据出现的次数
        frequentClasses = new long[dataIdsCount]; //dataIds的各个unique数据的可能性最大的预测数据
        frequentClassPros = new double[dataIdsCount];
        // Reused as the current group index; this second pass records each group's first row and
        // counts its size.
        dataIdsCount = 0;
        group_size[0] = 1;
        for (int i = 1; i < dataIds.length; i++) {
            if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0) {
            	dataIdsCount++;
                dataIdsUniques[dataIdsCount] = dataIds[i];
            }
            group_size[dataIdsCount]++;
        }
        // Turns the last group index back into the group count.
        dataIdsCount++;
        int offset = 0;
        // Groups are contiguous, so offset steps over each group's rows in turn. In the example,
        // group 0 holds classes 5,5,7, so its mode is 5 with share 2/3; group 1 holds only class
        // 5, with share 1.
        for (int i = 0; i < dataIdsCount; i++) {
            long[] ids = new long[group_size[i]];
            for (int j = 0; j < group_size[i]; j++) {
                ids[j] = dataIds[offset + j][varNumber];
            }
            frequentClasses[i] = Stat.mode(ids);
            frequentClassPros[i] = 0;    //i位置上类别对应比例
            for (int k = 0; k < group_size[i]; k++) {
                if (ids[k] == frequentClasses[i])
                	frequentClassPros[i]++;
            }
            frequentClassPros[i] /= (double) group_size[i];
            offset += group_size[i];
        }
        
        // 分类
        int match_count = 0;
        class_hist = new int[obsNumber];
        for (int i = 0; i < obsNumber; i++) {
            // Length varNumber+1 matches the stored rows, which the comparator requires; the extra
            // slot is ignored in the comparison.
            long[] pre = new long[varNumber + 1];
            for (int k = 0; k < predictor.length; k++) {
                Object value = analysisData.getDataValue(i, predictor[k]);
                // Nulls become 0 here, just as in setVariables, so the lookup keys match the
                // stored keys.
                pre[k] = value == null ? 0 : value.hashCode();
            }
            // The search is valid because dataIdsUniques keeps the sorted order of dataIds.
            int index = Arrays.binarySearch(dataIdsUniques, pre, cmp);
            if (index < 0) {
                class_hist[i] = Integer.MAX_VALUE;
            }
            else {
                class_hist[i] = (int) frequentClasses[index];
            }
            // A row counts as a match when its group's most common class equals its own class;
            // ERROR_RATIO is the share of rows that do not match.
            if (class_hist[i] == analysisData.getDataValueInt(i,refClass)) {
            	match_count++;
            }
        }
        
        setAnalysisResult("CLASSIFIER", this);
        setAnalysisResult("ERROR_RATIO",
        		(obsNumber - match_count) * 1.0 / obsNumber);
        setAnalysisResult("CLASS_HIST", 
        		class_hist);
        return 0;
    }

    public String getAlgorithmDescription() {
		return "贝叶斯分类算法";
	}

	public String getAlgorithmName() {
		return "BAYES";
	}

	/**
	 * Checks that refClass is an in-range column of type 'I' and that each predictor column is in
	 * range and differs from refClass. It then builds the keyed rows that analize groups.
	 */
	public void setVariables(int refClass, int[] predictor) {
        if (refClass < 0 || refClass >= analysisData.getColCount())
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
            if (predictor[i] < 0 || predictor[i] >= analysisData.getColCount())
            	throw new IndexOutOfBoundsException();
        }
        // Each row holds the predictor hash codes followed by the class value in the last slot; a
        // null class is stored as Integer.MAX_VALUE.
        dataIds = new long[analysisData.getRowCount()][1 + varNumber];
        for (int i = 0; i < dataIds.length; i++) {
            for (int j = 0; j < dataIds[i].length - 1; j++) {
                if (analysisData.getDataValue(i, predictor[j]) == null)
                	dataIds[i][j] = 0;
                else
                    dataIds[i][j] = analysisData.getDataValue(i, predictor[j]).hashCode();
            }
            if (analysisData.getDataValue(i, refClass) == null)
            	dataIds[i][varNumber] = Integer.MAX_VALUE;
            else
                dataIds[i][varNumber] = analysisData.getDataValueInt(i,refClass);
        }
        this.refClass = refClass;
        this.predictor = predictor;
        // Sorting ignores the class slot, so rows with equal predictors become adjacent. Among
        // themselves they keep their input order, since the object sort is stable.
        Arrays.sort(dataIds, new LongArrayComparator());
    }

    /**
     * 用于预测的输入变量（所有的输入变量必须是以前给出过的） 
     * obs: Object
     * @return 预测的类别
     */
    public int classify(Object[] obs) {
        if (obs == null || obs.length != varNumber)
        	return Integer.MAX_VALUE;
        
        // One spare slot keeps the key length equal to the stored rows; each value is keyed by
        // hashCode, as in setVariables.
        long[] l_obs = new long[obs.length + 1];
        for (int i = 0; i < obs.length; i++) {
            l_obs[i] = obs[i].hashCode();
        }
        int index = Arrays.binarySearch(dataIdsUniques,
                l_obs, new LongArrayComparator());
        if (index >= 0) {
            return (int) frequentClasses[index];
        }
        // An unseen combination gets Integer.MAX_VALUE, the same no-class marker analize uses.
        return Integer.MAX_VALUE;
    }

    /**
     * 预测值为 cls 的条件概率 obs，cls 参数必须符合要求的数据类型
     * obs: Object
     * cls: Integer
     * @return 条件概率
     */
    public double prob(Object[] obs, int cls) {
        // Only the top class's share is stored per group. So cls gets that share only when it is
        // the group's most common class; any other class, or an unseen combination, gets 0.
        if (obs == null || obs.length != varNumber)
        	return Integer.MAX_VALUE;
        
        long[] l_obs = new long[obs.length + 1];
        for (int i = 0; i < obs.length; i++) {
            l_obs[i] = obs[i].hashCode();
        }
        int index = Arrays.binarySearch(dataIdsUniques,
                l_obs, new LongArrayComparator());
        if (index >= 0) {
        	if(frequentClasses[index] == cls)
        		return  frequentClassPros[index];
        	else
            return 0d;
        }

        return 0d;
    }
}
