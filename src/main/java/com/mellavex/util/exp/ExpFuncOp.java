/*
 * Contract shared by functions and operators. Each implementation reports its identity (name,
 * index, priority, whether it is a function), checks its argument nodes and returns the resulting
 * type code, and evaluates a node into one of several Java types with an ExpEvaluateHelper
 * supplying variable values. The interface also carries the constant tables: FUNCLIST signatures,
 * FUNCINDEX positions into that list and OPINDEX operator numbers. ExpConstData treats an
 * exception from checkParams as rejecting a candidate argument type and switches on the OPINDEX
 * values to guess a constant's type.
 */
package com.mellavex.util.exp;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 函数接口
 * 用于统一表达式计算时对函数和操作符的调用，便于扩展
 */
public interface ExpFuncOp extends Serializable
{
    /**
     * 返回函数或操作符的优先级.
     * 只有运算符才有优先级的说法
     * 
     * @return int 优先级
     */
    public abstract int getPriority();

    /**
     * 获取内部索引
     * 
     * @return
     */
    public abstract int getIndex();

    /**
     * 获取函数名称或者操作符号
     *
     * @return
     */
    public abstract String getName();
    /**
     * check is a func? check is op false;
     * @return
     */
    public abstract boolean isFunc();
    /**
     * 获取参数数量
     *
     * @return
     */
    public abstract int getParamCount();

    /**
     * 比较一元运算符重载后的数据类型
     *
     * @param node
     * @return
     */
    public abstract char checkOpParams(ExpressionNode node);

    /**
     * 比较二元运算符重载后的数据类型
     *
     * @param nodeleft
     * @param noderight
     * @return
     */
    public abstract char checkOpParams(ExpressionNode nodeleft,ExpressionNode noderight);
    /**
     * check参数通用接口
     * @param nodes        参数列表
     * @param paramCount   参数数量
     * @return char 参数校验结果
     */
    public abstract char checkParams(ExpressionNode[] nodes, int paramCount);

