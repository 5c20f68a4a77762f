package com.mellavex.util.exp;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.impl.ExpCompilerMacroHelperImpl;
import com.mellavex.util.exp.impl.ExpZzParser;
import com.mellavex.util.exp.impl.array.BatchVarArray;
import com.mellavex.util.exp.impl.array.ExpVarDataArrayItem;
import com.mellavex.util.exp.impl.customfuncs.CustomFunc;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.exp.impl.objs.ExpInnerObj_Abstract;
import com.mellavex.util.exp.impl.objs.ExpInnerObj_Math;
import com.mellavex.util.exp.impl.objs.ObjectMethodFuncOpDefine;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolver;

import java.util.Calendar;

/**
 * 表达式编译器，将表达式脚本编译为表达式节点树。
 */
public class ExpressionCompiler {

    /**
     * 用于解析表达式语法的分析器，是其来源。
     */
    private ExpZzParser parse = null;

    /**
     * 构造器。
     */
    public ExpressionCompiler() {
        parse = new ExpZzParser();
    }

    /**
     * 构造器。
     */
    public ExpressionCompiler(ExpZzParser parse) {
        this.parse = parse;
    }

    // 操作符栈
    private ExpFuncOp opStack[] = new ExpFuncOp[5];

    // 表达式节点数组(操作数栈)
    private ExpressionNode valueStack[] = new ExpressionNode[5];

    /**
     * 最近一次处理的函数/操作符
     */
    private ExpFuncOp prevFuncOp;

    /**
     * 当前表达式数组的栈顶位置序号。
     */
    private int valueIndex;

    /**
     * 当前操作符栈的栈顶位置序号。
     */
    private int opIndex;

    /**
     * 当前的括号深度。
     */
    private int bracketLevel;

    /**
     * makeNode时，准备一个高速使用的不用分配操作的数组。
     */
    private ExpressionNode funcParams[];

    /**
     * 记录每一级括号对应的valueStack中的稳定数据深度。
     */
    private int paramIndexs[];

    protected ExpCompilerHelper h;
    /**
     * 类型标记，标记该表达式中是否有自定义函数被解析。
     */
    protected boolean hasCustomFunc;
    /**
     * 类型标记，标记该表达式中是否有自定义常量被解析。
     */
    protected boolean hasCustomVar;

    /**
     * 左括号“(”的计数，用于编译过程匹配语法。
     */
    private int leftBracketCnt;
    private int leftSquareBracketCnt;

    /**
     * 计数器，用于检查"then""when"、"end"是否在case语句中的，
     * 以及提示是否有"end"在任何"when"之前.
     */
    private int casecount;

    /**
     * 是否确认自定义函数会覆盖默认函数。
     */
    protected boolean canOverrideDefaultFunc;

    /**
     * 一个默认宏变量实现，不提供值。
     */
    public static final MacroDataProvider DEFAULT_MACROHELPER = new ExpCompilerMacroHelperImpl(null, null);

    static {
        // 注册内置的Math对象
        ExpInnerObj_Abstract.reg(ExpInnerObj_Math.instance.getName(), ExpInnerObj_Math.instance);
    }

    protected void pushValue(ExpressionNode node) {
        // 检查长度，不够就长一点，避免以后每次push都要检查
        if (valueStack.length < valueIndex + 2) {
            ExpressionNode[] oldValues = this.valueStack;
            this.valueStack = new ExpressionNode[valueIndex + 21];
            System.arraycopy(oldValues, 0, this.valueStack, 0, oldValues.length);
        }
        valueStack[++valueIndex] = node;
    }

    public final ExpressionNode popValue() {
        if (valueIndex < 0)
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp1", "没有足够的操作数"));
        return valueStack[valueIndex--];
    }

    private void ensureOpStackLength() {
        if (opStack.length < opIndex + 2) {
            ExpFuncOp[] oldOps = this.opStack;
            this.opStack = new ExpFuncOp[opIndex + 20];
            System.arraycopy(oldOps, 0, this.opStack, 0, oldOps.length);
        }
    }

    private void ensureFuncParamsLength(int len) {
        if (funcParams == null || funcParams.length < len) {
            ExpressionNode[] oldParams = this.funcParams;
            this.funcParams = new ExpressionNode[len + 10];
            if (oldParams != null) {
                System.arraycopy(oldParams, 0, this.funcParams, 0, oldParams.length);
            }
        }
    }

