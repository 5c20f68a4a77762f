package com.mellavex.analysis;

import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.util.i18n.I18N;

import java.util.HashMap;

/**
 * @desc    分析结果的基本模型类，所有具体的数据挖掘模块的分析类必须继承自该类.
 * 分析结果统一采用哈希图的数据结构来存放
 */
public abstract class AnalysisModel extends AnalysisResult implements Analysis {

    private static final long serialVersionUID = -2255707820969770674L;

    // 分析参数选项
    protected HashMap options = new HashMap();

    // 负责进行分析的数据对象
    protected AnalysisData analysisData;

    // 分析中遇到的异常
    protected Exception exception;

    // 分析过程中使用的提示信息
    protected String NO_DATE_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp1","分析数据为空，无法进行分析");

    protected String FEW_DATE_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp2","有效分析数据太少，分析过程失败");

    protected String WARNING_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp3","分析过程出现警告情况，分析结果可能不稳定");

    protected String DATA_PROB_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp4","数据有问题，无法进行分析");

    protected String NAN_DATA_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp5","数据中包含缺失数据，但是该分析方法或者使用者设置了不处理缺失数据的情况，无法进行分析");

    /**
     * @desc	获取在进行分析过程中出现的分析异常
     * @return	返回分析异常
     */
    public Exception getAnalysisException() {
        return exception;
    }

    /**
     * @desc	获取分析选项中的值
     * @param   optionName 给定分析选项的名称
     * @return	返回optionName所对应的分析选项的取值
     */
    public Object getOption(String optionName) {
        // Looks up the name exactly as given first, then under its upper-cased form.
        if (optionName == null || options.containsKey(optionName))
            return options.get(optionName);
        return options.get(optionName.toUpperCase());
    }

    /**
     * @desc    设定分析过程中出现的分析异常
     * @param   analysisException 分析异常
     */
    public void setAnalysisException(AnalysisException analysisException) {
        // Only an AnalysisException can be stored here, although the field and its getter are
        // typed as Exception.
        this.exception = analysisException;
    }

    /**
     * @desc	设定某个分析参数的取值
     * @param   optionName  给定分析参数名称
     * @param	optionValue 给定分析参数的值，可以为空值null
     * @return	无返回
     */
    public void setOption(String optionName, Object optionValue) {
        // Keys are upper-cased when stored; getOption falls back to the upper-cased name, so a
        // value set here can be read back with the name as given.
        options.put(optionName.toUpperCase(), optionValue);
    }

    /**
     * @desc	将分析设置的参数一次性全部设定到分析类中
     * @param	options 分析设置的参数列表
     * @return	无返回
     */
    public void setOptions(HashMap options) {
        if (options == null)
            return;
        Object optionNames[] = options.keySet().toArray();
        for (int i = 0; i < optionNames.length; ++i) {
            // Unlike setOption, keys are copied as given without upper-casing. Existing options
            // under other names are kept.
            this.options.put(optionNames[i], options.get(optionNames[i]));
        }
    }

    /**
     * @desc	分析过程需要的数据，在进行分析的时候将数据存到了AnalysisDataImpl对象里中。不同子类的
     *          分析中，是否要提供对数据进行约束的接口，该接口是否要对模型中的数据同时起作用，需要由
     *          各自的子类来掌握。
     * @param	data 提供给分析的数据
     * @return	无返回
     */
    public void setAnalysisData(AnalysisData data) throws NullPointerException {
        if (data == null)
            throw new NullPointerException(I18N.getString("com.mellavex.analysis.analysismodel.exp6","设定的分析数据为空指针."));
        // A null argument has already been rejected above, so analysisData is never set back to
        // null through this method.
        this.analysisData = data;
    }

    /**
     * @desc	获得分析结果，其中包含有分析过程中的分析异常
     * @return	返回分析结果
     */
    public AnalysisResult getAnalysisResult() throws RuntimeException {
        // The model is itself the result map, so values written with setAnalysisResult are read
        // back from this same object.
        return this;
    }

}
