/*
 * Compiles an expression string into an ExpressionNode tree using two stacks: one for operands and
 * one for operators and functions. The compile call first expands macros, then resets the stack
 * state. It feeds each token from ExpZzParser into processAToken, which pushes constants and
 * variables as operands and sends operators through processOpToken. makeNode pops one operator and
 * folds its operands into a new node, which goes back on the operand stack. Each opening function
 * call or '[' records the current operand index in paramIndexs, so the matching close can count
 * its arguments. All of this state lives in the instance and is reset at the start of each
 * compile.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.ExpCompilerMacroHelperImpl;
import com.mellavex.util.exp.impl.ExpZzParser;
import com.mellavex.util.exp.impl.array.ExpVarDataArrayItem;
import com.mellavex.util.exp.impl.customfuncs.CustomFunc;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.exp.impl.objs.ExpInnerObj_Abstract;
import com.mellavex.util.exp.impl.objs.ExpInnerObj_Math;
import com.mellavex.util.exp.impl.objs.ObjectMethodFuncOpDefine;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolve;
import com.mellavex.util.StrFunc;

import java.util.Calendar;

/**
 * 负责将一个表达式字符串编译成 ExpressionNode<br><br><br>
 *
 * <b>该类说明</b><br>
 * 表达式编译器，负责表达式字符串的编译<br>
 * <ul>
 * <li>内置函数参见 {@link ExpFuncsSys}</li>
 * <li>内置对象参见 {@link ExpInnerObj_Abstract}</li>
 * <li>用户自定变量参见 {@link ExpCompilerHelper#getExpVar(String)}</li>
 * <li>用户自定函数参见 {@link ExpCompilerHelper#getFuncInfo(String)}</li>
 * </ul>
 * <hr>
 *
 */

public class ExpressionCompiler {
	// 当前操作数栈
	private ExpressionNode[] valueStack = new ExpressionNode[5];

	// 操作数栈指针
	private int valueIndex;

	// 操作符栈
	private ExpFuncOp[] opStack = new ExpFuncOp[5];

	// 上一个处理的操作符
	private ExpFuncOp prevFuncOp;

	// 操作符栈指针
	private int opIndex;

	// 当前前括号层数（包括方括号和小括号）
	private int bracketLevel;

	/**
	 * 函数参数缓存
	 */
	private ExpressionNode[] funcParams;

	/**
	 * 各括号层开始时的操作数栈指针，用于计算参数个数
	 */
	private int[] paramIndexs;

	// 解析器
	private ExpZzParser parse = new ExpZzParser();

	// 辅助接口,保存当前在用的实现
	protected ExpCompilerHelper h;

	// 是否存在自定义函数
	protected boolean hasCustomFunc;

	// 是否存在自定义变量
	protected boolean hasCustomVar;

	// 小括号计数
	private int leftBracketCnt;

	// 方括号计数
	private int leftSquareBracketCnt;

	// case 计数
	private int casecount;

	/**
	 * 允许重定义已内置函数的函数名（如果为true，则先查自定义函数），默认为false<br>
	 * 如果设置该属性为true，每次compile编译都要进行两次函数查找（先查自定义函数，再查内置函数），
	 * 当存在较多的自定义函数时，会影响一定的性能
	 */
	protected boolean canOverrideDefaultFunc;

	/**
	 * 默认的宏数据提供者，在未提供宏数据来源时使用
	 */
	public static final MacroDataProvider DEFAULT_MACROHELPER = new ExpCompilerMacroHelperImpl(null, null);

	// null
	private static final String VALUE_NULL = "NULL";

	// 缺少匹配的左括号！
	private static final String bracketLError = "缺少匹配的左括号！";

	// 缺少匹配的右括号！
	private static final String bracketRError = "缺少匹配的右括号！";

	static {
		// 注册默认内部对象
		ExpInnerObj_Abstract.reg(ExpInnerObj_Math.instance.getName(), ExpInnerObj_Math.instance);
	}

	/**
	 * 压操作数到栈<br>
	 * 若栈空间不足自动扩充<br><br>
	 */
	protected void pushValue(ExpressionNode node) {
		// Grows when fewer than two slots are free. For example, with length 5 and valueIndex 4,
		// the next push would write index 5, so the array is replaced by one of length 25 and the
		// old entries are copied over.
		if (valueStack.length < valueIndex + 2) {
			final ExpressionNode[] ss = valueStack;
			valueStack = new ExpressionNode[valueIndex + 21];
			System.arraycopy(ss, 0, valueStack, 0, ss.length);
		}
		valueStack[++valueIndex] = node;
	}

	/**
	 * 弹出一个操作数
	 * @return
	 */
	private final ExpressionNode popValue() {
		// An index of -1 means the stack is empty, so the check runs before the post-decrement
		// reads the slot.
		if (valueIndex < 0) {
			throw new ExpException("没有足够的操作数");
		}

		return valueStack[valueIndex--];
	}