    private void ensureParamCountsLength() {
        if (paramIndexs == null || paramIndexs.length < bracketLevel + 2) {
            int[] oldIndexs = this.paramIndexs;
            this.paramIndexs = new int[bracketLevel + 10];
            if (oldIndexs != null) {
                System.arraycopy(oldIndexs, 0, this.paramIndexs, 0, oldIndexs.length);
            }
        }
    }

    /**
     * 操作符入栈。如果栈已经满了，则自动重新分配该栈长度。
     */
    protected void pushOp(ExpFuncOp o) {
        ensureOpStackLength();
        opStack[++opIndex] = o;
    }

    /**
     * 函数入栈。如果栈已经满了，则自动重新分配该栈长度。
     */
    protected void pushFunc(ExpFuncOp o) {
        ensureOpStackLength();
        opStack[++opIndex] = o;
    }

    public final ExpFuncOp topFunc() {
        return opIndex >= 0 ? opStack[opIndex] : null;
    }

    /**
     * 获得栈顶的运算符，栈为空时返回null。
     */
    public final ExpFuncOp topOp() {
        return opIndex >= 0 ? opStack[opIndex] : null;
    }

    /**
     * 获得操作符栈顶是否是函数。
     */
    public final boolean topIsFunc() {
        return opStack[opIndex].isFunc();
    }

    /**
     * 运算符出栈。
     */
    public final ExpFuncOp popOp() {
        return opStack[opIndex--];
    }

    /**
     * 函数出栈。
     */
    public final ExpFuncOp popFunc() {
        return opStack[opIndex--];
    }

    /**
     * 根据函数生成节点，放入操作数栈中
     */
    private final void makeFuncNode(ExpFuncOp o) {
        // 参数个数为当前值栈深度减去函数左括号之前值栈的深度
        int paramCount = valueIndex - paramIndexs[bracketLevel + 1];
        pushValue(createExpressionNode(o, paramCount));
    }

    /**
     * 运算符生成节点。
     */
    private final void makeOpNode(ExpFuncOp o) {
        int paramCount = o.getParamCount();
        ExpressionNode v, v1, v2;
        switch (paramCount) {
            case 0: //case ,case ... end;
                if (o.getIndex() == 29) {
                    v = makeOpNode_Case();
                    pushValue(v);
                    paramCount = v.getNodeCount();
                } else if (o.getIndex() == 31) { //[]
                    v = makeOpNode_SquareBracket(o);
                    pushValue(v);
                    paramCount = v.getNodeCount();
                }
                break;
            case 1:
                v = popValue();
                pushValue(new ExpressionNode(o, v));
                break;
            case 2:
                if (o.getIndex() == 20 && isBetween()) {
                    v = makeOpNode_between();
                    pushValue(v);
                    paramCount = v.getNodeCount();
                } else if (o.getIndex() == 18) {
                    // 由两个数组变量生成批量数组变量
                    v2 = popValue();
                    v1 = popValue();
                    ExpVar c2 = skipBracket(v2);
                    ExpVar c1 = skipBracket(v1);
                    pushValue(new ExpressionNode(BatchVarArray.createBatchArrayVar((ExpVarArray) c1,
                            (ExpVarArray) c2, h)));
                    return;
                } else {
                    v2 = popValue();
                    v1 = popValue();
                    pushValue(new ExpressionNode(o, v1, v2));
                }
                break;
            default:
                throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp2", "什么操作符需要{0}个操作数?", new Integer(paramCount)));
        }
    }

    private ExpVar skipBracket(ExpressionNode n) {
        ExpVar v = n.getVar();
        if (v == null) {
            ExpFuncOp f = n.getFunc();
            if (f != null) {
                if(f.getParamCount()>1){
                    throw new ExpException(f.getName()+"该函数或操作操作符最多只能有一个节点!");
                }
                ExpressionNode[] nodes = n.getNodes();
                if (nodes != null && nodes.length > 0) {
                    return skipBracket(nodes[0]);
                }
            }
        }
        return v;
    }

    private ExpressionNode makeOpNode_between() {
        ExpFuncOp pp = popOp();
        int paramscount = 3;
        return createExpressionNode(pp, paramscount);
    }