    /**
     * 计算函数或操作符值
     * @param    funnode
     * @param    helper
     * @return
     */
    public abstract long evaluateInt(ExpressionNode funnode, ExpEvaluateHelper helper);
    /**
     * Siblings of evaluateInt, one per result type: String, double, boolean, Calendar for dates,
     * ExpVarArray for arrays and Object for anything else; each takes the node being evaluated and
     * the helper.
     */
    public abstract String evaluateStr(ExpressionNode funnode, ExpEvaluateHelper helper);
    public abstract double evaluateDouble(ExpressionNode funnode, ExpEvaluateHelper helper);
    public abstract boolean evaluateBool(ExpressionNode funnode, ExpEvaluateHelper helper);
    /**
     * Dates come back as java.util.Calendar, the same type ExpConstData stores for TYPE_DATE
     * values.
     */
    public abstract Calendar evaluateDate(ExpressionNode funnode, ExpEvaluateHelper helper);
    public abstract ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper helper);
    public abstract Object evaluateObject(ExpressionNode funnode, ExpEvaluateHelper helper);

    /**
     * 获取函数或操作符返回值的类型
     * 
     * @return
     */
    public abstract char getReturnType();
    /**
     * One string per built-in function: names joined by |, a space, the accepted parameter
     * patterns joined by |, a space, then the return code, using the letters of the legend below.
     * An empty pattern means no arguments, so "TODAY  D" has two spaces and "_N|COUNT |*|*L I"
     * accepts none, one of any type, or one of any type plus a boolean. For example "LEFT CI C"
     * takes a string and an integer and returns a string.
     */
    public static final String[] FUNCLIST = new String[]{
        //函数名 参数类型 返回值类型
        //        参数类型标示
        //        L bool D 日期 R Excel范围 C 字符串 I 整型 N 数字
        //        *表示所有类型,返回类型表示与参数类型一致
        //        [数字.]表示重复[数字]次参数
        "SUM I:I|N. N",
        "AVE|AVG N. N",
        "MAX *. *",
        "MIN *. *",
        "POWER NN N", //底数，指数
        "SQRT N N",
        "LOG NN N",
        "LN N N",
        "LEFT CI C",
        "RIGHT CI C",
        "MID CII|CI|RII:R|RI:R C",
        "FIND CC|*R I",
        "SEARCH CC|*R I",
        "TODAY  D",
        "BLANK * L", //参数为空则返回true,如果带*号参数,则不允许不设置参数
        "IF ***|** *",
    /*****************数学处理*******************/
        "SIN N N",
        "COS N N",
        "TAN N N",
        "ASIN N N",
        "SINH N N",
        "ASINH N N",
        "DEGREES N N",
        "RADIANS N N",
        "C II I",
        "EXP N N",
        "FACT II|I I",
        "INT N I",
        "EVEN N I",
        "ODD N I",
        "MOD II I",
        "PI  N",
        "PRODUCT N. N",
        "RAND  N",
        "SIGN N I",
        "ROUND NI|N N",
        "TRUNC NI|N N",
    /*****************日期处理*******************/    
        "DATE III D",
        "STRTODATE|S2D|STR2DATE C|CC|D D",
        "DATETOSTR|D2S|DATE2STR D|DC|CC C",
        "NOW  D",
        "DAYS DD|CD|DC|CC I",
        "YEAR D|C I",
        "MONTH D|C I",
        "DAY D|C I",
        "WEEKDAY D|C I",
        "DXDATE D|C C",
    /*****************统计函数*******************/
        "STDEV *. N",
        "AVEDEV *. N",
        "VAR *. N",
    /*****************字符处理*******************/
        "CHAR I C",
        "CODE C I",
        "CLEAN C C",
        "TRIM C C",
        "STRCAT C. C",
        "LEN C|R I",
        "LOWER C C",
        "UPPER C C",
        "REPLACE CCII C",
        "SUBSTITUTE CCC C",
        "REPT CI C",
        "FORMAT C*. C",//FORMAT(A,B,C,D..) A:待处理源字符串，B:格式化字符串，C、D... :用于替换的字符串或数字，可变数量
        "VALUE C N",
        "SAME CC L",
    /*****************数字处理*******************/
        "RMBDX N C",
    /*****************逻辑函数*******************/
        "AND L. L",
        "OR L. L",
        "JIDU D I",
        "ABS N N",
    /*****************类型转换*******************/
        "ASNUM *|*N N",//参数类型用*,则表示将cube表中的某列类型传给该函数
        "ASDATE * D",
        "ASBOOL * L",
        "ASINT * I",
    /*****************cube函数*******************/
        "WILDMATCH CC L", //通配符匹配函数,忽略大小写
        "STR * C",
        "JSY C L",//半角全角转换
        "JDY C C",
        "MT CC L",//模糊匹配
        /*数字转换*/
        "NUMUPPER N C",
        "ASSTR * C",
        /*集合*/
        "IN CC L",
        /*周时间*/
        "WOFM D I",
    /*****************字符处理*******************/ 
        "RPX|REPLACEREGEX CCCL|CC|CCC C",
    /*****************数组处理*******************/ 
        "ARSEL RL R",
        "ARSORT RL R",
        "ARLEN R I",
    /*****************聚合函数*******************/ 
        "_S N. N",
        "_N|COUNT |*|*L I",
        "_A N. N",
        "_MIN N. N",
        "_MAX N. N",
    /*****************决策*******************/
        "DECODE ***. *",
        "OFFSETDATE *I|*II|*III D",
        "LISTMONTHS ** R",
        "CORREL RR N",

        "PREDICT R|RC|RCC *",

        "OD CC|DC:D C",
        "ARGET RI *",
        "ARJOIN RC|RCL C",

        "DTTEST|DISTRIBUTION C*|C*N *",

        "CLUSTER *I|*IC|C*I *",

        "NEW C|C*. *",
        "STRHASH CC C",
        
        "REGRESS RR|RRC|RRCC *",

        "CLASSIFY RR|RRC|RRCC *",
        "TS R|RC|RCC *",
        "ARIMA R *",
        "ASARRAY * R",
        "SECONDS DD|CD|DC|CC I",
        "IFNULL ** *",
        "BILV|PCT NN|NNN N",
        "RULE R|RN|RNN *",
        "OUTLIER C**|C* *",
        "PCA * *",
        "ANOVA * *",
        "WOFY *|*I|*II I",
        "DAYOFWEEK * I",
    };

    // 记录函数在数组中的顺序
    public final static int FUNCINDEX_SUM = 0;
    /**
     * Each FUNCINDEX value equals the position of its entry in FUNCLIST, from 0 for SUM to 116 for
     * DAYOFWEEK; inserting an entry into the list shifts every later position, so all constants
     * after it must be renumbered together.
     */
    public final static int FUNCINDEX_AVE = 1;
    public final static int FUNCINDEX_MAX = 2;
    public final static int FUNCINDEX_MIN = 3;
    public final static int FUNCINDEX_POWER = 4;
    public final static int FUNCINDEX_SQRT = 5;
    public final static int FUNCINDEX_LOG = 6;
    public final static int FUNCINDEX_LN = 7;
    public final static int FUNCINDEX_LEFT = 8;
    public final static int FUNCINDEX_RIGHT = 9;
    public final static int FUNCINDEX_MID = 10;
    public final static int FUNCINDEX_FIND = 11;
    public final static int FUNCINDEX_SEARCH = 12;
    public final static int FUNCINDEX_TODAY = 13;
    public final static int FUNCINDEX_BLANK = 14;
    /**
     * IF's entry "IF ***|** *" accepts three or two arguments of any type, and its '*' return code
     * follows the argument types.
     */
    public final static int FUNCINDEX_IF    = 15;
    /*****************数学处理*******************/    
    public final static int FUNCINDEX_SIN  = 16;
    public final static int FUNCINDEX_COS  = 17;
    public final static int FUNCINDEX_TAN  = 18;
    public final static int FUNCINDEX_ASIN = 19;
    public final static int FUNCINDEX_SINH = 20;
    public final static int FUNCINDEX_ASINH = 21;
    public final static int FUNCINDEX_DEGREES = 22;
    public final static int FUNCINDEX_RADIANS = 23;
    public final static int FUNCINDEX_C = 24;
    public final static int FUNCINDEX_EXP = 25;
    public final static int FUNCINDEX_FACT = 26;
    public final static int FUNCINDEX_INT = 27;
    public final static int FUNCINDEX_EVEN = 28;
    public final static int FUNCINDEX_ODD  = 29;
    public final static int FUNCINDEX_MOD  = 30;
    public final static int FUNCINDEX_PI   = 31;
    public final static int FUNCINDEX_PRODUCT = 32;
    public final static int FUNCINDEX_RAND = 33;
    public final static int FUNCINDEX_SIGN = 34;
    /**
     * ROUND and TRUNC take a number with an optional integer second argument ("NI|N") and return a
     * number.
     */
    public final static int FUNCINDEX_ROUND = 35;
    public final static int FUNCINDEX_TRUNC = 36;
    /*****************日期处理*******************/    
    public final static int FUNCINDEX_DATE = 37;
    /**
     * One index serves every alias of an entry; this one covers STRTODATE, S2D and STR2DATE.
     */
    public final static int FUNCINDEX_STRTODATE = 38;
    public final static int FUNCINDEX_DATETOSTR = 39;
    public final static int FUNCINDEX_NOW = 40;
    /**
     * DAYS accepts each of its two arguments as either a date or a string ("DD|CD|DC|CC") and
     * returns an integer; SECONDS uses the same patterns.
     */
    public final static int FUNCINDEX_DAYS = 41;
    public final static int FUNCINDEX_YEAR = 42;
    public final static int FUNCINDEX_MONTH = 43;
    public final static int FUNCINDEX_DAY = 44;
    public final static int FUNCINDEX_WEEKDAY = 45;
    public final static int FUNCINDEX_DXDATE = 46;
    /*****************统计函数*******************/    
    public final static int FUNCINDEX_STDEV = 47;
    public final static int FUNCINDEX_AVEDEV = 48;
    public final static int FUNCINDEX_VAR = 49;
    /*****************字符处理*******************/    
    public final static int FUNCINDEX_CHAR  = 50;
    public final static int FUNCINDEX_CODE  = 51;
    public final static int FUNCINDEX_CLEAN = 52;
    public final static int FUNCINDEX_TRIM  = 53;
    public final static int FUNCINDEX_STRCAT = 54;
    /**
     * LEN accepts a string or an R argument and returns an integer.
     */
    public final static int FUNCINDEX_LEN = 55;
    public final static int FUNCINDEX_LOWER = 56;
    public final static int FUNCINDEX_UPPER = 57;
    public final static int FUNCINDEX_REPLACE = 58;
    public final static int FUNCINDEX_SUBSTITUTE = 59;
    public final static int FUNCINDEX_REPT = 60;
    public final static int FUNCINDEX_FORMAT = 61;
    public final static int FUNCINDEX_VALUE = 62;
    public final static int FUNCINDEX_SAME = 63;
    /*****************数字处理*******************/
    public final static int FUNCINDEX_RMBDX = 64;
    /*****************逻辑函数*******************/
    public final static int FUNCINDEX_AND = 65;
    public final static int FUNCINDEX_OR = 66;
    public final static int FUNCINDEX_JIDU = 67;
    public final static int FUNCINDEX_ABS = 68;
    /*****************类型转换*******************/
    public final static int FUNCINDEX_ASNUM  = 69;
    public final static int FUNCINDEX_ASDATE = 70;
    public final static int FUNCINDEX_ASBOOL = 71;
    public final static int FUNCINDEX_ASINT  = 72;
    /**************** cube ***********************/
    public final static int FUNCINDEX_WILDMATCH = 73;
    public final static int FUNCINDEX_STR = 74;
    public final static int FUNCINDEX_JSY = 75;
    public final static int FUNCINDEX_JDY = 76;
    public final static int FUNCINDEX_MT = 77;
    /**************** 数字转换 **********************/
    public final static int FUNCINDEX_NUMUPPER= 78;
    public final static int FUNCINDEX_ASSTR = 79;
    /**************** 集合 **********************/
    public final static int FUNCINDEX_IN = 80;
    /**************** 时间 **********************/
    public final static int FUNCINDEX_WOFM = 81;
    /**************** 字符处理 **********************/
    public final static int FUNCINDEX_REPLACEREGEX = 82;
    /**************** 数组处理 **********************/
    public final static int FUNCINDEX_ARSEL = 83;
    public final static int FUNCINDEX_ARSORT = 84;
    public final static int FUNCINDEX_ARLEN = 85;
    /**************** 聚合函数 **********************/
    public static final int FUNCINDEX__S = 86;
    public static final int FUNCINDEX__N = 87;
    public static final int FUNCINDEX__A = 88;
    public static final int FUNCINDEX__MIN = 89;
    public static final int FUNCINDEX__MAX = 90;
    /*****************决策**********************/
    public static final int FUNCINDEX_DECODE = 91;
    public static final int FUNCINDEX_OFFSETDATE = 92;
    public static final int FUNCINDEX_LISTMONTHS = 93;
    public static final int FUNCINDEX_CORREL = 94;
    public static final int FUNCINDEX_PREDICT = 95;

    public static final int FUNCINDEX_OD = 96;// order
    public static final int FUNCINDEX_ARGET = 97;// get
    public static final int FUNCINDEX_ARJOIN = 98;// join

    public static final int FUNCINDEX_DTTEST = 99;
    public static final int FUNCINDEX_CLUSTER = 100;
    /**
     * NEW requires a leading string and may take further arguments of any type ("C|C*.").
     */
    public static final int FUNCINDEX_NEW = 101;
    public static final int FUNCINDEX_STRHASH = 102;
    public static final int FUNCINDEX_REGRESS = 103;
    public static final int FUNCINDEX_CLASSIFY = 104;
    public static final int FUNCINDEX_TS = 105;
    public static final int FUNCINDEX_ARIMA = 106;
    public static final int FUNCINDEX_ASARRAY = 107;
    public static final int FUNCINDEX_SECONDS = 108;
    public static final int FUNCINDEX_IFNULL = 109;
    public static final int FUNCINDEX_BILV = 110;
    public static final int FUNCINDEX_RULE = 111;
    public static final int FUNCINDEX_OUTLIER = 112;
    public static final int FUNCINDEX_PCA = 113;
    public static final int FUNCINDEX_ANOVA = 114;
    public static final int FUNCINDEX_WOFY = 115;
    /**
     * Last entry: FUNCLIST holds 117 strings, so 116 is the highest valid FUNCINDEX.
     */
    public static final int FUNCINDEX_DAYOFWEEK = 116;

    /**
     * Operator indices are a separate numbering that reuses FUNCINDEX values (0 is both SUM and
     * PLUS), so an index identifies something only together with isFunc(); ExpConstData switches
     * on these values only after checking isOperator.
     */
    public final static int OPINDEX_PLUS = 0;
    public final static int OPINDEX_SUB = 1;
    public final static int OPINDEX_MULTIPLY = 2;
    public final static int OPINDEX_DIV = 3;
    public final static int OPINDEX_LEFT_BRACKET = 4;
    public final static int OPINDEX_RIGHT_BRACKET = 5;
    public final static int OPINDEX_EQUAL = 6;
    public final static int OPINDEX_GREAT = 7;
    public final static int OPINDEX_LESS = 8;
    /**
     * GREATEQUAL is 10 and LESSEQUAL 9, the reverse of their declaration order, so code must use
     * the names rather than assume neighbouring values.
     */
    public final static int OPINDEX_GREATEQUAL = 10;
    public final static int OPINDEX_LESSEQUAL = 9;
    public final static int OPINDEX_NOTEQUAL = 11;
    /**
     * NOTEQUAL_C (21) is a separate operator from NOTEQUAL (11); ExpConstData treats both as
     * comparisons when guessing a constant's type.
     */
    public final static int OPINDEX_NOTEQUAL_C = 21;
    public final static int OPINDEX_NOT_C = 15;
    /**
     * Any untyped constant directly under this operator is typed C by ExpConstData, so formatZz
     * always quotes it.
     */
    public final static int OPINDEX_STRCONCAT = 14;
    public final static int OPINDEX_AND = 12;
    public final static int OPINDEX_OR = 13;
    public final static int OPINDEX_MINUS = 16;
    public final static int OPINDEX_COMMA = 17;
    public final static int OPINDEX_COLON = 18;
    public final static int OPINDEX_SQL_AND = 20;
    /**
     * SQL_OR is 19 and SQL_AND 20, again the reverse of their declaration order.
     */
    public final static int OPINDEX_SQL_OR =    19;
    public final static int OPINDEX_NOT=    22;
    /**
     * NOTIN takes 34, right after BETWEEN's 33, though it is declared beside NOT.
     */
    public final static int OPINDEX_NOTIN=  34;
    public final static int OPINDEX_IS = 23;
    public final static int OPINDEX_LIKE = 24;
    public final static int OPINDEX_CASE = 25;
    public final static int OPINDEX_WHEN = 26;
    public final static int OPINDEX_THEN = 27;
    public final static int OPINDEX_ELSE = 28;
    public final static int OPINDEX_END  = 29;
    public final static int OPINDEX_LEFT_SQUAREBRACKET  = 30;
    public final static int OPINDEX_RIGHT_SQUAREBRACKET  = 31;
    public final static int OPINDEX_IN  = 32;
    /**
     * Under BETWEEN, ExpConstData gives every untyped child the return type of child 0.
     */
    public final static int OPINDEX_BETWEEN  = 33;
    public final static int OPINDEX_DOT = 35;
    public final static int OPINDEX_DOTDOT = 36;
    public final static int OPINDEX_NULLDOT  = 37;
    /**
     * An untyped constant under this operator is typed from its own value alone.
     */
    public final static int OPINDEX_GETARRAYITEM  = 38;
    public final static int OPINDEX_QUESTION = 39;
    /**
     * MOD holds the highest operator index and, with MULTIPLY, DIV and SUB, forces an untyped
     * constant to FLT in ExpConstData.
     */
    public final static int OPINDEX_MOD = 40;
    /**
     * The OPINDEX values cover 0 to 40 with each used once, so OPCOUNT, 41, is both their count
     * and one past the largest; a new operator takes 41 and raises OPCOUNT to 42.
     */
    public final static int OPCOUNT = 41;// 操作符数量
}