	/**
	 * 确保操作符栈 有效
	 */
	private void ensureOpStackLength() {
		// Same growth rule as the operand stack: when fewer than two slots are free, the new
		// length is opIndex + 20.
		if (opStack.length < opIndex + 2) {
			final ExpFuncOp[] _opStack = opStack;
			opStack = new ExpFuncOp[opIndex + 20];
			System.arraycopy(_opStack, 0, opStack, 0, _opStack.length);
		}
	}

	/**
	 * 确保函数参数缓存的长度 有效
	 *
	 * @param len
	 *            需要的长度
	 */
	private void ensureFuncParamsLength(int len) {
		// funcParams is one scratch array reused by every createExpressionNode call, so it only
		// grows, with ten spare slots each time.
		if (funcParams == null || funcParams.length < len) {
			final ExpressionNode[] p = funcParams;
			funcParams = new ExpressionNode[len + 10];

			if (p != null) {
				System.arraycopy(p, 0, funcParams, 0, p.length);
			}
		}
	}

	/**
	 * 确保括号参数缓存的长度 有效
	 */
	private void ensureParamCountsLength() {
		// Keeps room for bracketLevel + 1, because makeFuncNode and makeOpNode_SquareBracket read
		// that slot after the level has been decremented.
		if (paramIndexs == null || paramIndexs.length < bracketLevel + 2) {
			final int[] p = paramIndexs;
			paramIndexs = new int[bracketLevel + 10];

			if (p != null) {
				System.arraycopy(p, 0, paramIndexs, 0, p.length);
			}
		}
	}

	/**
	 * 将操作符压入栈
	 * @param o
	 */
	protected void pushOp(ExpFuncOp o) {
		ensureOpStackLength();
		// pushOp and pushFunc share the same stack; only isFunc on the pushed object tells the two
		// kinds apart later.
		opStack[++opIndex] = o;
	}

	/**
	 * 压内置函数到栈<br><br>
	 *
	 * @param o  压入栈的函数
	 */
	protected void pushFunc(ExpFuncOp o) {
		ensureOpStackLength();
		opStack[++opIndex] = o;
	}

	/**
	 * 获得栈顶的内置函数<br><br>
	 *
	 * @return  栈顶的内置函数
	 */
	public final ExpFuncOp topFunc() {
		// Returns null on an empty stack, which the loops in this class guard against by testing
		// opIndex first.
		return opIndex >= 0 ? opStack[opIndex] : null;
	}

	/**
	 * 获得栈顶的操作符<br><br>
	 *
	 * @return 栈顶的操作符
	 */
	public final ExpFuncOp topOp() {
		return opIndex >= 0 ? opStack[opIndex] : null;
	}

	/**
	 * 栈顶是否是内置函数<br><br>
	 *
	 * @return <code>true</code> 如果栈顶是内置函数
	 *         <code>false</code> 如果栈顶不是内置函数
	 */
	public final boolean topIsFunc() {
		// There is no empty check here, so callers must ensure opIndex is at least 0.
		return opStack[opIndex].isFunc();
	}

	/**
	 * 弹出一个操作符<br><br>
	 *
	 * @return 弹出的操作符
	 */
	public final ExpFuncOp popOp() {
		// There is no empty check, so the caller must know an operator is present.
		return opStack[opIndex--];
	}

	/**
	 * 弹出一个操作符<br><br>
	 *
	 * @return 弹出的操作符
	 */
	public final ExpFuncOp popFunc() {
		return opStack[opIndex--];
	}

	/**
	 * 建立一个函数结点<br><br>
	 *
	 * @param o 函数体
	 *
	 */
	private final void makeFuncNode(ExpFuncOp o) {
		// 计数
		final int paramCount = valueIndex - paramIndexs[bracketLevel + 1];
		// By this point processOpToken has already decremented bracketLevel, so slot bracketLevel
		// + 1 holds the operand index recorded when the function was opened. For example, if 2 was
		// recorded and valueIndex is now 5, the function takes 3 arguments.
		pushValue(createExpressionNode(o, paramCount));
	}

	/**
	 * 建立结点,根据操作符类型分别处理<br><br>
	 *
	 * @param o 操作符
	 *
	 */
	private final void makeOpNode(ExpFuncOp o) {
		// The operator's declared operand count chooses the branch. Zero-operand operators only
		// build a node for END and ']', and any other zero-operand operator is simply dropped.
		int paramCount = o.getParamCount();
		switch (paramCount) {
		case 2:
			// 二元操作符
			if (o.getIndex() == 20 && isBetween()) {
				// between case
				ExpressionNode v = makeOpNode_between();
				// The between node is built from the partner operator popped in
				// makeOpNode_between, not from o, and it takes three operands.
				pushValue(v);
				paramCount = v.getNodeCount();
				break;
			}
			// The right operand is on top of the stack, so it is popped first.
			ExpressionNode v2 = popValue();
			ExpressionNode v1 = popValue();
			pushValue(new ExpressionNode(o, v1, v2));
			break;
		case 1:
			// 单目操作符
			ExpressionNode v = popValue();
			pushValue(new ExpressionNode(o, v));
			break;
		case 0:
			if (o.getIndex() == 29) {
				// case语句
				v = makeOpNode_Case();
				pushValue(v);
				paramCount = v.getNodeCount();
			} else if (o.getIndex() == 31) {
				// 数组取值语句
				v = makeOpNode_SquareBracket(o);
				pushValue(v);
				paramCount = v.getNodeCount();
			}
			break;
		default:
			throw new ExpException("什么操作符需要" + paramCount + "个操作数?");
		}
	}

