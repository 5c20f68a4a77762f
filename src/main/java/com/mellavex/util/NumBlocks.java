/*
 * Parses a definition of numeric ranges into an array of blocks, each with an open or closed end,
 * plus one display label per block. The definition is written either in interval notation such as
 * (~~,0)[0,10)[10,~) or as hyphen-separated cut points such as ~~-0-10-~. The constructor only
 * stores the source text. compile resolves macros, picks the format, builds the blocks and rejects
 * malformed, empty or overlapping ranges, then builds the labels, which need the blocks to exist.
 * Afterwards match, indexOf and getExpEquivalent classify a number or turn a block into a filter
 * expression.
 */
package com.mellavex.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 数据类型的分段 单段定义例子 (-~,10.2) 或者 (-~,1] [1,10)
 *
 */
public class NumBlocks implements Serializable, Cloneable {

    /**
     * Separator between the two ends inside a block's brackets, used both when parsing and in
     * toString output.
     */
    public static final char SEP = ',';

    /**
     * Delimiters for StringTokenizer in createFields. They are returned as tokens, so each block
     * reads as bracket, body, bracket.
     */
    public static final String PATTERN_NUM = "()[]";

    /**
     * Delimiters for the label syntax, where each label is wrapped in square brackets.
     */
    public static final String PATTERN_TEXT = "[]";

    /**
     * Parsed ranges in source order. Null until compile or createFields runs, which is why size
     * checks it.
     */
    private NumBlock[] blocks;

    /**
     * One label per block. Null until a createdisps variant runs; getDisp treats a missing array
     * as no label.
     */
    private String[] disps;

    /**
     * 存储区间的单个端点，可以是数值或者无穷定义
     */
    private class BlockItem implements Serializable {

        /**
         * Parsed bound: negative infinity for the "~~" or "-~" markers and positive infinity for
         * "~".
         */
        double numValue = 0;

        /**
         * Bound text as written, kept so toString and the labels echo the source and so infinity
         * markers can be recognised by text.
         */
        String value = null;

        // 本区间是否包含本端点
        boolean includeValue = false;

        void setNum(double d) {
            this.numValue = d;
        }

        void setValue(String sv) {
            this.value = sv;
        }

        void setInclude(boolean in) {
            this.includeValue = in;
        }

        /**
         * True when the text starts with '~', as "~~" and "~" do; checkNumValue uses it to spot an
         * unbounded end.
         */
        boolean isInsentive() {
            return value != null && value.length() > 0 && value.charAt(0) == '~';
        }
    }

    /**
     * 存储数据类型分段定义
     */
    private class NumBlock implements Serializable {
        // NumBlock是由一个左端点和右端点构成
        BlockItem low;

        BlockItem high;

        /**
         * Starts with two fresh, open, zero-valued ends that the parsers then fill in or replace.
         */
        public NumBlock() {
            build();
        }

        public void build() {
            this.low = new BlockItem();
            this.high = new BlockItem();
        }

        /**
         * Renders the block back in interval notation from the bound text, e.g. a closed-low,
         * open-high block over 0 and 10 gives "[0,10)".
         */
        public String toString() {
            StringBuffer strs = new StringBuffer();
            if (low.includeValue)
                strs.append('[');
            else
                strs.append('(');
            strs.append(this.low.value);
            strs.append(SEP);
            strs.append(this.high.value);
            if (this.high.includeValue)
                strs.append(']');
            else
                strs.append(')');
            return strs.toString();
        }
    }

    /**
     * Whitespace-stripped field definition, also quoted in every parse error message.
     */
    private String src_fields = "";

    /**
     * Label definition as given, without whitespace stripping, since labels are free text.
     */
    private String src_disps = "";

    /**
     * Returns null rather than failing when no labels exist or index falls outside them, so
     * callers can ask for a label past the last one given.
     */
    public String getDisp(int index) {
        if (this.disps == null || index >= this.disps.length || index < 0)
            return null;
        else
            return this.disps[index];
    }