    private ExpressionNode createExpressionNode(ExpFuncOp pp, int paramscount) {
        if (paramscount == -1 && pp.getParamCount() == 0)
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.func_not_right_bracket",
                                                  "函数{0}缺少匹配的右括号！", pp.getName()));

        // 将操作数栈中的最后的paramscount个取出，放入到数组中
        ensureFuncParamsLength(paramscount);
        for (int i = 0; i < paramscount; i++) {
            funcParams[paramscount - i - 1] = popValue();
        }

        // 检查参数的正确性
        char tp = checkParams(pp, funcParams, paramscount);

        // 生成带子节点的新节点
        return new ExpressionNode(pp, funcParams, paramscount, tp);
    }

    protected char checkParams(ExpFuncOp func_op, ExpressionNode[] nodes, int len) throws ExpException {
        return func_op.checkParams(nodes, len);
    }

    private boolean isBetween() {
        ExpFuncOp t = topOp();
        return t != null && !t.isFunc() && t.getIndex() == 33;
    }

    private ExpressionNode makeOpNode_SquareBracket(ExpFuncOp o) {
        while (opIndex > -1 && topOp().getPriority() >= o.getPriority() && topOp().getParamCount() != 0) {
            makeNode();
        }
        ExpFuncOp pp = popOp();
        // 弹出逗号，直到遇到匹配的'['
        while (pp.getIndex() != 30 || pp.isFunc()) {
            if (pp.getIndex() != 17)
                throw new ExpException("impossible!");
            pp = popOp();
        }
        int paramscount = valueIndex - paramIndexs[bracketLevel + 1];
        return createExpressionNode(pp, paramscount);
    }

    public final void makeNode() {
        ExpFuncOp o = opStack[opIndex--];
        if (o.isFunc()) {
            makeFuncNode(o);
        } else {
            makeOpNode(o);
        }
    }

    /**
     * 编译脚本。
     * 脚本为空时返回一个空的节点。
     *
     * @param zz 脚本。
     * @return 脚本对应的表达式。
     * @throws Exception 当脚本有语法错误时。
     */
    public final ExpressionNode compile(String zz) throws Exception {
        return compile(zz, null);
    }

    private Calendar str2Calendar(String token) {
        Calendar r = ExpUtil.obj2date(token);

        if (r == null) {
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp3", "不合法的日期常量表达式:[{0}] ,应如:2001-11-3",token));
        }
        return r;
    }

    /**
     * 将字符串解析为整型数。如果是十六进制，则自动去掉如"0x"等前缀。
     *
     * @param s     要转换的字符串
     * @param ishex 是否为十六进制的数，如果为true，则去掉"0x"等字符。
     * @return 表示该字符串的long型常量。
     */
    public static final long str2long(String s, boolean ishex) {
        if (ishex) {
            boolean isfu = s.charAt(0) == '-';
            if (isfu)
                return -Long.parseLong(s.substring(3), 16);
            else
                return Long.parseLong(s.substring(2), 16);
        } else {
            return Long.parseLong(s);
        }
    }

    /**
     * 编译脚本。
     *
     * @param zz 脚本。
     * @return 脚本对应的表达式，脚本为空时返回一个空的节点。
     * @throws ExpException 当脚本有语法错误时。
     */
    public ExpressionNode compile(String zz, ExpCompilerHelper h) {
        return compile(zz, h, true);
    }

    /**
     * 编译脚本。
     *
     * @param zz 脚本。
     * @return 脚本对应的表达式，脚本为空时返回一个空的节点。
     * @throws ExpException 当脚本有语法错误时。
     */
    public final ExpressionNode compile(String zz, ExpCompilerHelper h, boolean resolveMacro) {
        if (resolveMacro) {
            zz = resolveMacro(zz, h);
        }
        if (zz == null || zz.length() == 0) {
            return ExpressionNode.EXPRESSION_NODE_BLANK;
        }

        valueIndex = -1;
        opIndex = -1;
        bracketLevel = -1;
        leftBracketCnt = 0;
        leftSquareBracketCnt = 0;
        casecount = 0;
        // 将字符串解析为Token，并取出解析完的Token，进行入栈操作
        parse.parse(zz);
        this.h = h;
        this.hasCustomFunc = false;
        this.hasCustomVar = false;

        char type;

        while ((type = parse.nextToken()) != '\0') {
            processAToken(type, parse.getTokenString());
        }

        // 处理栈中剩余的操作符，生成节点
        if (opIndex > -1) {
            // 表达式以逗号结尾时是语法错误
            if (parse.getPrevTokenType() == '\u0002'
                    && prevFuncOp.getIndex() == 17 && !prevFuncOp.isFunc())
                throwCommaException();

            while (opIndex > -1) {
                makeNode();
            }
        }

        // 最后检查括号的匹配问题.
        if (leftBracketCnt > 0) throwBracketError(false);
        if (leftSquareBracketCnt > 0) throwSquareBracketError(false);

        // 所有运算符都处理完，却仍然留下多个操作数
        if (valueIndex > 0)
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp4", "缺少操作符"));

        if (valueIndex < 0)
            return ExpressionNode.EXPRESSION_NODE_BLANK;

        return popValue();
    }

    public String resolveMacro(String zz, ExpCompilerHelper h) {
        MacroDataProvider h2 = h instanceof MacroDataProvider ? (MacroDataProvider) h : null;
        return resolveMacro(zz, h2);
    }

    public String resolveMacro(String zz, ExpCompilerHelper ch, ExpEvaluateHelper eh) {
        MacroDataProvider h2 = null;
        if (ch instanceof MacroDataProvider) {
            h2 = (MacroDataProvider) ch;
        }

        if (h2 == null && eh instanceof MacroDataProvider) {
            h2 = (MacroDataProvider) eh;
        }

        // 可能两个都不是MacroDataProvider实例，但需要表达式支持获取宏变量
        if (h2 == null) {
            h2 = new ExpCompilerMacroHelperImpl(eh, ch);
        }

        return resolveMacro(zz, h2);
    }

    /**
     * 将宏替换成值。
     *
     * @return 如果没有替换，则返回原始值。有替换则返回替换后的值。
     */
    public String resolveMacro(String zz, MacroDataProvider h) {
        if (zz == null || zz.length() < 4) {
            return zz;
        }
        int i = zz.indexOf("<#");
        // 没有<#肯定没有宏
        if (i == -1 && StrFunc.isrtf(zz)
            // 也检查`<#`的urlencode形式
            && zz.indexOf("%3C%23") == -1) {
            return zz;
        }

        // h为null时使用默认实现
        MacroDataProvider h2 = h != null ? h : DEFAULT_MACROHELPER;
        MacroResolver macroResolve = createMacroResolve();
        return macroResolve.resolve(zz, h2);
    }

    /**
     * 允许生成新的MacroResolver用于表达式中的宏操作。
     *
     * @return MacroResolver
     */
    public MacroResolver createMacroResolve() {
        return MacroResolver.createInstance();
    }

    protected void processAToken(char type, String token) {
        switch (type) {
            case '\u0002':
            case '\u0003':
            case 'R': {

                ExpFuncOp op = getOpInfo(token);
                if (op == null) {
                    ExpVar var = getExpVar(token);
                    if (var == null) {
                        if (isObjectMethodOrProperty(token, false)) {
                            //do nothing.
                        } else {
                            throwUnkownToken(token);
                        }
                    } else {
                        hasCustomVar = hasCustomVar || var.getImplType() == -4;
                        pushValue(new ExpressionNode(var));
                    }
                } else {
                    processOpToken(op);
                    prevFuncOp = op;
                }
            }
            break;
            case '\u0004': {
                // 如果是case语句之中的when then end else,不能当成函数处理
                ExpFuncOp op = isWhenThenInCase(token);

                if (op != null) {
                    processOpToken(op);
                    prevFuncOp = op;
                    break;
                }
                ExpFuncOp inf = getFuncInfo(token);
                if (inf == null) {
                    if (isObjectMethodOrProperty(token, true)) {
                        //do nothing.
                    } else {
                        throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp5", "不支持函数{0}!", token));
                    }
                } else {
                    // 函数的情况...
                    incBracketLevel();
                    pushFunc(inf);
                }
            }
            break;
            case 'I':
                pushValue(new ExpressionNode(new ExpConstData(str2long(token, parse.isHexNumber()))));
                break;
            case 'N':
                pushValue(new ExpressionNode(new ExpConstData(ExpUtil.str2double(token))));
                break;
            case 'C': {
                pushValue(new ExpressionNode(new ExpConstData(token, parse.isSingleQuoteCharacter())));
            }
            break;

            case 'D':
                pushValue(new ExpressionNode(new ExpConstData(str2Calendar(token))));
                break;

            case 'L':
                pushValue(token.equals("TRUE") ? ExpressionNode.EXPRESSION_NODE_TRUE : ExpressionNode.EXPRESSION_NODE_FALSE);
                break;

            default:
                if (token.compareToIgnoreCase(VALUE_NULL) == 0) {
                    pushValue(ExpressionNode.EXPRESSION_NODE_NULL);
                } else {
                    throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp6", "不知道的类型!：{0}", token));
                }
        }
    }

    private boolean isObjectMethodOrProperty(String token, boolean isfunc) {
        int i = token.indexOf('.');

        if (i < 0) {
            return false;
        }
        int f = 0;

        ExpFuncOp dot = ExpOpsSys.getOpInfo(35);
        ExpFuncOp nulldot = ExpOpsSys.getOpInfo(37);
        boolean isnulldot = false;
        boolean nextIsNulldot = false;

        String obj = token.substring(f, i).trim();
        if (obj != null && obj.length() >= 1 && obj.charAt(obj.length() - 1) == '?') {
            obj = obj.substring(0, obj.length() - 1);
            isnulldot = true;
        }
        ExpressionNode nodeleft = null;
        ExpressionNode noderight = null;
        if (obj == null || obj.length() == 0) {
            while (opIndex > -1 && topOp().getPriority() >= dot.getPriority() && topOp().getParamCount() != 0) {
                makeNode();
            }
            nodeleft = popValue();
        } else {
            ExpVar v = getExpVar(obj);
            if (v == null) {
                i = token.indexOf(".", i + 1);
                if (i > -1) {
                    obj = token.substring(0, i).trim();
                    v = getExpVar(obj);
                }
            }
            if (v == null) {
                throwUnkownToken(obj);
            }
            nodeleft = new ExpressionNode(v);
        }
        f = i + 1;

        i = token.indexOf('.', f);
        while (i >= 0) {
            obj = token.substring(f, i).trim();
            if (obj != null && obj.length() >= 1 && obj.charAt(obj.length() - 1) == '?') {
                obj = obj.substring(0, obj.length() - 1);
                nextIsNulldot = true;
            } else {
                nextIsNulldot = false;
            }
            noderight = new ExpressionNode(new ExpVarImpl(obj, '*'));
            nodeleft = new ExpressionNode(isnulldot ? nulldot : dot, nodeleft, noderight);
            f = i + 1;
            i = token.indexOf('.', f);
            isnulldot = nextIsNulldot;
        }
        obj = token.substring(f).trim();
        if (isfunc) {
            if (h instanceof ExpCompilerHelper2 && !((ExpCompilerHelper2) h).hasMethod(nodeleft, obj)) {
                throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp7",
                                                      "对象{0}不存在方法：{1}",
                                                      nodeleft.formatZz(null, false), obj));
            }
            pushValue(nodeleft);
            pushOp(isnulldot ? nulldot : dot);
            incBracketLevel();
            pushFunc(new ObjectMethodFuncOpDefine(obj));
        } else {
            if (h instanceof ExpCompilerHelper2 && !((ExpCompilerHelper2) h).hasProperty(nodeleft, obj)) {
                throw new ExpException(I18N.getString("com.mellavex.util.exp.expressioncompiler.exp8",
                                                      "对象{0}不存在属性：{1}",
                                                      nodeleft.formatZz(null, false), obj));
            }
            noderight = new ExpressionNode(new ExpVarImpl(obj, '*'));
            nodeleft = new ExpressionNode(isnulldot ? nulldot : dot, nodeleft, noderight);
            pushValue(nodeleft);
        }

        return true;
    }

    /**
     * 获得操作符信息。
     * 当设置了可以覆盖默认函数，并且h实例存在的情况下，先尝试自定义函数是否复盖默认操作符，
     * 再从ExpOpsSys中尝试。
     */
    protected ExpFuncOp getOpInfo(String token) throws ExpException {
        ExpFuncOp inf;
        if (canOverrideDefaultFunc && h != null) {
            // h返回的是函数时不覆盖系统操作符
            inf = h.getFuncInfo(token);
            if (inf == null || inf.isFunc()) {
                inf = ExpOpsSys.getOpInfo(token);
            }
        } else {
            inf = ExpOpsSys.getOpInfo(token);
        }
        return inf;
    }

    /**
     * 获得函数信息。
     * 当设置了可以覆盖默认函数，并且h实例存在的情况下，先尝试自定义函数是否复盖默认函数，
     * 再从ExpFuncsSys中尝试。
     */
    protected ExpFuncOp getFuncInfo(String token) throws ExpException {
        if(token!=null&&token.indexOf('.')>=0){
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
            inf = ExpFuncsSys.getFuncInfo(token);
            if (inf == null && h != null) {
                inf = h.getFuncInfo(token);
                hasCustomFunc = hasCustomFunc || (inf instanceof CustomFunc);
            }
        }
        return inf;
    }

    private void incBracketLevel() {
        bracketLevel++;
        ensureParamCountsLength();
        paramIndexs[bracketLevel] = valueIndex;
    }

    private ExpFuncOp isWhenThenInCase(String token) {
        if (casecount > 0 && token != null && token.length() >= 3) {
            if (token.equalsIgnoreCase("WHEN")) {
                return ExpOpsSys.getOpInfo(26);
            } else if (token.equalsIgnoreCase("THEN")) {
                return ExpOpsSys.getOpInfo(27);
            } else if (token.equalsIgnoreCase("END")) {
                return ExpOpsSys.getOpInfo(29);
            } else if (token.equalsIgnoreCase("ELSE")) {
                return ExpOpsSys.getOpInfo(28);
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     * 处理各个操作符或者说是描述解析算法的部分。
     */
    private void processOpToken(ExpFuncOp op) {
        checkComma2(op);
        switch (op.getIndex()) {
            //左括号
            case 4:
                pushOp(op);
                leftBracketCnt++;
                break;
            //右括号
            case 5:
                // 右括号不入栈，碰到右括号就开始处理括号内的子表达式
                if (leftBracketCnt-- <= 0) {
                    throwBracketError(true);
                }

                // 生成中间节点，直到遇到左括号
                while (!isLeftBracket(topOp())) {
                    makeNode();
                }

                // 处理掉左括号；如果括号前面是函数，则退出当前括号层次并生成函数节点
                makeNode();
                if (opIndex > -1 && topOp().isFunc()) {
                    bracketLevel--;
                    makeNode();
                }
                break;
            //逗号
            case 17:
                checkComma1();
                makeNodeThenPushOp(op);
                break;
            case 25:
                casecount++;
                pushOp(op);
                break;
            case 26:
            case 28:
                while (opIndex > -1 && topOp().getIndex() != 27
                       && topOp().getIndex() != 25) {
                    makeNode();
                }
                pushOp(op);
                break;
            case 29:
                if (casecount-- < 0) {
                    throw new ExpException(
                            I18N.getString("com.mellavex.util.exp.expressioncompiler.exp9", "Case 语句与 END 不匹配"));
                }

                while (opIndex > -1 && topOp().getIndex() != 27
                       && topOp().getIndex() != 28) {
                    makeNode();
                }

                // END入栈后立即生成case节点
                pushOp(op);
                makeNode();
                break;
            case 30:
                leftSquareBracketCnt++;
                // xxx[i][j] 形式：先处理'['前面的元素，再取其中的项
                if(parse.isLeftGetArrayItemSQUAREBRACKET()){
                    while (opIndex > -1 && topOp().getPriority() >= op.getPriority() && topOp().getParamCount() != 0) {
                        makeNode();
                    }
                    pushOp(ExpOpsSys.getOpInfo(38));
                }
                incBracketLevel();
                pushOp(op);
                break;
            case 31:
                if (leftSquareBracketCnt-- <= 0)
                    throwSquareBracketError(true);
                bracketLevel--;
                pushOp(op);
                makeNode();
                break;
            default:
                makeNodeThenPushOp(op);
        }
    }

    private void checkComma1() {
        char ptt = parse.getPrevTokenType();
        if (ptt == '~' || //逗号出现在开头就是语法错误。
            (ptt == '\u0002' &&
             prevFuncOp.getIndex() != 31 &&
             prevFuncOp.getIndex() != 5 &&
             prevFuncOp.getIndex() != 29)) {
            throwCommaException();
        }
    }

    private void throwCommaException() {
        throw new ExpException(
                I18N.getString("com.mellavex.util.exp.expressioncompiler.exp10",
                               "逗号附近语法错误，出错位置:{0}",
                               parse.getPos() + ""));
    }

    // 逗号后面只能跟特定的操作符，如左括号、左方括号、case等

    private void checkComma2(ExpFuncOp op) {
        char ptt = parse.getPrevTokenType();
        if (ptt == '\u0002' && prevFuncOp != null && prevFuncOp.getIndex() == 17) {
            int i = op.getIndex();
            if (i != 30 && i != 4
                && i != 25 && i != 16
                && i != 15 && i != 22)
                throwCommaException();
        }
    }

    private void makeNodeThenPushOp(ExpFuncOp op) {
        ExpFuncOp top;
        top = topOp();
        while (opIndex > -1 && top.getPriority() >= op.getPriority() && top.getParamCount() != 0) {
            makeNode();
            top = topOp();
        }
        pushOp(op);
    }

    /**
     * 将栈中的 case ... end 生成case节点。
     * 例如：case when <exp1> then <exp2> ... else <exp5> end
     */
    private ExpressionNode makeOpNode_Case() {
        ExpFuncOp pp = popOp();
        int paramscount = 0;
        // 有else分支的情况
        if (!pp.isFunc() && pp.getIndex() == 28) {
            paramscount++;
            pp = popOp();
        }
        while (pp.getIndex() != 25 || pp.isFunc()) {
            if (pp.isFunc()) {
                throwErrorCaseToken();
            }
            if (pp.getIndex() == 27) {
                paramscount++;
                pp = popOp();
                if (pp.isFunc() || pp.getIndex() != 26) {
                    throwErrorCaseToken();
                } else {
                    paramscount++;
                }
            } else {
                throwErrorCaseToken();
            }
            pp = popOp();
        }
        if (paramscount <= 1) {// 如果是自身无意义的case了。
            throwErrorCaseToken();
        }

        return createExpressionNode(pp, paramscount);
    }

    private final void throwErrorCaseToken() {
        throw new ExpException(I18N.getString(
                "com.mellavex.util.exp.expressioncompiler.exp11",
                "Case 语句必须符合这样的形式：case when exp1 then exp2 [when exp3 then exp4 ...] else exp5 end"));
    }

    private boolean isLeftBracket(ExpFuncOp op) {
        return op != null && !op.isFunc() && op.getIndex() == 4;
    }

    private boolean isRightBracket(ExpFuncOp op) {
        return (!op.isFunc()) && (op.getIndex() == 5);
    }

    /**
     * 根据上下文获得变量。
     */
    protected ExpVar getExpVar(String token) throws ExpException {
        if(token!=null&&token.length()==1&&token.charAt(0)=='@'){
            //代表数组中的项目
            return ExpVarDataArrayItem.instance;
        }

        // 系统内部对象（如Math）
        ExpVar var = ExpInnerObj_Abstract.getInnerObjImpl(token);
        if(var!=null){
            return var;
        }

        // 自定义变量
        ExpCompilerHelper h = this.h;
        if(h!=null){
            var = h.getExpVar(token);
        }
        if (var != null)
            return var;
        return var;
    }

    /**
     * 不能识别的标识符,抛出异常。
     */
    private void throwUnkownToken(String token) throws ExpException {
        throw new ExpException(I18N.getString(
                "com.mellavex.util.exp.expressioncompiler.exp12", "无法识别标识符“{0}”", token));
    }

    private final void throwBracketError(boolean isLeft) throws ExpException {
        throw new ExpException(isLeft ? I18N.getString("com.mellavex.util.exp.expressioncompiler.exp13", "缺少匹配的左括号！")
                : I18N.getString("com.mellavex.util.exp.expressioncompiler.exp14", "缺少匹配的右括号！"));
    }

    private final void throwSquareBracketError(boolean isLeft) throws ExpException {
        throw new ExpException(isLeft ? I18N.getString(
                "com.mellavex.util.exp.expressioncompiler.exp15", "缺少匹配的左方括号！")
                : I18N.getString("com.mellavex.util.exp.expressioncompiler.exp16", "缺少匹配的右方括号！"));
    }

    //=================================================================================
    //==== 外部获取属性
    //=================================================================================
    public final boolean isHasCustomFunc() {
        return hasCustomFunc;
    }

    public final boolean isHasCustomVar() {
        return hasCustomVar;
    }

    public final boolean isCanOverrideDefaultFunc() {
        return canOverrideDefaultFunc;
    }

    public final void setCanOverrideDefaultFunc(boolean v) {
        canOverrideDefaultFunc = v;
    }

    private static final String VALUE_NULL = "NULL";
}