	/**
	 * 操作符为between时，构建特殊的节点<br>
	 *
	 * @return  将between算子结点
	 */
	private ExpressionNode makeOpNode_between() {
		// between 结点有三个操作数
		final ExpFuncOp pp = popOp();
		// makeNode has already removed the between operator, so the pop here takes the paired
		// operator that isBetween just confirmed is on top.
		final int paramscount = 3;
		return createExpressionNode(pp, paramscount);
	}

	private ExpressionNode createExpressionNode(ExpFuncOp pp, int paramscount) {
		ensureFuncParamsLength(paramscount);
		for (int i = 0; i < paramscount; i++) {
			// Operands fill funcParams from the end backward, so index 0 holds the leftmost one.
			// For example, with stack a,b,c and count 3, c goes to [2], b to [1] and a to [0].
			funcParams[paramscount - i - 1] = popValue();
		}

		// The operator validates its operands, and the returned type char is stored on the node.
		final char tp = checkParams(pp, funcParams, paramscount);

		return new ExpressionNode(pp, funcParams, paramscount, tp);
	}

	/**
	 * 检查参数是否合法
	 *
	 * @param func_op
	 * @param nodes
	 * @param len
	 * @return 函数返回值类型
	 * @throws ExpException
	 */
	protected char checkParams(ExpFuncOp func_op, ExpressionNode[] nodes, int len) throws ExpException {
		// Subclasses can override this to add their own argument checks before the node is built.
		return func_op.checkParams(nodes, len);
	}

	/**
	 * 栈顶是否为与 between 配对的操作符
	 *
	 * @return
	 */
	private boolean isBetween() {
		final ExpFuncOp t = topOp();
		// Only a non-function operator with index 33 counts as the partner, so a function with the
		// same index cannot match.
		return t != null && !t.isFunc() && t.getIndex() == 33;

	}

	private ExpressionNode makeOpNode_SquareBracket(ExpFuncOp o) {
		// 高于或等于 [] 操作符的 操作符 先执行，其余的后执行，先进后出
		while (opIndex > -1 && topOp().getPriority() >= o.getPriority() && topOp().getParamCount() != 0) {
			makeNode();
		}

		ExpFuncOp pp = popOp(); // 弹出逗号，直到左方括号
		// Only commas may sit between ']' and its '['; any other operator here means the stacks
		// are out of step.
		while (pp.getIndex() != 30 || pp.isFunc()) {
			if (pp.getIndex() != 17) {
				throw new ExpException("impossible!");
			}
			pp = popOp();
		}

		// The count uses the slot recorded by incBracketLevel when '[' was seen, and the node is
		// built with the '[' operator.
		final int paramscount = valueIndex - paramIndexs[bracketLevel + 1];
		return createExpressionNode(pp, paramscount);
	}

	/**
	 * 建立一个结点<br>
	 * 自动识别函数或操作符<br><br>
	 *
	 */
	public final void makeNode() {
		// The operator is popped before the node is built, so the helpers see whatever lies
		// beneath it, such as the between partner or the case markers.
		final ExpFuncOp o = opStack[opIndex--];
		if (o.isFunc()) {
			makeFuncNode(o);
		} else {
			makeOpNode(o);
		}
	}

	/**
	 * 编译一个字符串表达式<br><br>
	 *
	 * @param zz 字符串表达式
	 *
	 * @return 建立成功返回该表达式的第一个结点
	 *
	 */
	public final ExpressionNode compile(String zz) throws Exception {
		return compile(zz, null);
	}

	/**
	 * 转换成日期变量<br><br>
	 *
	 * @param token
	 * @return
	 *
	 */
	private Calendar str2Calendar(String token) {
		// Any token that ExpUtil.obj2date cannot turn into a Calendar is rejected with an error.
		final Calendar r = ExpUtil.obj2date(token);
		if (r == null) {
			throw new ExpException("不合法的日期常量表达式:[" + token + "] ,应如:2001-11-3");
		}
		return r;
	}

	/**
	 * 将字符串转换成long型<br><br>
	 *
	 * @param s 被转换字符串
	 * @param ishex
	 *            是否是16进制
	 * @return 返回字符串对应的long型数
	 */
	public static final long str2long(String s, boolean ishex) {
		if (ishex) {
			// A hex token carries a two-character prefix, after an optional minus sign. For
			// example, a token made of '-', two prefix characters and 'FF' parses 'FF' as 255 and
			// returns -255.
			final boolean isfu = (s.charAt(0) == '-');
			if (isfu) {
				return -Long.parseLong(s.substring(3), 16);
			} else {
				return Long.parseLong(s.substring(2), 16);
			}
		} else {
			return Long.parseLong(s);
		}
	}