    /**
     * Drops spaces, tabs, CR and LF anywhere in the text, so "(1, 3]\n[3, ~)" becomes
     * "(1,3][3,~)"; null stays null.
     */
    private String prepareString(String str) {
        if (str == null)
            return null;
        StringBuffer sbuf = new StringBuffer();
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if (str.charAt(i) == '\n' || str.charAt(i) == '\r' || str.charAt(i) == ' ' || str.charAt(i) == '\t')
                continue;
            else
                sbuf.append(str.charAt(i));
        }
        return sbuf.toString();
    }

    /**
     * Tokenises interval notation and hands the tokens to checkNumPairs; an empty or blank
     * definition is refused up front. A space between blocks would be read as a stray token, so
     * the text is expected already cleaned by prepareString, as the constructor does.
     */
    public void createFields(String str) {
        if (str == null || str.trim().length() == 0)
            throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp1", "数据型分段的分段定义不能为空。"));
        ArrayList alst = new ArrayList();
        StringTokenizer st = new StringTokenizer(str, PATTERN_NUM, true);
        while (st.hasMoreTokens()) {
            alst.add(st.nextToken());
        }
        checkNumPairs(alst);
    }

    private void checkNumPairs(ArrayList ar) {
        int size = ar.size();
        // Each well-formed block is exactly three tokens, e.g. "(", "-~,10.2", ")". A trailing
        // partial group is caught by the size checks below before any out-of-range read.
        this.blocks = new NumBlock[size / 3];
        for (int i = 0, index = 0; i < size; i = i + 3, index++) {
            // One-based block number used in error messages.
            int pos = (i / 3) + 1;
            NumBlock nb = new NumBlock();
            // 处理左边界
            String sl = (String) ar.get(i);
            // Only '(' or '[' may open a block; a leftover closing bracket or text in this slot is
            // refused.
            switch (sl.charAt(0)) {
                case '(':
                    nb.low.setInclude(false);
                    break;
                case '[':
                    nb.low.setInclude(true);
                    break;
                default:
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp2", "{0}: 第{1} 个区间应该以 ( 或 [ 开头", src_fields,
                            pos + ""));
            }

            // 处理取值区间
            if (i + 1 == size)
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp3", "{0}: 第{1} 个区间 没有取值区间", src_fields,
                        pos + ""));
            String sm = (String) ar.get(i + 1);
            // The first comma splits the body. No comma at all, or one at position 0 as in "(,5)",
            // leaves no left value; a second comma stays in the right part and fails number
            // parsing.
            int spePos = sm.indexOf(',');
            if (spePos == -1 || spePos == 0)
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp4",
                        "{0}: 第{1} 个区间 {2}不是一个合法的区间描述,应该类似 (1,3.1] 或 (~~,10) 或 [1.2,~)",
                        src_fields, pos + "", sm));
            // 处理左值
            String sml = (String) sm.subSequence(0, spePos);

            // Exactly "~~" or "-~" means minus infinity, and it must come with "(" since an
            // infinite end cannot be included.
            if (sml.length() == 2 && (sml.charAt(0) == '~' || sml.charAt(0) == '-') && sml.charAt(1) == '~') {
                nb.low.setValue(sml);
                // 最小值用负无穷表示
                nb.low.setNum(Double.NEGATIVE_INFINITY);
                if (nb.low.includeValue)
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp6",
                            "{0}: 第 {1} 个区间 {2} 左值 {3} 为 最小值 区间应用 ( 开头", src_fields, pos + "", sm,
                            sml));
            } else {
                try {
                    double dl = Double.parseDouble(sml);
                    nb.low.setValue(sml);
                    nb.low.setNum(dl);
                } catch (Exception ex) {
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp5",
                            "{0}: 第 {1} 个区间 {2}左值 {3} 应为 最小值 ~~或-~ 或者 数值", src_fields, pos + "",
                            sm, sml));
                }
            }
            // 处理右值
            String smr = (String) sm.subSequence(spePos + 1, sm.length());
            // Only a lone "~" means plus infinity; "~~" on the right fails number parsing and is
            // reported as a bad right value.
            if (smr.length() == 1 && smr.charAt(0) == '~') {
                // "(~~,~)" and "(-~,~)" cover every real number and are refused.
                if ("~~".equals(nb.low.value) || "-~".equals(nb.low.value))
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp8",
                            "{0}: 第 {1} 个区间 {2}为实数全集，对本分析无意义，请输入一个具体的数值区间", src_fields, pos
                                    + "", sm));
                nb.high.setValue("~");
                // 最大值用正无穷表示
                nb.high.setNum(Double.POSITIVE_INFINITY);
            } else {
                try {
                    double dl = Double.parseDouble(smr);
                    nb.high.setValue(smr);
                    nb.high.setNum(dl);
                } catch (Exception ex) {
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp7",
                            "{0}: 第 {1} 个区间 {2} 右值 {3} 应为 最大值 ~ 或者 数值", src_fields, pos + "", sm,
                            smr));
                }
            }

            // 处理第3项
            if (i + 2 == size)
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp9", "{0}: 第 {1} 个区间应该以 ) 或 ] 结束",
                        src_fields, pos + ""));
            String sr = (String) ar.get(i + 2);
            // The third token must be ')' or ']'. When a block closes with the wrong bracket, as
            // in "[1,2(", tokenising puts '(' here and it is refused.
            switch (sr.charAt(0)) {
                case ')':
                    nb.high.setInclude(false);
                    break;
                case ']':
                    nb.high.setInclude(true);
                    break;
                default:
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp9", "{0}: 第 {1} 个区间应该以 ) 或 ] 结束",
                            src_fields, pos + ""));
            }

            // 检测是否为非法区间
            if (nb.high.value.equals("~") && nb.high.includeValue)
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp10",
                        "{0}: 第 {1} 个区间 {2} 右值 {3} 为 最大值 区间应用 ) 结束", src_fields, pos + "", sm, smr));

            // Ends are compared by number only when neither end text starts with '~'. Equal ends
            // are refused too, so "[3,3]" fails just as "[10,3)" does.
            if (nb.low.value.charAt(0) != '~' && nb.high.value.charAt(0) != '~'
                    && (nb.low.numValue >= nb.high.numValue))
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp11",
                        "{0}: 第 {1} 个区间 {2} 左值应小于右值", src_fields, pos + "", sm));
            // A failure above throws with this.blocks already replaced by a partly filled array.
            blocks[index] = nb;
        }
        // Overlap checking needs every block parsed, so it runs once the loop ends.
        checkNumValue();
    }

    /**
     * Tests every pair once, with i below j, and reports the first overlapping pair with one-based
     * numbers; n blocks cost n(n-1)/2 checks.
     */
    private void checkNumValue() {
        for (int i = 0; i < blocks.length - 1; i++) {
            NumBlock bki = blocks[i];
            for (int j = i + 1; j < blocks.length; j++) {
                NumBlock bkj = blocks[j];
                if (checkNumValue(bki, bkj)) {
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp12", "{0}: 第 {1} 个区间与 {2} 个区间重叠",
                            src_fields, (i + 1) + "", (j + 1) + ""));
                }
            }
        }
    }

    /**
     * Tries several cases in turn, each comparing the facing ends of the two blocks; a shared end
     * point counts only when both blocks include it. Example: (~~,10) against [10,20) gives 10 -
     * 10 = 0 in the first case with the high end open, the later cases don't fire, so the result
     * is false. With (~~,10] the first case returns true.
     */
    private boolean checkNumValue(NumBlock bki, NumBlock bkj) {
        // 判断两个区间是否重叠，重叠时返回true
        if (bki.low.isInsentive()) {
            if (bkj.low.isInsentive())
                return true;
            double d = bki.high.numValue - bkj.low.numValue;
            if (d > 0)
                return true;
            else if (d == 0 && bki.high.includeValue && bkj.low.includeValue)
                return true;
        }
        if (bki.high.isInsentive()) {
            if (bkj.high.isInsentive())
                return true;
            double d = bki.low.numValue - bkj.high.numValue;
            if (d < 0)
                return true;
            else if (d == 0 && bki.low.includeValue && bkj.high.includeValue)
                return true;
        }
        // When bkj starts at or below bki, they overlap if bkj ends past bki's start. For example,
        // [5,10) against [1,7) gives 5 - 7 = -2, so the result is true.
        if (bkj.low.isInsentive() || bkj.low.numValue <= bki.low.numValue) {
            double d = bki.low.numValue - bkj.high.numValue;
            if (d < 0)
                return true;
            else if (d == 0 && bki.low.includeValue && bkj.high.includeValue)
                return true;
        }
        // Mirror case: when bkj ends at or above bki's end, they overlap if bkj starts before
        // bki's end.
        if (bkj.high.isInsentive() || bkj.high.numValue >= bki.high.numValue) {
            double d = bki.high.numValue - bkj.low.numValue;
            if (d > 0)
                return true;
            else if (d == 0 && bki.high.includeValue && bkj.low.includeValue)
                return true;
        }
        // bkj lies strictly inside bki (shared ends are handled above).
        if (bkj.low.numValue > bki.low.numValue && bkj.high.numValue < bki.high.numValue)
            return true;
        return false;
    }

    /**
     * Builds a default label for every block; used when no label text is given, and needs the
     * blocks already built.
     */
    public void createdisps() {
        int size = this.blocks.length;
        this.disps = new String[size];

        for (int i = 0; i < size; i++) {
            disps[i] = getDefaultDisp(i);
        }

    }

    /**
     * Picks the message by end text. A minus-infinity low gives "小于{high}", a plus-infinity high
     * gives "大于{low}", and anything else gives "{low}到{high}", each through I18N with that
     * default.
     */
    private String getDefaultDisp(int i) {
        if (blocks[i].low.value.charAt(0) == '~' || (blocks[i].low.value.charAt(0) == '-' && blocks[i].low.value.charAt(1) == '~')) {
            return I18N.getString("com.mellavex.util.numblocks.exp13", "小于{0}", blocks[i].high.value);
        } else if (blocks[i].high.value.charAt(0) == '~') {
            return I18N.getString("com.mellavex.util.numblocks.exp14", "大于{0}", blocks[i].low.value);
        } else {
            return I18N.getString("com.mellavex.util.numblocks.exp15", "{0}到{1}", blocks[i].low.value,
                    blocks[i].high.value);
        }
    }

    /**
     * Blank label text is ignored, leaving disps as it was.
     */
    public void createdisps(String str) {

        if (str == null || str.trim().length() == 0)
            return;
        ArrayList aLst = new ArrayList();
        StringTokenizer st = new StringTokenizer(str, PATTERN_TEXT, true);
        while (st.hasMoreElements()) {
            aLst.add(st.nextToken());
        }
        checkTextPair(aLst);

    }

    /**
     * Expects repeated "[", text, "]" triples. For example, "[low][high]" yields tokens "[",
     * "low", "]", "[", "high", "]" and the labels "low" and "high". Text between groups, "[]" or a
     * nested "[" throws with the label's one-based number.
     */
    private void checkTextPair(ArrayList ar) {
        int size = ar.size();
        this.disps = new String[size / 3];
        // The counter moves only on a complete triple and every other path throws, so the loop
        // cannot spin.
        for (int i = 0, index = 0; i < ar.size();) {
            String sl = (String) ar.get(i);
            switch (sl.charAt(0)) {
                case '[':
                    if (i + 1 == size || "]".equals((String) ar.get(i + 1))) {
                        throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp17", "{0}: 第 {1} 个区间 没有描述文字",
                                src_disps, (index + 1) + ""));
                    } else if ("[".equals((String) ar.get(i + 1))) {
                        throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp18", "{0}: 第 {1} 个区间 不是一个闭合区间",
                                src_disps, (index + 1) + ""));
                    }
                    if (i + 2 == size)
                        throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp19",
                                "{0}: 第 {1} 个区间描述文字应该以 ] 结束", src_disps, (index + 1) + ""));
                    String sr = (String) ar.get(i + 2);
                    switch (sr.charAt(0)) {
                        case ']':
                            disps[index] = (String) ar.get(i + 1);
                            index++;
                            i = i + 3;
                            break;
                        default:
                            throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp19",
                                    "{0}: 第 {1} 个区间描述文字应该以 ] 结束", src_disps, (index + 1) + ""));
                    }
                    break;
                default:
                    throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp16",
                            "{0}: 第 {1} 个区间描述文字应该以 [ 开头", src_disps, (index + 1) + ""));
            }
        }
    }

    /**
     * Only stores the sources; nothing is parsed until compile, so the query methods need compile
     * first.
     */
    public NumBlocks(String fields, String disps) {

        this.src_fields = prepareString(fields);
        this.src_disps = disps;
    }

    public void compile(ExpCompilerHelper h, ExpressionCompiler c) {
        // Both sources pass through macro resolution with the same helper before any format choice
        // or parsing.
        String resolve_fields = Expression.resolveMacro(src_fields, h);
        String resolve_disps = Expression.resolveMacro(this.src_disps, h);
        // Text without brackets or commas is taken as hyphen-separated cut points.
        if (isSplitByHr(resolve_fields)) {
            createFields_splitByHr(resolve_fields);
        } else {
            createFields(resolve_fields);
        }
        // Labels come from defaults when the resolved label text is flagged by StrFunc.isNull.
        // Otherwise the label text gets the same format choice as the fields.
        if (StrFunc.isNull(resolve_disps)) {
            createdisps();
        } else {
            if (isSplitByHr(resolve_disps)) {
                createdisps_splitByHr(resolve_disps);
            } else {
                createdisps(resolve_disps);
            }
        }
    }

    /**
     * Splits labels on '-' and gives one per block, dropping extra entries. Entries past the end,
     * or ones StrFunc.isNull flags, fall back to the default label, so "low" over three blocks
     * gives "low" and then two defaults.
     */
    private void createdisps_splitByHr(String str) {
        String[] arr = str.split("-");
        this.disps = new String[this.blocks.length];
        for (int i = 0; i < disps.length; i++) {
            String disp = i < arr.length ? arr[i] : null;
            if (StrFunc.isNull(disp)) {
                disp = getDefaultDisp(i);
            }
            this.disps[i] = disp;
        }
    }

    /**
     * Turns n cut points into n-1 adjacent blocks, e.g. "~~-0-10-~" gives (~~,0), [0,10) and
     * [10,~). Fewer than two points is refused. Because '-' separates the points, a negative
     * number such as "-5-10" yields an empty first piece and is refused.
     */
    private void createFields_splitByHr(String str) {
        String[] arr = str.split("-");
        if (arr.length < 2) {
            throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp20",
                    "数值型分段的定义【{0}】非法，期望至少有2个数值来组成一个区间。", str));
        }
        double[] doubleArr = new double[arr.length];
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].trim().length() == 0) {
                throw new RuntimeException(
                        I18N.getString("com.mellavex.util.numblocks.exp21",
                                "数值型分段的定义【{0}】以-分隔，它的第{1}个数字是空的。期望是一个数字（~~表示最小值，~表示最大值）。",
                                str, (i + 1) + ""));
            }
            // Only exact "~" and "~~" are infinities in this format.
            if ("~".equals(arr[i].trim())) {
                doubleArr[i] = Double.POSITIVE_INFINITY;
            } else if ("~~".equals(arr[i].trim())) {
                doubleArr[i] = Double.NEGATIVE_INFINITY;
            } else {
                // Anything StrFunc.str2double cannot turn into a number comes back as NaN and is
                // refused.
                doubleArr[i] = StrFunc.str2double(arr[i], Double.NaN);
                if (Double.isNaN(doubleArr[i])) {
                    throw new RuntimeException(
                            I18N.getString("com.mellavex.util.numblocks.exp22",
                                    "数值型分段的定义【{0}】中含有非法字符【{1}】，期望是一个数字（~~表示最小值，~表示最大值）。",
                                    str, arr[i]));
                }
            }
        }
        this.blocks = new NumBlock[doubleArr.length - 1];
        for (int i = 1; i < doubleArr.length; i++) {
            // A descending pair is rejected here, and so is an equal last pair, whose empty last
            // block the overlap check would miss.
            if (doubleArr[i] < doubleArr[i - 1] || (i == doubleArr.length - 1 && doubleArr[i] == doubleArr[i - 1])) {
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp23",
                        "数值型分段的定义【{0}】中有2区间重叠了。期望区间由小到大，并且没有重复。", str));
            }
            // Only a block made of the two outer infinities reaches here, since an infinity in the
            // middle, as in "0-~-5", already fails the ordering check.
            if (Double.isInfinite(doubleArr[i - 1]) && Double.isInfinite(doubleArr[i])) {// 两个边界都为无穷
                throw new RuntimeException(I18N.getString("com.mellavex.util.numblocks.exp24",
                        "不允许定义【~~-~】这样的区间，区间的边界必须有一个是数字。"));
            }
            BlockItem low = new BlockItem();
            // Finite low ends are closed and high ends are open, so neighbouring blocks share a
            // cut point without overlapping: 10 falls into [10,~), not [0,10).
            low.setInclude(!Double.isInfinite(doubleArr[i - 1]));
            low.setNum(doubleArr[i - 1]);
            low.setValue(arr[i - 1]);
            BlockItem high = new BlockItem();
            high.setInclude(false);
            high.setNum(doubleArr[i]);
            high.setValue(arr[i]);
            NumBlock block = new NumBlock();
            block.low = low;
            block.high = high;
            this.blocks[i - 1] = block;
        }
        // Runs the same pairwise check as interval notation. An equal pair in the middle, as in
        // 0-5-5-10, makes an empty [5,5) that is reported against [5,10).
        this.checkNumValue();
    }

    /**
     * True only for non-empty text with none of the characters ( ) [ ] ,. A single bare number
     * such as "5" therefore goes to the hyphen parser and fails for lacking a second point.
     */
    private boolean isSplitByHr(String str) {
        return !StrFunc.isNull(str) && str.indexOf("(") == -1 && str.indexOf(")") == -1 && str.indexOf("[") == -1 && str.indexOf("]") == -1 && str.indexOf(",") == -1;
    }

    /**
     * 0 before compile and on a fresh clone.
     */
    public int size() {
        return this.blocks == null ? 0 : this.blocks.length;
    }

    /**
     * These getters assume compile ran and index is in range; unbounded ends return the Double
     * infinities.
     */
    public double getLowValue(int index) {
        return this.blocks[index].low.numValue;
    }

    public double getHighValue(int index) {
        return this.blocks[index].high.numValue;
    }

    public boolean includeLowValue(int index) {
        return this.blocks[index].low.includeValue;
    }

    public boolean includeHighValue(int index) {
        return this.blocks[index].high.includeValue;
    }

    /**
     * Recognised by bound text, not by number.
     */
    public boolean isMaxValue(int index) {
        return this.blocks[index].high.value.equals("~");
    }

    public boolean isMinValue(int index) {
        String low = this.blocks[index].low.value;
        return "~~".equals(low) || "-~".equals(low);
    }

    /**
     * Tests one block against its end flags; e.g. for [0,10), 0 passes and 10 fails because 10 <
     * 10 is false. NaN fails every comparison, so it matches no bounded block.
     */
    public boolean match(double value, int index) {
        if (this.isMinValue(index)) {// 如果区间最小值为无穷小量，只需要做右侧比较
            if (this.isMaxValue(index))// 如果最大值为无穷大量，说明该区间为实数全集，所有实数都匹配到同一分段
                return true;
            else
                return this.blocks[index].high.includeValue ? value <= this.blocks[index].high.numValue : value < this.blocks[index].high.numValue;
        } else if (this.isMaxValue(index)) {// 如果区间最大值为无穷大量，只需要做左侧比较
            return this.blocks[index].low.includeValue ? value >= this.blocks[index].low.numValue : value > this.blocks[index].low.numValue;
        } else {// 其他全部都需要做双向比较
            boolean result = false;
            if (this.blocks[index].low.includeValue) {
                result = value >= this.blocks[index].low.numValue;
                if (this.blocks[index].high.includeValue)
                    result = result && value <= this.blocks[index].high.numValue;
                else
                    result = result && value < this.blocks[index].high.numValue;
            } else {
                result = value > this.blocks[index].low.numValue;
                if (this.blocks[index].high.includeValue)
                    result = result && value <= this.blocks[index].high.numValue;
                else
                    result = result && value < this.blocks[index].high.numValue;

            }
            return result;
        }
    }

    /**
     * Scans in source order and returns the first matching block, or -1 when none matches, as for
     * 25 against (~~,0)[0,10)[10,20).
     */
    public int indexOf(double value) {
        int result = -1;
        for (int i = 0; i < this.blocks.length; i++) {
            if (this.match(value, i))
                return i;
        }
        return result;
    }

    /**
     * Concatenates block texts without separators, e.g. "(~~,0)[0,10)[10,~)"; null before compile.
     */
    public String toString() {
        if (this.blocks == null)
            return null;
        StringBuffer strs = new StringBuffer();
        for (int i = 0; i < this.blocks.length; i++) {
            strs.append(this.blocks[i].toString());
        }
        return strs.toString();
    }

    /**
     * Wraps each label in square brackets, the same form createdisps(String) parses.
     */
    public String dispToString() {
        if (this.disps == null)
            return null;
        StringBuffer strs = new StringBuffer();
        for (int i = 0; i < this.disps.length; i++) {
            strs.append('[').append(this.disps[i]).append(']');
        }
        return strs.toString();
    }

    /**
     * True for the same object, or for the same block count and rendered text under
     * StrFunc.compareText. Bounds are compared as written, so the result follows the source
     * spelling rather than the parsed values.
     */
    public boolean compareTo(NumBlocks numblocks) {
        if (this == numblocks)
            return true;
        if (this.size() != numblocks.size())
            return false;
        return StrFunc.compareText(this.toString(), numblocks.toString());
    }

    /**
     * Builds a filter on exp for one block, joining the two tests with "&" and omitting an
     * infinite side. For example, exp "x" with [0,10) gives "x>=0.0&x<10.0", and with (~~,10]
     * gives "x<=10.0".
     */
    public String getExpEquivalent(String exp, int index) {

        double low = this.getLowValue(index);
        double heigh = this.getHighValue(index);
        StringBuffer sb = new StringBuffer();
        if (low > Double.NEGATIVE_INFINITY) {
            String filterExp = this.includeLowValue(index) ? ">=" : ">";
            filterExp = exp + filterExp + String.valueOf(low);
            sb.append(filterExp);
        }
        if (heigh < Double.POSITIVE_INFINITY) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String filterExp = this.includeHighValue(index) ? "<=" : "<";
            filterExp = exp + filterExp + String.valueOf(heigh);
            sb.append(filterExp);
        }

        return sb.toString();
    }

    public String getSrc_disps() {
        return src_disps;
    }

    public String getSrc_fields() {
        return src_fields;
    }

    /**
     * Shallow copy that drops the parsed blocks and labels and keeps only the source strings, so
     * the copy must be compiled before use.
     */
    public Object clone() {
        try {
            NumBlocks r = (NumBlocks) super.clone();
            r.blocks = null;
            r.disps = null;
            return r;
        } catch (CloneNotSupportedException e) {
            // Should not happen
            e.printStackTrace();
            return null;
        }

    }

}
