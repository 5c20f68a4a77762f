/*
 * Parses a text definition of numeric intervals into an array of bounds, attaches a display label
 * to each interval, and reports which interval a number falls in. The constructor only stores the
 * definition with whitespace removed and the raw label text. compile must run next: it resolves
 * macros, picks the bracket form or the hyphen-only form, builds the blocks and rejects any
 * overlapping pair, then builds labels from text or from defaults. Lookups such as match, indexOf
 * and getExpEquivalent index the blocks array, so they need a compiled instance. clone keeps the
 * source strings but drops blocks and labels, so a clone must be compiled again.
 */
package com.eldalio.util;

import com.mellavex.util.StrFunc;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 连续数值型分段定义
 * <pre>
 * 规范的描述格式如下：
 * <区间描述>=({低限},{高限}]，左边可用 ( 或 [，右边可用 ) 或 ]
 * <low>	=[数值|~~|-~]
 * <high>	=[数值|~]
 *
 * 简化格式，只用-分隔数值：
 * 定义：  10-20-30-40
 * 解释：          [10,20),[20,30),[30,40)
 * 其中~~表示最小值，~表示最大值。
 *
 * 描述也可只用-分隔，如：十几-二十几-三十几
 *
 * </pre>
 *
 */
public class NumBlocks implements Serializable, Cloneable {
	/**
	 * Splits the low end from the high end inside one interval body; toString writes it back
	 * between the two ends.
	 */
	public static final char SEP=',';//值,描述 标志
	/**
	 * The StringTokenizer returns these four characters as tokens of their own, so each interval
	 * arrives as three tokens: open bracket, body, close bracket.
	 */
	public static final String PATTERN_NUM="()[]";//基本标志
	public static final String PATTERN_TEXT="[]";//描述文字的标志
    /**
     * Parsed intervals in definition order; null until createFields or createFields_splitByHr
     * runs. disps holds labels by the same index, but checkTextPair sizes it from its own token
     * count.
     */
    private NumBlocks.NumBlock[] blocks;
    private String[] disps;
    /**
     * One end of an interval: the parsed number, the source text it came from, and whether the end
     * is closed. Infinite ends keep their source text ("~", "~~" or "-~") in value.
     */
    private class BlockItem implements Serializable {
        double numValue = 0;
        String value = null;
        boolean includeValue = false;
        void setNum(double d){
        	numValue=d;
        }
        void setValue(String sv){
        	value=sv;
        }
        void setInclude(boolean in){
        	includeValue=in;
        }
        
    	/**
    	 * 是否为无穷大，按文本是否以~开头判断
    	 * @return 以~开头时为true
    	 */
    	boolean isInsentive(){
    		// Checks only the first character, so "~" and "~~" give true while "-~" gives false. A
    		// "-~" end still carries NEGATIVE_INFINITY, so numeric comparisons put it below every
    		// number.
    		return (value!=null && value.length()>0 && value.charAt(0)=='~');
    	}
    }
    private class NumBlock implements Serializable{
        NumBlocks.BlockItem low,high;
        public NumBlock() {
            build();
        }
        /**
         * Gives the block fresh ends; createFields_splitByHr replaces both after construction.
         */
        public void build(){
            low=new NumBlocks.BlockItem();
            high=new NumBlocks.BlockItem();
        }
        /**
         * Rebuilds the bracket notation, e.g. low 10 closed and high 20 open give "[10,20)".
         */
        public String toString(){
        	StringBuffer strs=new StringBuffer();
        	if (low.includeValue) {
				strs.append('[');
			}else{
				strs.append('(');
			}
        	strs.append(low.value).append(SEP);
        	strs.append(high.value);
        	if (high.includeValue) {
				strs.append(']');
			}else{
				strs.append(')');
			}
        	return strs.toString();
        }
    }
    /**
     * Whitespace-stripped definition, also used as the prefix of every parse error message.
     */
    private String src_fields="";
    private String src_disps="";
    public String getDisp(int index){
        // Returns null for an index outside the label array and also before any labels are built.
        return (disps!=null && index<disps.length && index>=0)?disps[index]:null;
    }