	/**
	 * 编译一个字符串表达式<br><br>
	 *
	 * @param zz 字符串表达式
	 * @param h 辅助接口,用于扩展
	 *
	 * @return 建立成功返回该表达式的第一个结点
	 *
	 */
	public ExpressionNode compile(String zz, ExpCompilerHelper h) {
		return compile(zz, h, true);
	}

	/**
	 * 编译一个字符串表达式，根据resolveMacro值来判断是否先进行宏替换<br>
	 *
	 * @param zz
	 *            表达式
	 * @param h
	 *            {@link com.mellavex.util.exp.ExpCompilerHelper}
	 * @param resolveMacro
	 *            是否进行宏替换
	 * @return
	 */
	public final ExpressionNode compile(String zz, ExpCompilerHelper h, boolean resolveMacro) {
		// Macros are expanded before the empty check, so an expression that expands to nothing
		// yields the blank node.
		if (resolveMacro) {
			zz = resolveMacro(zz, h);
		}

		if (zz == null || zz.length() == 0) {
			return ExpressionNode.EXPRESSION_NODE_BLANK;
		}
		// 值栈index始终指向栈内有效数值位置
		valueIndex = -1;
		// 操作符栈index始终指向栈内有效操作符位置
		opIndex = -1;

		// Starting at -1 makes the first incBracketLevel use slot 0.
		bracketLevel = -1;
		leftBracketCnt = 0;
		leftSquareBracketCnt = 0;
		casecount = 0;

		parse.parse(zz);

		// The helper is set before any token is processed, because getFuncInfo, getOpInfo and
		// getExpVar all read this.h.
		this.h = h;
		hasCustomFunc = false;
		hasCustomVar = false;
		char type;
		// nextToken returns 0 when the input is exhausted.
		while ((type = parse.nextToken()) != 0) {
			processAToken(type, parse.getTokenString());
		}

		// 表达式解析完毕
		if (opIndex > -1) {
			// 剩余操作符进行运算
			if (parse.getPrevTokenType() == '\2' && prevFuncOp.getIndex() == 17 && !prevFuncOp.isFunc()) {
				throwCommaException();
			}
			// Drains the remaining operators from top to bottom, each reducing the operands
			// beneath it.
			while (opIndex > -1) {
				makeNode();
			}
		}

		// The counters go up on each '(' or '[' and down on each close, so any positive value left
		// over means a close is missing.
		if (leftBracketCnt > 0) {
			throwBracketError(false);
		}

		if (leftSquareBracketCnt > 0) {
			throwSquareBracketError(false);
		}

		// More than one operand left means two values stood side by side with no operator, as in
		// "1 2".
		if (valueIndex > 0) {
			throw new ExpException("缺少操作符");
		}
		if (valueIndex < 0) {
			return ExpressionNode.EXPRESSION_NODE_BLANK;
		}
		return popValue();
	}

	/**
	 * 表达式宏展开，h 实现了 MacroDataProvider 时作为宏数据来源
	 *
	 * @param zz
	 *            表达式
	 * @param h
	 *            编译辅助接口
	 * @return
	 */
	public String resolveMacro(String zz, ExpCompilerHelper h) {
		// The helper serves as the macro source only if it also implements MacroDataProvider;
		// otherwise null is passed on and the default provider is used.
		MacroDataProvider h2 = h instanceof MacroDataProvider ? (MacroDataProvider) h : null;
		return resolveMacro(zz, h2);
	}

	/**
	 * 表达式宏展开，参见{@link ExpressionCompiler#compile}<br>
	 * 优先使用实现了 MacroDataProvider 的 ch 或 eh 作为宏数据来源，否则由两者构造一个
	 *
	 * @param zz
	 *            表达式
	 * @param ch
	 *            数据源，包括模型变量、参数等
	 * @param eh
	 *            数据源
	 * @return
	 */
	public String resolveMacro(String zz, ExpCompilerHelper ch, ExpEvaluateHelper eh) {
		// Precedence is ch first, then eh, and only if neither qualifies a new
		// ExpCompilerMacroHelperImpl wrapping both.
		MacroDataProvider h2 = null;
		if (ch instanceof MacroDataProvider) {
			h2 = (MacroDataProvider) ch;
		}

		if (h2 == null && (eh instanceof MacroDataProvider)) {
			h2 = (MacroDataProvider) eh;
		}

		if (h2 == null) {
			h2 = new ExpCompilerMacroHelperImpl(eh, ch);
		}



		return resolveMacro(zz, h2);
	}

	public String resolveMacro(String zz, MacroDataProvider h) {
		// Strings shorter than four characters are returned unchanged.
		if (zz == null || zz.length() < 4) {
			return zz;
		}

		int i = zz.indexOf("<#");
		// Skips resolution when zz contains neither "<#" nor "%3C%23" and StrFunc.isrtf returns
		// true.
		if (i == -1 && StrFunc.isrtf(zz) && zz.indexOf("%3C%23") == -1) {
			return zz;
		}

		MacroDataProvider h2 = h != null ? h : DEFAULT_MACROHELPER;
		MacroResolve macroResolve = createMacroResolve();

		return macroResolve.resolve(zz, h2);
	}

