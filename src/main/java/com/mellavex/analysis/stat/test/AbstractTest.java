/*
 * Base for statistical tests that holds the test confidence level, 0.05 unless set; the setter
 * stores the value as given for subclasses to read.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisModel;

/**
 * 统计检验的一般类。
 * 保存检验的置信度（显著性水平），默认为 0.05。
 */
public abstract class AbstractTest extends AnalysisModel {

    private static final long serialVersionUID = 4660384391473913519L;

    /**
     * 检验的置信度
     */
    protected double confidence = 0.05;

    /**
     * 设定检验的置信度。
     * @param confidence 置信度
     */
    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }
}
