/*
 * Parses a text definition of numeric intervals and optional display texts, then finds the
 * interval that holds a given number. The constructor only stores the two sources. compile
 * resolves macros in both and picks a parser. Fields come as a bracket list such as
 * (~~,0)[0,10)[10,~) or a hyphen list such as ~~-0-10-~. Texts come as a bracket list [a][b], a
 * hyphen list, or defaults built from the bounds. Both field parsers end with a pairwise overlap
 * test, and match, indexOf, getExpEquivalent and the index getters need compile to have built the
 * blocks first.
 */
package com.mellavex.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NumBlocks implements Serializable, Cloneable {
	/**
	 * Splits the inner text of one bracket pair into low and high, as in 1,3.1.
	 */
	public static final char SEP = ',';

	/**
	 * Tokenizer delimiters for the bracket form; they come back as tokens, so each interval reads
	 * as opener, inner text, closer.
	 */
	public static final String PATTERN_NUM = "()[]";

	/**
	 * Delimiters for display texts written as [text][text].
	 */
	public static final String PATTERN_TEXT = "[]";

	/**
	 * Parsed intervals in source order; null until compile or createFields runs, and cleared again
	 * by clone.
	 */
	private NumBlock[] blocks;

	/**
	 * Display texts by block index, filled by compile.
	 */
	private String[] disps;

	/**
	 * One end of an interval. numValue is infinite for an unbounded end, value keeps the source
	 * text such as 2.5, ~~, -~ or ~, and includeValue marks a closed end.
	 */
	private class BlockItem implements Serializable {

		double numValue = 0d;

		String value = null;

		boolean includeValue = false;

		void setNum(double d) {
			numValue = d;
		}

		void setValue(String sv) {
			value = sv;
		}

		void setInclude(boolean in) {
			includeValue = in;
		}

		/**
		 * True when the source text starts with '~', as with ~~ or ~; the overlap test uses it to
		 * spot unbounded ends.
		 */
		boolean isInsentive() {
			if (value != null && value.length() > 0 && value.charAt(0) == '~') {
				return true;
			}
			return false;
		}
	}

	private class NumBlock implements Serializable {

		BlockItem low;

		BlockItem high;

		public NumBlock() {
			build();
		}

		public void build() {
			this.low = new BlockItem();
			this.high = new BlockItem();
		}

		/**
		 * Rebuilds the bracket form from the source texts, for example [0,10) or (~~,0).
		 */
		public String toString() {
			StringBuffer strs = new StringBuffer();
			if (low.includeValue)
				strs.append('[');
			else
				strs.append('(');

			strs.append(low.value);
			strs.append(SEP);
			strs.append(high.value);

			if (high.includeValue)
				strs.append(']');
			else
				strs.append(')');
			return strs.toString();
		}
	}

	/**
	 * Field definition with whitespace removed, before macro resolution; also the name shown in
	 * error texts.
	 */
	private String src_fields = "";

	/**
	 * Display definition exactly as given, whitespace kept.
	 */
	private String src_disps = "";

	/**
	 * Returns null for an index outside disps or before any texts were built.
	 */
	public String getDisp(int index) {
		if (disps == null || index >= disps.length || index < 0)
			return null;
		return disps[index];
	}

	/**
	 * Drops every space, tab, CR and LF, so ( 1 , 2 ] parses as (1,2]; null stays null.
	 */
	private String prepareString(String str) {
		if (str == null)
			return null;
		StringBuffer sbuf = new StringBuffer();
		int size = str.length();
		for (int i = 0; i < size; i++) {
			if (str.charAt(i) == '\n' || str.charAt(i) == '\r'
					|| str.charAt(i) == ' ' || str.charAt(i) == '\t')
				continue;
			sbuf.append(str.charAt(i));
		}
		return sbuf.toString();
	}

	/**
	 * Tokenizes with the delimiters kept: (1,3.1][3.1,~) gives (, 1,3.1, ], [, 3.1,~, ) — six
	 * tokens for two blocks. Blank input is rejected.
	 */
	public void createFields(String str) {
		if (str == null || str.trim().length() == 0)
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.numblocks.exp1", "数据型分段的分段定义不能为空。"));

		ArrayList alst = new ArrayList();

		StringTokenizer st = new StringTokenizer(str, PATTERN_NUM, true);

		while (st.hasMoreTokens()) {
			alst.add(st.nextToken());
		}

		checkNumPairs(alst);
	}

	/**
	 * Reads tokens three at a time as opener, inner text, closer, building one block per triple
	 * into an array of size/3. A trailing partial triple ends in an error. Positions in messages
	 * count from 1.
	 */
	private void checkNumPairs(ArrayList ar) {
		int size = ar.size();
		blocks = new NumBlock[size / 3];

		int index = 0;
		for (int i = 0; i < size; i = i + 3) {
			int pos = (i / 3) + 1;
			NumBlock nb = new NumBlock();
			String sl = (String) ar.get(i);
			switch (sl.charAt(0)) {
			case '(':
				nb.low.setInclude(false);
				break;
			case '[':
				nb.low.setInclude(true);
				break;
			default:
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp2",
						"{0}: 第{1} 个区间应该以 ( 或 [ 开头", src_fields, "" + pos));
			}
			if ((i + 1) == size)
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp3", "{0}: 第{1} 个区间 没有取值区间",
						src_fields, "" + pos));
			String sm = (String) ar.get(i + 1);
			// The comma must exist and must not come first, since position 0 would leave an empty
			// low text.
			int spePos = sm.indexOf(SEP);
			if (spePos == -1 || spePos == 0) {
				throw new RuntimeException(
						I18N
								.getString(
										"com.mellavex.util.numblocks.exp4",
										"{0}: 第{1} 个区间 {2}不是一个合法的区间描述,应该类似 (1,3.1] 或 (~~,10) 或 [1.2,~)",
										src_fields, "" + pos, "" + sm));
			}
			String sml = (String) sm.subSequence(0, spePos);
			// ~~ or -~ as the low text means negative infinity, and such a block must open with (.
			if (sml.length() == 2
					&& (sml.charAt(0) == '~' || sml.charAt(0) == '-')
					&& sml.charAt(1) == '~') {
				nb.low.setValue(sml);
				nb.low.setNum(Double.NEGATIVE_INFINITY);

				if (nb.low.includeValue)
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp6",
							"{0}: 第 {1} 个区间 {2} 左值 {3} 为 最小值 区间应用 ( 开头", src_fields, ""
									+ pos, sm, sml));
			} else {
				try {
					double dl = Double.parseDouble(sml);
					nb.low.setValue(sml);
					nb.low.setNum(dl);
				} catch (Exception ex) {
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp5",
							"{0}: 第 {1} 个区间 {2}左值 {3} 应为 最小值 ~~或-~ 或者 数值",
							src_fields, "" + pos, "" + sm, "" + sml));
				}
			}

			String smr = (String) sm.subSequence(spePos + 1, sm.length());
			// "~" as the high value is positive infinity. "~~,~" and "-~,~" are rejected because
			// they would cover every number.
			if (smr.length() == 1 && smr.charAt(0) == '~') {
				if ("~~".equals(nb.low.value) || "-~".equals(nb.low.value))
					throw new RuntimeException(
							I18N
									.getString(
											"com.mellavex.util.numblocks.exp8",
											"{0}: 第 {1} 个区间 {2}为实数全集，对本分析无意义，请输入一个具体的数值区间",
											src_fields, "" + pos, "" + sm));
				nb.high.setValue("~");
				nb.high.setNum(Double.POSITIVE_INFINITY);
			} else {
				try {
					double dl = Double.parseDouble(smr);
					nb.high.setValue(smr);
					nb.high.setNum(dl);
				} catch (Exception ex) {
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp7",
							"{0}: 第 {1} 个区间 {2} 右值 {3} 应为 最大值 ~ 或者 数值",
							src_fields, "" + pos, "" + sm, "" + smr));
				}
			}

			// Running out of tokens right after the inner text means the closer is missing.
			if (i + 2 == size)
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp9",
						"{0}: 第 {1} 个区间应该以 ) 或 ] 结束", src_fields, "" + pos));
			String sr = (String) ar.get(i + 2);
			switch (sr.charAt(0)) {
			case ')':
				nb.high.setInclude(false);
				break;
			case ']':
				nb.high.setInclude(true);
				break;
			default:
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp9",
						"{0}: 第 {1} 个区间应该以 ) 或 ] 结束", src_fields, "" + pos));
			}
			// A ~ high end must close with ).
			if (nb.high.value.equals("~") && nb.high.includeValue)
				throw new RuntimeException(
						I18N
								.getString(
										"com.mellavex.util.numblocks.exp10",
										"{0}: 第 {1} 个区间 {2} 右值 {3} 为 最大值 区间应用 ) 结束",
										src_fields, "" + pos, "" + sm, "" + smr));

			// Two finite ends need low strictly below high, so (3,3] and [5,2) fail; the test is
			// skipped when either text starts with ~.
			if (nb.low.value.charAt(0) != '~' && nb.high.value.charAt(0) != '~'
					&& nb.low.numValue >= nb.high.numValue)
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp11",
						"{0}: 第 {1} 个区间 {2} 左值应小于右值", src_fields, "" + pos,
						"" + sm));

			blocks[index] = nb;
			index++;
		}
		// Runs only after every triple parsed, so errors about a single interval come before
		// overlap errors.
		checkNumValue();
	}

	/**
	 * Compares every pair i<j and reports the first overlapping pair with 1-based positions; n
	 * blocks take n(n-1)/2 tests.
	 */
	private void checkNumValue() {
		for (int i = 0; i < blocks.length - 1; i++) {
			NumBlock bki = blocks[i];
			for (int j = i + 1; j < blocks.length; j++) {
				NumBlock bkj = blocks[j];
				if (checkNumValue(bki, bkj))
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp12",
							"{0}: 第 {1} 个区间与 {2} 个区间重叠", src_fields, "" + (i + 1),
							"" + (j + 1)));
			}
		}
	}

	/**
	 * Returns true when the two intervals overlap.
	 */
	private boolean checkNumValue(NumBlock bki, NumBlock bkj) {
		// bki runs down from minus infinity: it overlaps when its high passes bkj's low, or both
		// meet at one closed point. Two blocks that both open at ~~ always overlap.
		if (bki.low.isInsentive()) {
			if (bkj.low.isInsentive())
				return true;
			double d = bki.high.numValue - bkj.low.numValue;
			if (d > 0)
				return true;
			if (d == 0 && bki.high.includeValue && bkj.low.includeValue)
				return true;
		}
		// Mirror case for bki running up to plus infinity: overlap when its low lies below bkj's
		// high, or both meet at a closed point.
		if (bki.high.isInsentive()) {
			if (bkj.high.isInsentive())
				return true;
			double d = bki.low.numValue - bkj.high.numValue;
			if (d < 0)
				return true;
			if (d == 0 && bki.low.includeValue && bkj.high.includeValue)
				return true;
		}
		// bkj starts at or below bki, so they overlap when bkj's high reaches past bki's low. For
		// bki=[5,8) and bkj=(1,5]: 1<=5, d=5-5=0 and both 5 ends are closed, so they overlap at 5.
		if (bkj.low.isInsentive() || bkj.low.numValue <= bki.low.numValue) {
			double d = bki.low.numValue - bkj.high.numValue;
			if (d < 0)
				return true;
			if (d == 0 && bki.low.includeValue && bkj.high.includeValue)
				return true;
		}
		// bkj ends at or above bki, so they overlap when bki's high passes bkj's low. For
		// bki=(~~,10) and bkj=[10,20), d is 0 but bki's 10 is open, so they only touch and pass.
		if (bkj.high.isInsentive() || bkj.high.numValue >= bki.high.numValue) {
			double d = bki.high.numValue - bkj.low.numValue;
			if (d > 0)
				return true;
			if (d == 0 && bki.high.includeValue && bkj.low.includeValue)
				return true;
		}
		// bkj lies strictly inside bki (shared ends are handled above).
		if (bkj.low.numValue > bki.low.numValue && bkj.high.numValue < bki.high.numValue)
			return true;
		return false;
	}

	/**
	 * One default text per block, used when no display definition is given; blocks must already
	 * exist.
	 */
	public void createdisps() {
		int size = blocks.length;
		disps = new String[size];
		for (int i = 0; i < size; i++) {
			disps[i] = getDefaultDisp(i);
		}
	}

	/**
	 * An unbounded low end (~~ or -~) gives the exp13 text with the high value. A ~ high end gives
	 * exp14 with the low value. Any other block gives exp15 with both values, for example 0 and
	 * 10.
	 */
	private String getDefaultDisp(int i) {
		if (blocks[i].low.value.charAt(0) == '~'
				|| (blocks[i].low.value.charAt(0) == '-' && blocks[i].low.value
						.charAt(1) == '~'))
			return I18N.getString("com.mellavex.util.numblocks.exp13", "小于{0}",
					blocks[i].high.value);
		if (blocks[i].high.value.charAt(0) == '~')
			return I18N.getString("com.mellavex.util.numblocks.exp14", "大于{0}",
					blocks[i].low.value);
		return I18N.getString("com.mellavex.util.numblocks.exp15", "{0}到{1}",
				blocks[i].low.value, blocks[i].high.value);
	}

	/**
	 * Bracket form of display texts such as [low][mid][high]; blank input returns without touching
	 * disps.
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
	 * Reads tokens three at a time as [, text, ], keeping size/3 texts. Text outside brackets, an
	 * empty [] or a nested [ ends in an error, so [a]x[b] fails at x.
	 */
	private void checkTextPair(ArrayList ar) {
		int size = ar.size();
		disps = new String[size / 3];
		int index = 0;
		for (int i = 0; i < ar.size(); i += 3) {
			String sl = (String) ar.get(i);
			switch (sl.charAt(0)) {
			case '[':
				// An opener as the last token, or one followed directly by ], means the text is
				// empty.
				if (i + 1 == size || "]".equals((String) ar.get(i + 1)))
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp17",
							"{0}: 第 {1} 个区间 没有描述文字", src_disps, ""
									+ (index + 1)));
				if ("[".equals((String) ar.get(i + 1)))
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp18",
							"{0}: 第 {1} 个区间 不是一个闭合区间", src_disps, ""
									+ (index + 1)));
				if (i + 2 == size)
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp19",
							"{0}: 第 {1} 个区间描述文字应该以 ] 结束", src_disps, ""
									+ (index + 1)));
				String sr = (String) ar.get(i + 2);
				switch (sr.charAt(0)) {
				case ']':
					disps[index] = (String) ar.get(i + 1);
					index++;
					break;
				default:
					throw new RuntimeException(I18N.getString(
							"com.mellavex.util.numblocks.exp19",
							"{0}: 第 {1} 个区间描述文字应该以 ] 结束", src_disps, ""
									+ (index + 1)));
				}
				break;
			default:
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.numblocks.exp16",
						"{0}: 第 {1} 个区间描述文字应该以 [ 开头", src_disps, ""
								+ (index + 1)));
			}
		}

	}


	/**
	 * Nothing is parsed here. Field text loses all whitespace, while display text is kept as
	 * given.
	 */
	public NumBlocks(String fields, String disps) {
		this.src_fields = prepareString(fields);
		this.src_disps = disps;
	}

	/**
	 * Resolves macros in both sources, then builds blocks before disps. The default and hyphen
	 * text paths read blocks.length, so that order must stay.
	 */
	public void compile(ExpCompilerHelper h, ExpressionCompiler c) {
		String resolve_fields = Expression.resolveMacro(src_fields, h);

		String resolve_disps = Expression.resolveMacro(src_disps, h);
		
		if (isSplitByHr(resolve_fields)) {
			createFields_splitByHr(resolve_fields);
		} else {
			createFields(resolve_fields);
		}
		if (StrFunc.isNull(resolve_disps)) {
			createdisps();
		} else if (isSplitByHr(resolve_disps)) {
			createdisps_splitByHr(resolve_disps);
		} else {
			createdisps(resolve_disps);
		}
	}

	/**
	 * One text per block, split on '-'; missing or empty entries get the default text and extra
	 * entries are dropped. With three blocks, a-b- splits to a and b because String.split drops
	 * trailing empties, so the third block gets its default.
	 */
	private void createdisps_splitByHr(String str) {
		String[] arr = str.split("-");
		disps = new String[this.blocks.length];
		for (int i = 0; i < disps.length; i++) {
			String disp = i < arr.length ? arr[i] : null;
			if (StrFunc.isNull(disp)) {
				disp = getDefaultDisp(i);
			}
			disps[i] = disp;
		}
	}

	/**
	 * Turns n values into n-1 adjacent blocks: ~~-0-10-~ gives (~~,0), [0,10), [10,~). Low ends
	 * are closed unless infinite and high ends are open, so a value on a shared edge falls in the
	 * upper block. Because '-' separates values, negative numbers and -~ can't be written here.
	 */
	private void createFields_splitByHr(String str) {
		String[] arr = str.split("-");
		if (arr.length < 2)
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.numblocks.exp20",
					"数值型分段的定义【{0}】非法，期望至少有2个数值来组成一个区间。",
					str));
		double[] doubleArr = new double[arr.length];
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].trim().length() == 0) {
				throw new RuntimeException(
						I18N
								.getString(
										"com.mellavex.util.numblocks.exp21",
										"数值型分段的定义【{0}】以-分隔，它的第{1}个数字是空的。期望是一个数字（~~表示最小值，~表示最大值）。",
										str, "" + (i + 1)));
			} else if ("~".equals(arr[i].trim())) {
				doubleArr[i] = Double.POSITIVE_INFINITY;
			} else if ("~~".equals(arr[i].trim())) {
				doubleArr[i] = Double.NEGATIVE_INFINITY;
			} else {
				// NaN serves as the fallback, so any text that doesn't convert is caught by the
				// check below.
				doubleArr[i] = StrFunc.str2double(arr[i], Double.NaN);
				if (Double.isNaN(doubleArr[i]))
					throw new RuntimeException(
							I18N
									.getString(
											"com.mellavex.util.numblocks.exp22",
											"数值型分段的定义【{0}】中含有非法字符【{1}】，期望是一个数字（~~表示最小值，~表示最大值）。",
											str, arr[i]));
			}
		}
		blocks = new NumBlock[doubleArr.length - 1];
		for (int i = 1; i < doubleArr.length; i++) {
			// Values must not decrease. Equal neighbours pass this test, except an equal last pair,
			// whose empty last block the overlap check would miss.
			if (doubleArr[i] < doubleArr[i - 1]
					|| (i == doubleArr.length - 1 && doubleArr[i] == doubleArr[i - 1]))
				throw new RuntimeException(
						I18N
								.getString(
										"com.mellavex.util.numblocks.exp23",
										"数值型分段的定义【{0}】中有2区间重叠了。期望区间由小到大，并且没有重复。",
										str));
			// Two infinite neighbours, as in ~~-~, would give a block with no finite end.
			if (Double.isInfinite(doubleArr[i - 1])
					&& Double.isInfinite(doubleArr[i]))
				throw new RuntimeException(I18N
						.getString("com.mellavex.util.numblocks.exp24",
								"不允许定义【~~-~】这样的区间，区间的边界必须有一个是数字。"));

			BlockItem low = new BlockItem();
			// An infinite low end stays open, as the bracket form requires for ~~.
			low.setInclude(Double.isInfinite(doubleArr[i - 1]) ? false : true);
			low.setNum(doubleArr[i - 1]);
			low.setValue(arr[i - 1]);

			BlockItem high = new BlockItem();
			high.setInclude(false);
			high.setNum(doubleArr[i]);
			high.setValue(arr[i]);

			NumBlock block = new NumBlock();
			block.low = low;
			block.high = high;

			blocks[i - 1] = block;
		}
		// Same pairwise overlap test as the bracket form.
		checkNumValue();
	}

	/**
	 * A definition without brackets or commas is a list of values separated by "-".
	 */
	private boolean isSplitByHr(String str) {
		// So 0-10-20 takes the hyphen path, while [0,10) or 1,2 goes to the bracket parser; a
		// display text without brackets or commas is routed the same way.
		if (!StrFunc.isNull(str) && str.indexOf("(") == -1
				&& str.indexOf(")") == -1 && str.indexOf("[") == -1
				&& str.indexOf("]") == -1 && str.indexOf(",") == -1)
			return true;

		return false;
	}

	/**
	 * 0 before compile.
	 */
	public int size() {
		return blocks == null ? 0 : blocks.length;
	}

	/**
	 * Infinite for an unbounded end.
	 */
	public double getLowValue(int index) {
		return blocks[index].low.numValue;
	}

	public double getHighValue(int index) {
		return blocks[index].high.numValue;
	}

	public boolean includeLowValue(int index) {
		return blocks[index].low.includeValue;
	}

	public boolean includeHighValue(int index) {
		return blocks[index].high.includeValue;
	}

	/**
	 * Checks the source text rather than numValue; ~ marks the open top.
	 */
	public boolean isMaxValue(int index) {
		return blocks[index].high.value.equals("~");
	}

	/**
	 * Both ~~ and -~ mark the open bottom.
	 */
	public boolean isMinValue(int index) {
		String low = blocks[index].low.value;
		if ("~~".equals(low) || "-~".equals(low))
			return true;
		return false;
	}

	/**
	 * An unbounded-below block checks only its high end, and an unbounded-above block only its low
	 * end. Others test both ends, using >= or > and <= or < by the include flags. For (1,3.1], 3.1
	 * matches and 1 does not.
	 */
	public boolean match(double value, int index) {

		if (isMinValue(index)) {
			if (isMaxValue(index))
				return true;
			if (blocks[index].high.includeValue) {
				if (value <= blocks[index].high.numValue)
					return true;
				else
					return false;
			} else {
				if (value < blocks[index].high.numValue)
					return true;
				else
					return false;
			}
		} else if (isMaxValue(index)) {
			if (blocks[index].low.includeValue) {
				if (value >= blocks[index].low.numValue)
					return true;
				else
					return false;
			} else {
				if (value > blocks[index].low.numValue)
					return true;
				else
					return false;
			}
		}
		boolean result = false;
		if (blocks[index].low.includeValue) {
			result = (value >= blocks[index].low.numValue);
			if (blocks[index].high.includeValue)
				result = result && (value <= blocks[index].high.numValue);
			else
				result = result && (value < blocks[index].high.numValue);
		} else {
			result = (value > blocks[index].low.numValue);
			if (blocks[index].high.includeValue)
				result = result && (value <= blocks[index].high.numValue);
			else
				result = result && (value < blocks[index].high.numValue);
		}
		return result;
	}

	/**
	 * Returns the first block in order that matches, or -1 when none does, for example a value
	 * below every low end.
	 */
	public int indexOf(double value) {
		int result = -1;
		for (int i = 0; i < blocks.length; i++) {
			if (match(value, i)) {
				return i;
			}
		}
		return result;
	}

	/**
	 * Concatenates each block's bracket form, for example (~~,0)[0,10)[10,~); null before compile.
	 */
	public String toString() {
		if (blocks == null)
			return null;
		StringBuffer strs = new StringBuffer();
		for (int i = 0; i < blocks.length; i++) {
			strs.append(blocks[i].toString());
		}
		return strs.toString();
	}

	/**
	 * Wraps each text in brackets, the same shape createdisps(String) reads.
	 */
	public String dispToString() {
		if (disps == null)
			return null;
		StringBuffer strs = new StringBuffer();
		for (int i = 0; i < disps.length; i++) {
			strs.append('[').append(disps[i]).append(']');
		}
		return strs.toString();
	}

	/**
	 * True for the same instance, or for equal block counts and bracket forms equal under
	 * StrFunc.compareText; display texts are not compared.
	 */
	public boolean compareTo(NumBlocks numblocks) {
		if (this == numblocks)
			return true;
		if (size() != numblocks.size())
			return false;
		return StrFunc.compareText(toString(), numblocks.toString());
	}

	/**
	 * Builds a filter over exp for one block, leaving out infinite ends and joining two conditions
	 * with &. For exp x and [0,10) it gives x>=0.0&x<10.0, since doubles print with a fraction;
	 * (~~,10) gives x<10.0.
	 */
	public String getExpEquivalent(String exp, int index) {
		double low = getLowValue(index);
		double heigh = getHighValue(index);
		StringBuffer sb = new StringBuffer();
		if (low > Double.NEGATIVE_INFINITY) {
			String filterExp = includeLowValue(index) ? ">=" : ">";
			filterExp = exp + filterExp + low;
			sb.append(filterExp);
		}
		if (heigh < Double.POSITIVE_INFINITY) {
			if (sb.length() > 0)
				sb.append("&");
			String filterExp = includeHighValue(index) ? "<=" : "<";
			filterExp = exp + filterExp + heigh;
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
	 * Keeps the sources but clears blocks and disps, so the copy must be compiled again before
	 * use.
	 */
	public Object clone() {
		try {
			NumBlocks r = (NumBlocks) super.clone();
			r.blocks = null;
			r.disps = null;
			return r;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