	/**
	 * 允许子类创建自定义的宏处理
	 */
	public MacroResolve createMacroResolve() {
		// Subclasses can override this to supply a different MacroResolve for every resolveMacro
		// call.
		return MacroResolve.createInstance();
	}

	/**
	 * 处理一个单词<br>
	 * 每个单词一定是常数或操作符或函数<br>
	 * 根据单词类型分别处理<br><br>
	 *
	 * @param type 单词类型
	 * @param token 单词对应的字符串
	 *
	 */
	protected void processAToken(char type, String token) {
		switch (type) {
		case '\4':
			// 函数处理
			ExpFuncOp inf = isWhenThenInCase(token);
			if (inf != null) {
				processOpToken(inf);
				prevFuncOp = inf;
				break;
			}

			inf = getFuncInfo(token);
			if (inf == null) {
				// 可能是对象
				if(!isObjectMethodOrProperty(token,true)) {
					throw new ExpException("不支持函数" + token + "!");
				}
			} else {
				// The bracket level is raised before the function is pushed, so the current
				// valueIndex marks where its arguments begin.
				incBracketLevel();
				pushFunc(inf);
			}

			break;
		case '\2':
		case '\3':
		case 'R':
			// 操作符处理
			inf = getOpInfo(token);
			if (inf == null) {
				final ExpVar var = getExpVar(token);
				if (var == null) {
					//检查是否对象属性或方法
					if (!isObjectMethodOrProperty(token, false)) {
						throwUnkownToken(token);
					}
					break;
				}
				// 如果是自定义包含变量
				hasCustomVar = hasCustomVar || var.getImplType() == -4;
				pushValue(new ExpressionNode(var));
				// 自定义变量已经处理，解析下一个字符
				break;
			}
			processOpToken(inf);
			prevFuncOp = inf;
			break;
		case 'N':
			// 数值类型处理
			pushValue(new ExpressionNode(new ExpConstData(ExpUtil.str2double(token))));
			break;
		case 'C':
			// 字符串类型处理
			pushValue(new ExpressionNode(new ExpConstData(token, parse.isSingleQuoteCharacter())));
			break;
		case 'I':
			// 所有的整数都采用 long型
			pushValue(new ExpressionNode(new ExpConstData(str2long(token, parse.isHexNumber()))));
			break;
		case 'D':
			// 日期类型处理
			pushValue(new ExpressionNode(new ExpConstData(str2Calendar(token))));
			break;
		case 'L':
			// 逻辑类型处理
			pushValue(token.equals("TRUE") ? ExpressionNode.EXPRESSION_NODE_TRUE : ExpressionNode.EXPRESSION_NODE_FALSE);
			break;
		default:
			// Only the word NULL, in any letter case, reaches this point without an error.
			if (token.compareToIgnoreCase(VALUE_NULL) == 0) {
				pushValue(ExpressionNode.EXPRESSION_NODE_NULL);
				break;
			}
			throw new ExpException("不知道的类型!：" + token);
		}
	}

	//校验是否符合对象方法或属性调用，符合则生成表达式节点
	private boolean isObjectMethodOrProperty(String token,boolean isfunc) {
		// A token with no dot is not an object access, so false lets the caller report the error.
		int i=token.indexOf('.');
		if(i<0) {
			return false;
		}
		int f=0;
		ExpFuncOp dot=ExpOpsSys.getOpInfo(35);
		ExpFuncOp nulldot=ExpOpsSys.getOpInfo(37);
		boolean isnulldot=false;//当前点是否是空安全点
		boolean nextIsNulldot=false;//下一个点是否是空安全点
		String obj=token.substring(f,i).trim();
		// A trailing '?' on a segment makes the dot after it the null-safe operator (37) instead
		// of the plain dot (35).
		if(obj!=null && obj.length()>=1 && obj.charAt(obj.length()-1)=='?') {
			obj=obj.substring(0,obj.length()-1);
			isnulldot=true;
		}
		ExpressionNode nodeleft;
		// A leading dot, as in ".x", takes its object from the operand stack after reducing any
		// operators that bind at least as tightly as the dot.
		if(obj==null||obj.length()==0) {
			//点号前没有对象名时，对象取自操作数栈
			while(opIndex > -1 && topOp().getPriority()>=dot.getPriority()
					&& topOp().getParamCount() != 0) {
				makeNode();
			}
			nodeleft=popValue();
		}else {
			//点号前是变量名
			ExpVar v = getExpVar(obj);
			// A named first segment must resolve to a variable, or an error is thrown.
			if(v==null) {
				throwUnkownToken(obj);
			}
			nodeleft=new ExpressionNode(v);
		}
		f=i+1;
		i=token.indexOf('.',f);
		// Middle segments are chained to the left. For example, in "a?.b.c", a and b form
		// nulldot(a,b), and c then becomes dot(nulldot(a,b), c) in the property branch.
		while(i>=0) {
			obj=token.substring(f, i).trim();
			if(obj!=null && obj.length()>=1 && obj.charAt(obj.length()-1)=='?') {
				obj=obj.substring(0,obj.length()-1);
				nextIsNulldot=true;
			}else {
				nextIsNulldot=false;
			}
			ExpressionNode noderight=new ExpressionNode(new ExpVarImpl(obj,'*'));
			nodeleft=new ExpressionNode(isnulldot?nulldot:dot,nodeleft,noderight);
			f=i+1;
			i=token.indexOf('.',f);
			isnulldot=nextIsNulldot;
		}
		obj=token.substring(f).trim();
		if(isfunc) {
			//对象方法
			if(h instanceof ExpCompilerHelper2 && 
					!((ExpCompilerHelper2)h).hasMethod(nodeleft, obj)) {
				throw new ExpException("对象" +
						nodeleft.formatZz(null, false) +
						"不存在方法：" + obj);
			}
			// The object, the dot operator and the method function are pushed in that order. The
			// later ')' builds the call node from its arguments, and the dot left on the stack
			// then joins the object with that call.
			pushValue(nodeleft);
			pushOp(isnulldot?nulldot:dot);
			incBracketLevel();
			pushFunc(new ObjectMethodFuncOpDefine(obj));
		}else {
			//对象属性
			if(h instanceof ExpCompilerHelper2 && 
					!((ExpCompilerHelper2)h).hasProperty(nodeleft, obj)) {
				throw new ExpException("对象" +
						nodeleft.formatZz(null, false) +
						"不存在属性：" + obj);
			}
			ExpressionNode noderight=new ExpressionNode(new ExpVarImpl(obj,'*'));
			nodeleft=new ExpressionNode(isnulldot?nulldot:dot,nodeleft,noderight);
			pushValue(nodeleft);
		}
		return true;
	}