    /**
     * 过滤换行符、回车符、空格和制表符
     * @param text
     * @return 过滤后的文本
     */
    private String prepareString(String text){
    	// Removes only newline, carriage return, space and tab; every other character is kept, and
    	// null stays null.
    	if (text==null)return null;
    	StringBuffer sbuf=new StringBuffer();
    	int size=text.length();
    	for(int i=0;i<size;i++){
    		if(text.charAt(i)=='\n' || text.charAt(i)=='\r' || text.charAt(i)==' ' || text.charAt(i)=='\t'){
    			continue;
    		}
    		sbuf.append(text.charAt(i));
    	}
    	return sbuf.toString();
    }

    /**
     * 创建字段分布
     * @param text
     */
    public void createFields(String text){
        if(text==null || text.trim().length()==0){
            throw new RuntimeException("数据型分段的分段定义不能为空。");
        }
        ArrayList alst=new ArrayList();
        // "[10,30)(30,~)" becomes the tokens "[", "10,30", ")", "(", "30,~", ")". A
        // StringTokenizer never yields empty tokens, so each charAt(0) below has a character to
        // read.
        StringTokenizer st=new StringTokenizer(text,PATTERN_NUM,true);
        while(st.hasMoreTokens()){
            alst.add(st.nextToken());
        }
        checkNumPairs(alst);
    }
    private void checkNumPairs(ArrayList tokens){
        int size=tokens.size();
        // Integer division drops one or two leftover tokens. The loop still visits them, and the
        // end-of-input checks below throw before an unfilled slot could remain.
        this.blocks=new NumBlocks.NumBlock[size/3];
        int index=0;
        for (int i=0;i<size;i+=3) {
            //[1.1,1.25],(1.25,1.4),[1.4,1.55]
            //[10,30),[30,50),[50,~)
            int pos=i/3+1;
            NumBlocks.NumBlock nb=new NumBlocks.NumBlock();
            String sl=(String)tokens.get(i);
            switch(sl.charAt(0)){
                case '['://包括端点
                    nb.low.setInclude(true);
                    break;
                case '('://不包括端点
                    nb.low.setInclude(false);
                    break;
                default:
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间应该以 ( 或 [ 开头").toString());
            }
            if (i+1==size) {
                throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 没有取值区间").toString());
            }
            String sm=(String)tokens.get(i+1);
            // A comma at position 0 means an empty low end. An empty or second comma-separated
            // high end fails parseDouble below, e.g. "1,2,3" gives the high text "2,3".
            int spePos=sm.indexOf(SEP);
            if (spePos==-1 || spePos==0) {
                throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append("不是一个合法的区间描述,应该类似 (1,3.1] 或 (~~,10) 或 [1.2,~)").toString());
            }
            String sml=(String)sm.subSequence(0,spePos);
            double dl;
            // "~~" or "-~" stand for minus infinity, and that end must be open.
            if (sml.length()==2 && ((sml.charAt(0)=='~') || (sml.charAt(0)=='-')) && sml.charAt(1)=='~') {//负无穷
                nb.low.setValue(sml);
                nb.low.setNum(Double.NEGATIVE_INFINITY);
                if (nb.low.includeValue) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append(" 左值 ").append(sml).append(" 为 最小值 区间应用 ( 开头").toString());
                }
            }else{
                try {
                    dl=Double.parseDouble(sml);
                    nb.low.setValue(sml);
                    nb.low.setNum(dl);
                } catch (Exception ex) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append("左值 ").append(sml).append(" 应为 最小值 ~~或-~ 或者 数值").toString());
                }
            }
            String smr=(String)sm.subSequence(spePos+1,sm.length());
            // "~" means plus infinity. "~~" or "-~" paired with "~" would cover every number and
            // is refused.
            if (smr.length()==1 && (smr.charAt(0)=='~')) {//正无穷
                if ("~~".equals(nb.low.value) || "-~".equals(nb.low.value)) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append("为实数全集，对本分析无意义，请输入一个具体的数值区间").toString());
                }
                nb.high.setValue("~");
                nb.high.setNum(Double.POSITIVE_INFINITY);
            }else{
                try {
                    dl=Double.parseDouble(smr);
                    nb.high.setValue(smr);
                    nb.high.setNum(dl);
                } catch (Exception ex) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append(" 右值 ").append(smr).append(" 应为 最大值 ~ 或者 数值").toString());
                }
            }
            // The body was the last token, so the closing bracket is missing.
            if (i+2==size) {
                throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间应该以 ) 或 ] 结束").toString());
            }
            String sr=(String)tokens.get(i+2);
            switch(sr.charAt(0)){
                case ']'://包括端点
                    nb.high.setInclude(true);
                    break;
                case ')'://不包括端点
                    nb.high.setInclude(false);
                    break;
                default:
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间应该以 ) 或 ] 结束").toString());
            }
            // Plus infinity can only be an open end.
            if (nb.high.value.equals("~") && nb.high.includeValue) {
                throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append(" 右值 ").append(smr).append(" 为 最大值 区间应用 ) 结束").toString());
            }
            // Compares numbers only when neither end is written with a leading '~'. A "-~" low
            // holds NEGATIVE_INFINITY and so always passes. "[30,10)" and "[10,10]" both throw
            // because low >= high.
            if (nb.low.value.charAt(0)!='~' && nb.high.value.charAt(0)!='~') {
                if (nb.low.numValue>=(nb.high.numValue)) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(pos).append(" 个区间 ").append(sm).append(" 左值应小于右值").toString());
                }
            }
            this.blocks[index]=nb;
            index++;
        }
        // Runs only after every interval has parsed.
        checkNumValue();
    }

    /**
     * Compares each pair i < j once and reports the first overlap with 1-based interval numbers.
     */
    private void checkNumValue(){
        NumBlocks.NumBlock bki,bkj;
        for (int i=0;i<this.blocks.length-1;i++) {
            bki=this.blocks[i];
            for (int j=i+1;j<this.blocks.length;j++) {
                bkj=this.blocks[j];
                if (checkNumValue(bki,bkj)) {
                    throw new RuntimeException(new StringBuffer(src_fields).append(": 第 ").append(i+1).append(" 个区间与 ").append(j+1).append(" 个区间重叠").toString());
                }
            }
        }
    }
    /**
     * Returns true when the two intervals share a point. Trace [10,30) against [30,50): the third
     * test is skipped because 30 > 10; the fourth gives d = 0 with bki's high open, so no hit; 30
     * > 10 but 50 < 30 fails, so the result is false. With [10,30] instead, the fourth test sees d
     * = 0 with both ends closed and returns true.
     */
    private boolean checkNumValue(NumBlocks.NumBlock bki,NumBlocks.NumBlock bkj){
    	double d;
    	// When bki runs down to minus infinity, any other downward interval overlaps it. Otherwise
    	// they overlap when bki's high reaches bkj's low, e.g. (~~,10] and [10,20) meet at 10 with
    	// both ends closed.
    	if (bki.low.isInsentive()) {
			if (bkj.low.isInsentive()) {
				return true;//2个分段都是往小取值
			}
			d=bki.high.numValue-bkj.low.numValue;
			if (d>0) {
				return true;//高值大于了低值
			}else if(d==0 && bki.high.includeValue && bkj.low.includeValue){
				return true;//同上一行
			}
		}
		if (bki.high.isInsentive()) {
			if (bkj.high.isInsentive()) {
				return true;//2个分段都是往大取值
			}
			d=bki.low.numValue-bkj.high.numValue;
			if (d<0) {
				return true;//低值小于了高值
			}else if(d==0 && bki.low.includeValue && bkj.high.includeValue){
				return true;//同上一行
			}
		}

		//后分段低值比前分段低值大时不交叉，否则检查
		if (bkj.low.isInsentive() || bkj.low.numValue<=bki.low.numValue) {
			d=bki.low.numValue-bkj.high.numValue;
			if (d<0) {
				return true;//2个分段交叉了
			}else if(d==0 && bki.low.includeValue && bkj.high.includeValue){
				return true;//2个分段交叉了
			}
		}

		//后分段高值比前分段高值小时不交叉，否则检查
		if (bkj.high.isInsentive() || bkj.high.numValue>=bki.high.numValue) {
			d=bki.high.numValue-bkj.low.numValue;
			if (d>0 ) {
				return true;//2个分段交叉了
			}else if(d==0 && bki.high.includeValue && bkj.low.includeValue){
				return true;//2个分段交叉了
			}
		}
		// bkj lies strictly inside bki (shared ends are handled above).
		if (bkj.low.numValue>bki.low.numValue && bkj.high.numValue<bki.high.numValue) {
			return true;
		}
    	return false;
    }

    /**
     * 创建默认的分布描述
     *
     */
    public void createdisps(){
    	// Builds one default label per block, so blocks must already exist.
    	int size=blocks.length;
        this.disps=new String[size];
        for (int i=0;i<size;i++) {
        	disps[i]=getDefaultDisp(i);
        }
    }

    /**
     * Lower-unbounded blocks give "小于" plus the high text, upper-unbounded blocks give "大于" plus
     * the low text, and others give low "到" high. For example (~~,10) becomes 小于10 and [10,20)
     * becomes 10到20. A finite negative low such as "-5" has '5' as its second character and takes
     * the last branch.
     */
    private String getDefaultDisp(int i){
        if(blocks[i].low.value.charAt(0)=='~' || (blocks[i].low.value.charAt(0)=='-' && blocks[i].low.value.charAt(1)=='~')){
            return new StringBuffer().append("小于").append(blocks[i].high.value).toString();
        }else if(blocks[i].high.value.charAt(0)=='~'){
            return new StringBuffer().append("大于").append(blocks[i].low.value).toString();
        }else{
            return new StringBuffer().append(blocks[i].low.value).append("到").append(blocks[i].high.value).toString();
        }
    }
    /**
     * 创建字段分布的分布描述
     * @param text
     */
    public void createdisps(String text){
        // Blank text leaves disps as it was.
        if (text==null || text.trim().length()==0)return;
        ArrayList aLst=new ArrayList();
        // "[a][b]" becomes "[", "a", "]", "[", "b", "]".
        StringTokenizer st=new StringTokenizer(text,PATTERN_TEXT,true);
        while (st.hasMoreElements()) {
            aLst.add(st.nextToken());
        }
        this.checkTextPair(aLst);
    }
    private void checkTextPair(ArrayList tokens){
        int size=tokens.size();
        // Sized from the label token count, not from blocks.length, so the label count can differ
        // from the interval count.
        disps=new String[size/3];
        int index=0;
        // Each pass consumes one bracket, text, bracket triple: i+=2 below plus the loop's i++.
        for (int i=0;i<tokens.size();i++) {
            String sl=(String)tokens.get(i);
            switch(sl.charAt(0)){
                case '[':
                    // A "]" right after "[" means an empty label.
                    if (i+1==size || "]".equals(tokens.get(i+1))) {
                        throw new RuntimeException(new StringBuffer(src_disps).append(": 第 ").append(index+1).append(" 个区间 没有描述文字").toString());
                    } else if("[".equals(tokens.get(i+1))){
                        throw new RuntimeException(new StringBuffer(src_disps).append(": 第 ").append(index+1).append(" 个区间 不是一个闭合区间").toString());
                    } else if(i+2==size){
                        throw new RuntimeException(new StringBuffer(src_disps).append(": 第 ").append(index+1).append(" 个区间描述文字应该以 ] 结束").toString());
                    }
                    String sr=(String)tokens.get(i+2);
                    switch(sr.charAt(0)){
                        case ']':
                            // The label is the middle token as written; src_disps never went
                            // through prepareString, so inner spaces remain.
                            disps[index]=(String)tokens.get(i+1);
                            break;
                        default:
                            throw new RuntimeException(new StringBuffer(src_disps).append(": 第 ").append(index+1).append(" 个区间描述文字应该以 ] 结束").toString());
                    }
                    break;
                default:
                    throw new RuntimeException(new StringBuffer(src_disps).append(": 第 ").append(index+1).append(" 个区间描述文字应该以 [ 开头").toString());
            }
            index++;
            i+=2;
        }
    }
    /**
     * 连续型分段定义
     * @param fields 定义
     * @param disps 描述
     */
    public NumBlocks(String fields,String disps){
    	// Only the definition is stripped of whitespace. Nothing is parsed here.
    	src_fields=prepareString(fields);
    	src_disps=disps;
    }

	public void compile(ExpCompilerHelper helper,ExpressionCompiler compiler) {
		// The form is detected on the text after macro resolution.
		src_fields=Expression.resolveMacro(src_fields,helper);
		src_disps=Expression.resolveMacro(src_disps,helper);
		if (isSplitByHr(src_fields)) {
			createFields_splitByHr(src_fields);//支持只用-分隔的形式
		}else{
			createFields(src_fields);
		}
		// With no label text, every interval gets its default label.
		if (StrFunc.isNull(src_disps)) {
			createdisps();
		}else{
			if (isSplitByHr(src_disps)) {
				createdisps_splitByHr(src_disps);//支持只用-分隔的形式
			}else{
				createdisps(src_disps);
			}
		}
	}
	/**
	 * 创建只用-分隔的disps
	 * @param text
	 */
	private void createdisps_splitByHr(String text) {
		// Labels are split on hyphens, so a label cannot contain one. Missing labels, or labels
		// StrFunc.isNull treats as empty, fall back to the default; extras are ignored. With
		// "low-mid" and three blocks, the third block gets getDefaultDisp(2).
		String[] arr=text.split("-");
		disps=new String[blocks.length];
		String disp;
		for (int i = 0; i < disps.length; i++) {
			disp=i<arr.length?arr[i]:null;
			if (StrFunc.isNull(disp)) {
				disp=getDefaultDisp(i);
			}
			disps[i]=disp;
		}
	}
	/**
	 * 创建只用-分隔的fields
	 * @param text
	 */
	private void createFields_splitByHr(String text) {
		// "10-20-30" becomes [10,20) and [20,30). Because '-' is the separator, a leading minus
		// sign splits off an empty first piece, and split drops trailing empty pieces, so "10-20-"
		// reads as "10-20".
		String[] arr=text.split("-");
		if (arr.length<2) {
			throw new RuntimeException(
					new StringBuffer().append("数值型分段的定义【")
						.append(text).append("】非法，期望至少有2个数值来组成一个区间。")
						.toString());
		}
		//先转成数字，
		double[] doubleArr=new double[arr.length];
		for (int i = 0; i < arr.length; i++) {
			// Catches the empty piece from a leading or doubled hyphen, e.g. "10--20".
			if (arr[i].trim().length()==0) {
				throw new RuntimeException(new StringBuffer()
					.append("数值型分段的定义【").append(text)
					.append("】以-分隔，它的第").append(i+1)
					.append("个数字是空的。期望是一个数字（~~表示最小值，~表示最大值）。")
					.toString());
			}
			//支持~和~~两种方式来表示
			if ("~".equals(arr[i].trim())) {
				doubleArr[i]=Double.POSITIVE_INFINITY;
			}else if("~~".equals(arr[i].trim())){
				doubleArr[i]=Double.NEGATIVE_INFINITY;
			}else{
				// NaN is the default here, so NaN marks a piece that is not a number.
				doubleArr[i]=StrFunc.str2double(arr[i], Double.NaN);
				if (Double.isNaN(doubleArr[i])) {
					throw new RuntimeException(new StringBuffer()
						.append("数值型分段的定义【").append(text)
						.append("】中含有非法字符【").append(arr[i])
						.append("】，期望是一个数字（~~表示最小值，~表示最大值）。")
						.toString());
				}
			}
		}
		//从小到大，不重复
		this.blocks=new NumBlock[doubleArr.length-1];
		for (int i = 1; i < doubleArr.length; i++) {
			// An equal last pair would make an empty last interval that the overlap check misses.
			if (doubleArr[i]<doubleArr[i-1] || (i==doubleArr.length-1 && doubleArr[i]==doubleArr[i-1])) {
				throw new RuntimeException(new StringBuffer()
					.append("数值型分段的定义【").append(text)
					.append("】中有2区间重叠了。期望区间由小到大，并且没有重复。")
					.toString());
			}
			if (Double.isInfinite(doubleArr[i-1])
					&& Double.isInfinite(doubleArr[i])) {
				//两端都是无穷时区间没有意义
				throw new RuntimeException(
						"不允许定义【~~-~】这样的区间，区间的边界必须有一个是数字。");
			}
			// A finite low is closed and "~~" is open, matching the bracket form's rule for minus
			// infinity.
			BlockItem low=new BlockItem();//左边有限时包括端点
			low.setInclude(!Double.isInfinite(doubleArr[i-1]));
			low.setNum(doubleArr[i-1]);
			low.setValue(arr[i-1]);

			BlockItem high=new BlockItem();//右边不包括端点
			// Every high is open, so neighbours such as [10,20) and [20,30) share no point.
			high.setInclude(false);
			high.setNum(doubleArr[i]);
			high.setValue(arr[i]);

			NumBlock block=new NumBlock();
			block.low=low;
			block.high=high;
			blocks[i-1]=block;
		}

		// The pairwise overlap test still runs on the generated blocks.
		checkNumValue();
	}
	/**
	 * 是否为 单纯用横线(-)分隔连续分段的表达方式
	 * @param text
	 * @return 是(true)否(false)
	 */
	private boolean isSplitByHr(String text) {
		// Empty text returns false and goes to createFields, which rejects it.
		return !StrFunc.isNull(text)
			&& text.indexOf("(")==-1
			&& text.indexOf(")")==-1
			&& text.indexOf("[")==-1
			&& text.indexOf("]")==-1
			//逗号用于分隔区间的左右值,如果有逗号就表示不是用横线分割的
			&& text.indexOf(",")==-1;
	}
	/**
	 * Gives 0 before compile instead of touching the null array.
	 */
	public int size() {
		return blocks==null?0:blocks.length;
	}

	/**
	 * 获得指定区间的下限的值
	 * @param index 区间序号
	 * @return 下限
	 */
	public double getLowValue(int index) {
		return blocks[index].low.numValue;
	}
	/**
	 * 获得指定区间的上限的值
	 * @param index 区间序号
	 * @return 上限
	 */
	public double getHighValue(int index) {
		return blocks[index].high.numValue;
	}
	/**
	 * 查看指定区间是否包括下限
	 *
	 * @param index 区间序号
	 * @return 是(true)否(false)包括
	 */
	public boolean includeLowValue(int index) {
		return blocks[index].low.includeValue;
	}
	/**
	 * 查看指定区间是否包括上限
	 * @param index 区间序号
	 * @return 是(true)否(false)包括
	 */
	public boolean includeHighValue(int index) {
		return blocks[index].high.includeValue;
	}
	/**
	 * 判断指定的区间是否表示最大值区间。如(500,~)
	 *
	 * @param index 区间序号
	 * @return 是(true)否(false)最大值区间
	 */
	public boolean isMaxValue(int index) {
		// Tests the high end's text, so only an end written exactly as "~" counts as unbounded
		// above.
		return blocks[index].high.value.equals("~");
	}
	/**
	 * 判断指定的区间是否表示最小值区间。如(~~,10]或(-~,10]
	 * @param index 区间序号
	 * @return 是(true)否(false)最小值区间
	 */
	public boolean isMinValue(int index) {
		// Accepts both spellings of minus infinity, unlike BlockItem.isInsentive.
		String low=blocks[index].low.value;
		return ("~~".equals(low)
			|| "-~".equals(low));//支持-~的写法
	}
	/**
	 * 判断指定的值，是否在指定的区间范围内
	 *
	 * @param value 数值
	 * @param indx 区间序号
	 * @return 是(true)否(false)在区间范围内
	 */
	public boolean match(double value, int indx) {
		// An infinite end skips its comparison. For [10,20), match(10, i) is true and match(20, i)
		// is false.
		if(isMinValue(indx)){
			// Neither parser accepts a block unbounded at both ends, so this branch is reached
			// only if such a block is built some other way.
			if (isMaxValue(indx)) {//涵盖了所有的数值
				return true;
			}
			if (blocks[indx].high.includeValue) {
				return value <= blocks[indx].high.numValue;
			} else {
				return value < blocks[indx].high.numValue;
			}
		}else if (isMaxValue(indx)) {
			if (blocks[indx].low.includeValue) {
				return value>=blocks[indx].low.numValue;
			}else{
				return value>blocks[indx].low.numValue;
			}
		}else{
			boolean result=false;
			if (blocks[indx].low.includeValue) {
				result=value>=blocks[indx].low.numValue;
				if (blocks[indx].high.includeValue) {
					result=result && (value<=blocks[indx].high.numValue);
				}else{
					result=result && (value<blocks[indx].high.numValue);
				}
			}else{
				result=value>blocks[indx].low.numValue;
				if (blocks[indx].high.includeValue) {
					result=result && (value<=blocks[indx].high.numValue);
				}else{
					result=result && (value<blocks[indx].high.numValue);
				}
			}
			return result;
		}
	}

	/**
	 * Linear scan that returns the first matching index, or -1 when none matches, e.g. 35 against
	 * [10,20),[20,30).
	 */
	public int indexOf(double value){
		int reuslt = -1;
		for (int i = 0; i < this.blocks.length; i++) {
			if (this.match(value, i))
				return i;
		}
		return reuslt;
	}
    /**
     * Joins the blocks with no separator, e.g. "[10,20)[20,30)".
     */
    public String toString(){
        if(blocks==null)return null;
        StringBuffer strs=new StringBuffer();
        for (int i=0;i<blocks.length;i++) {
            strs.append(blocks[i].toString());
        }
        return strs.toString();
    }
    public String dispToString(){
        if(disps==null)return null;
        StringBuffer strs=new StringBuffer();
        for (int i=0;i<disps.length;i++) {
            strs.append('[').append(disps[i]).append(']');
        }
        return strs.toString();
    }
    /**
     * Compares sizes, then the bracket text of the blocks through StrFunc.compareText; labels are
     * not compared.
     */
    public boolean compareTo(NumBlocks numblocks){
        if (this==numblocks)return true;
        if (this.size()!=numblocks.size()) return false;
        return StrFunc.compareText(toString(), numblocks.toString());
    }
    /**
     * 将某字段是否在某区间范围内当作过滤条件，获得表达式。如 f1>=10&f1<30
     * @param exp 表达式前缀，比如字段名f1
     * @param index 区间索引
     * @return 表达式
     */
	public String getExpEquivalent(String exp,int index){
		// Infinite ends add no condition. String.valueOf prints doubles with a decimal part, so
		// exp "f1" on [10,20) gives "f1>=10.0&f1<20.0", and (~~,10] gives "f1<=10.0".
		double low=getLowValue(index),heigh=getHighValue(index);
		StringBuffer sb=new StringBuffer();
		String filterExp;
		if (low>Double.NEGATIVE_INFINITY) {
			filterExp=includeLowValue(index)?">=":">";
			filterExp=new StringBuffer().append(exp).append(filterExp).append(String.valueOf(low)).toString();
			sb.append(filterExp);
		}
		if (heigh<Double.POSITIVE_INFINITY) {
			if (sb.length()>0) {
				sb.append("&");
			}
			filterExp=includeHighValue(index)?"<=":"<";
			filterExp=new StringBuffer().append(exp).append(filterExp).append(String.valueOf(heigh)).toString();
			sb.append(filterExp);
		}
		return sb.toString();
	}

    public String getSrc_disps(){
        return src_disps;
    }
    public String getSrc_fields(){
        return src_fields;
    }

    public Object clone() {
        try {
            // Shallow copy. Clearing blocks and disps keeps the clone from sharing arrays with the
            // original, and the clone needs compile before any lookup. The class implements
            // Cloneable, so the catch branch that returns null is not reached.
            NumBlocks r =(NumBlocks)super.clone();
            r.blocks=null;
            r.disps=null;
            return r;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


}