	/**
	 * 允许子类重载, 获得字符串代表的操作符信息<br><br>
	 *
	 * @param token 操作符字符串表示
	 *
	 * @return 操作符信息
	 *
	 * @exception ExpException 获得失败
	 *
	 */
	protected ExpFuncOp getOpInfo(String token) throws ExpException {
		ExpFuncOp inf;
		// With override enabled, the helper's getFuncInfo is asked first, so a helper entry can
		// shadow a built-in operator of the same name.
		if (canOverrideDefaultFunc && h != null) {
			inf = h.getFuncInfo(token);
			if (inf == null) {
				inf = ExpOpsSys.getOpInfo(token);
			}
		} else {
			inf = ExpOpsSys.getOpInfo(token);
		}

		return inf;
	}

	/**
	 * 允许子类重载, 获得字符串代表的函数信息<br><br>
	 *
	 * @param token 函数字符串表示
	 *
	 * @return 函数信息
	 *
	 * @exception ExpException 获得失败
	 *
	 */
	protected ExpFuncOp getFuncInfo(String token) throws ExpException {
		// Dotted names never resolve as functions, which sends processAToken to the object method
		// path.
		if(token!=null && token.indexOf('.')>=0) {
			return null;
		}
		
		ExpFuncOp inf;
		if (canOverrideDefaultFunc && h != null) {
			inf = h.getFuncInfo(token);
			if (inf == null) {
				inf = ExpFuncsSys.getFuncInfo(token);
			} else {
				hasCustomFunc = hasCustomFunc || (inf instanceof CustomFunc);
			}
		} else {
			// By default built-ins win, and the helper is consulted only when no built-in matches;
			// only a CustomFunc result sets hasCustomFunc.
			inf = ExpFuncsSys.getFuncInfo(token);
			if (inf == null && h != null) {
				inf = h.getFuncInfo(token);
				hasCustomFunc = hasCustomFunc || (inf instanceof CustomFunc);
			}
		}

		return inf;
	}

	/**
	 * 提高括号层数<br>
	 * 扩充参数统计缓存<br><br>
	 *
	 */
	private void incBracketLevel() {
		bracketLevel++;
		ensureParamCountsLength();
		// The arguments of this bracket are later counted as valueIndex minus this saved value.
		paramIndexs[bracketLevel] = valueIndex;
	}

	/**
	 * 在case语句内时，将 when、then、else、end 识别为对应的操作符<br><br>
	 *
	 * @param token 操作符字符串表示
	 *
	 * @return 操作符信息，不是这些关键字时返回null
	 *
	 */
	private ExpFuncOp isWhenThenInCase(String token) {
		// Case keywords are recognised only while a case is open, and tokens shorter than three
		// characters cannot match any of them.
		if (casecount <= 0 || token == null || token.length() < 3) {
			return null;
		}
		if (token.equalsIgnoreCase("WHEN")) {
			return ExpOpsSys.getOpInfo(26);
		} else if (token.equalsIgnoreCase("THEN")) {
			return ExpOpsSys.getOpInfo(27);
		} else if (token.equalsIgnoreCase("END")) {
			return ExpOpsSys.getOpInfo(29);
		} else if (token.equalsIgnoreCase("ELSE")) {
			return ExpOpsSys.getOpInfo(28);
		} else {
			return null;
		}
	}

	/**
	 * 处理操作符单词
	 * @param op  当前处理的单词
	 */
	private void processOpToken(ExpFuncOp op) {
		// The comma check runs first, so a forbidden operator right after a comma fails before any
		// stack change.
		checkComma2(op);

		// 操作符处理
		switch (op.getIndex()) {
		case 26:
		case 28:
			// when 之前，是then 或者 case
			ExpFuncOp t = topOp();
			// WHEN and ELSE reduce pending operators down to the nearest THEN or CASE, which
			// closes the previous branch expression.
			while (opIndex > -1 && t.getIndex() != 27 && t.getIndex() != 25) {
				// 高于or等于then的操作符 要先执行，其余的后执行
				makeNode();
				t = topOp();
			}
			pushOp(op);
			break;

		case 4:
			pushOp(op);
			leftBracketCnt++;
			break;

		case 5:
			// 右括号前必须有未匹配的左括号
			if (leftBracketCnt-- <= 0) {
				throwBracketError(true);
			}
			while (!isLeftBracket(topOp())) {
				makeNode();
			}

			// 括号前是函数时建立函数结点
			makeNode();
			if (opIndex > -1 && (topOp().isFunc())) {
				bracketLevel--;
				makeNode();
			}
			break;

		case 17:
			checkComma1();
			makeNodeThenPushOp(op);
			break;

		case 30:
			leftSquareBracketCnt++;
			// For an array-item bracket, tighter operators are reduced and operator 38 is pushed
			// before the '[' marker.
			if (parse.isLeftGetArrayItemSQUAREBRACKET()) {
				while (opIndex > -1 && topOp().getPriority() >= op.getPriority() && topOp().getParamCount() != 0) {
					makeNode();// 高于或等于 [] 操作符的 操作符先执行，其余的后执行，先进后出
				}
				pushOp(ExpOpsSys.getOpInfo(38));
			}
			incBracketLevel();
			pushOp(op);
			break;

		case 31:
			if (leftSquareBracketCnt-- <= 0) {
				throwSquareBracketError(true);
			}

			// The level is closed before ']' is pushed, so makeOpNode_SquareBracket reads the
			// count from slot bracketLevel + 1.
			bracketLevel--;
			pushOp(op);// 需要记住'['的位置，这样才能建立section
			makeNode();
			break;

		case 25:
			casecount++;
			pushOp(op);
			break;

		case 29:
			if (casecount-- < 0) {
				throw new ExpException("Case 语句与 END 不匹配");
			}
			// 高于or等于then,else的操作符 要先执行，其余的后执行
			while (opIndex > -1 && topOp().getIndex() != 27 && topOp().getIndex() != 28) {
				makeNode();
			}

			pushOp(op);
			makeNode();
			break;

		default:
			makeNodeThenPushOp(op);
		}
	}

	/**
	 * 检查操作符','前一个字符是否合法
	 */
	private void checkComma1() {
		final char ptt = parse.getPrevTokenType();

		// A comma right after an operator is an error unless that operator was ']', ')' or END; a
		// previous token of type '~' is also rejected.
		if (ptt == '~' || (ptt == '\2'
				&& prevFuncOp.getIndex() != 31
				&& prevFuncOp.getIndex() != 5
				&& prevFuncOp.getIndex() != 29)) {
			throwCommaException();
		}

	}

	/**
	 * 抛出操作不合法异常
	 */
	private void throwCommaException() {
		throw new ExpException("逗号附近语法错误，出错位置:" + parse.getPos());
	}

	/**
	 * 检查','后的操作符是否合法
	 * @param op
	 */
	private void checkComma2(ExpFuncOp op) {
		final char ptt = parse.getPrevTokenType();
		// After a comma, only '[', '(', CASE and the operators with indexes 16, 15 and 22 may
		// follow.
		if (ptt == '\2' && prevFuncOp != null && prevFuncOp.getIndex() == 17) {
			final int i=op.getIndex();
			if (i != 30
					&& i != 4
					&& i != 25
					&& i != 16
					&& i != 15
					&& i != 22) {
				throwCommaException();
			}
		}
	}

	/**
	 * 这里与makeNode的区别是makeNodeThenPushOp 自己维护操作符堆栈，只是会先执行一些结点
	 * @param op
	 */
	private void makeNodeThenPushOp(ExpFuncOp op) {
		ExpFuncOp top = topOp();
		// Reducing on equal priority makes operators left-associative. For example, in "a-b-c" the
		// second '-' first folds a-b, giving (a-b)-c. Zero-operand markers stop the reduction.
		while (opIndex > -1 && top.getPriority() >= op.getPriority() && top.getParamCount() != 0) {
			// high or equals
			makeNode();
			top = topOp();
		}
		pushOp(op);
	}

	/**
	 * 根据case执行情况建立一个新的表达式节点<br>
	 * when,then,else,end<br><br>
	 *
	 * @return 一个新的表达式结点
	 */
	private ExpressionNode makeOpNode_Case() {
		ExpFuncOp pp = popOp();
		int paramscount = 0;
		// The count works like this: an optional ELSE adds one operand, and each THEN/WHEN pair
		// adds two. For example, "case when x then y else z end" counts 1+2 = 3 and stops at CASE,
		// so the node is built with the CASE operator over x, y and z.
		if (!pp.isFunc() && pp.getIndex() == 28) {
			paramscount++;
			pp = popOp();
		}
		while (!(pp.getIndex() == 25 && !pp.isFunc())) {
			if (pp.isFunc()) {
				throwErrorCaseToken();
			}

			if (pp.getIndex() == 27) {
				paramscount++;
				pp = popOp();
				if (pp.isFunc() || pp.getIndex() != 26) {
					throwErrorCaseToken();
				}
				paramscount++;
			} else {
				throwErrorCaseToken();
			}

			pp = popOp();
		}
		// A count of 0 or 1 means there was no WHEN/THEN pair.
		if (paramscount <= 1) {
			throwErrorCaseToken();
		}
		return createExpressionNode(pp, paramscount);
	}

	/**
	 * 抛出错误的case语句异常
	 */
	private final void throwErrorCaseToken() {
		throw new ExpException("Case 语句必须符合这样的形式：case when exp1 then exp2 [when exp3 then exp4 ...] else exp5 end");

	}

	/**
	 * 是否是左括号<br><br>
	 *
	 * @param op
	 *
	 * @return <code>true</code> 如果是左括号
	 *         <code>false</code> 如果不是左括号
	 */
	private boolean isLeftBracket(ExpFuncOp op) {
		return op != null && !op.isFunc() && (op.getIndex() == 4);
	}

	/**
	 * 是否是右括号<br><br>
	 *
	 * @param op
	 *
	 * @return <code>true</code> 如果是右括号
	 *         <code>false</code> 如果不是右括号
	 */
	private boolean isRightBracket(ExpFuncOp op) {
		return !op.isFunc() && (op.getIndex() == 5);
	}

	/**
	 * 允许子类重载,将变量或属性的字符串代表转换成ExpVar对象<br>
	 * 依次查找数组元素变量、内部对象和辅助接口提供的变量<br><br>
	 *
	 * @param token varname or propname token
	 *
	 * @return 变量或属性，无法识别时返回null
	 *
	 * @exception ExpException 解析失败
	 * @see ExpVarImpl
	 */
	protected ExpVar getExpVar(String token) throws ExpException {
		// A lone "@" maps to the array item variable.
		if (token != null && token.length() == 1 && (token.charAt(0) == '@')) {
			return ExpVarDataArrayItem.instance;
		}

		// 内部对象
		ExpVar var = ExpInnerObj_Abstract.getInnerObjImpl(token);
		if (var != null) {
			return var;
		}

		final ExpCompilerHelper h = this.h;
		if (h != null) {
			var = h.getExpVar(token);
		}

		if(var!=null) {
			return var;
		}
		return var;
	}

	/**
	 * 无法识别标识符异常<br><br>
	 *
	 * @param token 标识符
	 */
	private void throwUnkownToken(String token) throws ExpException {
		throw new ExpException("无法识别标识符“" + token + "”");
	}

	/**
	 * 缺少匹配的括号错误<br><br>
	 *
	 * @param isLeft <code>true</code> 缺少匹配的左括号 <code>false</code> 缺少匹配的右括号
	 */
	private final void throwBracketError(boolean isLeft) throws ExpException {
		throw new ExpException(isLeft ? bracketLError : bracketRError);
	}

	private final void throwSquareBracketError(boolean isLeft) throws ExpException {
		throw new ExpException(isLeft ? "缺少匹配的左方括号！" : "缺少匹配的右方括号！");
	}

	/**
	 * 上次编译是否存在自定义函数<br><br>
	 *
	 * @return boolean  <code>true</code> 如果存在
	 *                          <code>false</code> 如果不存在
	 */
	public final boolean isHasCustomFunc() {
		// Reflects only the most recent compile, since compile resets the flag.
		return hasCustomFunc;
	}

	/**
	 * 上次编译是否存在自定义变量<br><br>
	 *
	 * @return <code>true</code> 如果存在
	 *         <code>false</code> 如果不存在
	 */
	public final boolean isHasCustomVar() {
		return hasCustomVar;
	}

	/**
	 * 是否可以重定义已内置函数的函数名<br>
	 * 默认为false，自定义函数不能覆盖系统函数。<br><br>
	 *
	 * @return boolean <code>true</code> 如果可以
	 *                         <code>false</code> 如果不可以
	 */

	public final boolean isCanOverrideDefaultFunc() {
		return canOverrideDefaultFunc;
	}

	/**
	 * 设置是否可以重定义已内置函数的函数名<br>
	 * 如果设置该属性为true，每次compile编译都要进行两次函数查找（先查自定义函数，再查内置函数），
	 * 当存在较多的自定义函数时，会影响一定的性能 <br><br>
	 *
	 * @param v <code>true</code> 可以 <code>false</code> 不可以
	 */
	public final void setCanOverrideDefaultFunc(boolean v) {
		// Takes effect on later lookups through getFuncInfo and getOpInfo.
		canOverrideDefaultFunc = v;
	}
}
