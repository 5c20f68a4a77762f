/*
 * Keeps a registry of user-defined functions and variables built from expression text. Each entry
 * lives in an insertion-ordered list and, once compiled or added directly, in a map keyed by its
 * uppercased name. The map serves compiler lookups through getFuncInfo and getExpVar, and variable
 * values come from the entry's default value text. Entries added through addFunc or addVar(name,
 * ...) are compiled at once. Entries loaded by importFromStr go only into the lists until compile
 * runs, and export2Str writes the lists in the line format importFromStr reads, which clone relies
 * on.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.ArrayFunc;
import com.eldalio.util.OrderedMap;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可以根据一定格式的表达式动态定义好新的函数和变量的类。可以组织号函数的使用和保存
 * 中间模块传递等。<br>
 * 可以利用本类维护自定义的函数和变量。<br>
 * 本类中包含若干个自定义函数及其自定义变量。<br>
 * 利用export2Str和importFromStr把本类与字符串相互转换。<br>
 */
public class CustomFuncs implements ExpCompilerHelper, ExpEvaluateHelper, Cloneable, Serializable {

  /**
   * Name-to-function map with uppercased keys; getFunc reads only this, so functions that are
   * listed but not yet compiled are not found through it.
   */
  private OrderedMap funcs;
  /**
   * Definition order of functions, used for export and ordering; it also holds imported entries
   * that compile has not yet put into funcs.
   */
  private ArrayList funcList;
  /**
   * Name-to-variable map with uppercased keys, read by getVar and counted by getVarCount.
   */
  private OrderedMap vars;
  /**
   * Definition order of variables, including imported ones not yet compiled.
   */
  private List varList;
  /**
   * Helper passed to compile when adding entries; when null, this object serves as the helper
   * itself, since it implements ExpCompilerHelper.
   */
  private ExpCompilerHelper helper;
  /**
   * Transient, so Java serialization skips it and it is null in a deserialized copy.
   */
  private transient ExpressionCompiler compiler;

  /**
   * Creates fresh empty containers; clone calls it so the copy does not share the collections that
   * super.clone copied by reference.
   */
  protected void init() {
    funcs = new OrderedMap();
    funcList = new ArrayList();
    vars = new OrderedMap();
    varList = new ArrayList();
  }

  public CustomFuncs(ExpCompilerHelper h) {
    this(h, null);
  }

  public CustomFuncs(ExpCompilerHelper h, ExpressionCompiler c) {
    this.helper = h;
    this.compiler = c;
    init();
  }

  /**
   * 编译自定义函数和变量。编译过程要注意
   * 1、先把所有自定义项保存，再编译
   * 2、如果编译顺序影响结果，则调整调用接口的顺序
   * 所有编译失败的信息汇总后以RuntimeException抛出。
   */
  public synchronized void compile(ExpCompilerHelper h, ExpressionCompiler c) {
    // Nothing to compile when both lists are empty. Otherwise each function, then each variable,
    // is compiled and put into its map. A failure is recorded and the loop goes on, so one bad
    // entry does not block the rest. For example, if the second of two functions fails, the first
    // is still registered and a single exception reports the second; the failed entry stays in the
    // list but not in the map.
    if (funcList.size() == 0 && varList.size() == 0) {
      return;
    }
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < funcList.size(); i++) {
      CustomFunc f = (CustomFunc) funcList.get(i);
      try {
        f.compile(h, c);
        // A later entry whose name differs only in case overwrites an earlier one under the same
        // key.
        funcs.put(f.getName().toUpperCase(), f);
      }
      catch (Exception ex) {
        result.append("函数：" + f + "编译失败：" + ex.getMessage());
      }
    }
    for (int i = 0; i < varList.size(); i++) {
      CustomVarFromExp v = (CustomVarFromExp) varList.get(i);
      try {
        v.compile(h, c);
        vars.put(v.getName().toUpperCase(), v);
      }
      catch (Exception ex) {
        result.append("变量：" + v + "编译失败：" + ex.getMessage());
      }
    }
    if (result.length() > 0) {
      throw new RuntimeException(result.toString());
    }
  }

  public final ExpCompilerHelper getExpCompilerHelper() {
    return this.helper;
  }

  public final void setExpCompilerHelper(ExpCompilerHelper helper) {
    this.helper = helper;
  }

  public CustomFuncFromExp addFunc(String def, String body, String group, String discription) {
    // Falls back to this object as helper, so the new body can refer to functions and variables
    // already registered here.
    return addFunc(def, body, group, discription, helper == null ? this : helper, compiler);
  }

  public CustomFuncFromExp addFunc(String def, String body, String group, String discription, ExpCompilerHelper h,
      ExpressionCompiler c) {
    CustomFuncFromExp cf = createCustomFunc(def, body, group, discription);
    // Compiling happens before the lock and before the duplicate check, so a body that fails to
    // compile leaves the registry unchanged.
    cf.compile(h, c);
    synchronized (this) {
      // The name check ignores case, so "Sum" is rejected when "SUM" exists, even if that one is
      // only an imported, uncompiled entry.
      if (isIncludeFunc(cf.getName())) {
        throw new RuntimeException("存在相同函数名的自定义函数");
      }
      funcs.put(cf.getName().toUpperCase(), cf);
      funcList.add(cf);
    }
    return cf;
  }

  /**
   * Checks the map first, then scans the list, because imported functions sit only in the list
   * until compile runs.
   */
  private boolean isIncludeFunc(String funcname) {
    if (funcs.containsKey(funcname.toUpperCase())) {
      return true;
    }
    for (int i = 0; i < funcList.size(); i++) {
      CustomFuncFromExp cf = (CustomFuncFromExp) funcList.get(i);
      if (funcname.equalsIgnoreCase(cf.getName())) {
        return true;
      }
    }
    return false;
  }

  protected CustomFuncFromExp createCustomFunc(String def, String body, String group, String discription) {
    return new CustomFuncFromExp(def, body, group, discription);
  }

  /**
   * No duplicate check: a second variable with the same name replaces the map entry, but both stay
   * in the list and both are exported.
   */
  public void addVar(String name, char type, String defValueExp, ArrayList valueExpEnums, String group, String discription) {
    CustomVarFromExp var = new CustomVarFromExp(name, type, defValueExp, valueExpEnums, group, discription);
    var.compile(helper == null ? this : helper, compiler);
    synchronized (this) {
      vars.put(var.getName().toUpperCase(), var);
      varList.add(var);
    }
  }

  /**
   * Registers the variable as given, without compiling it.
   */
  public void addVar(CustomVarFromExp var) {
    synchronized (this) {
      vars.put(var.getName().toUpperCase(), var);
      varList.add(var);
    }
  }

  /**
   * 修改自定义函数
   * 
   * @param oldfuncname 原来函数名称
   * @param f 新函数
   */
  public synchronized void modifyFunc(String oldfuncname, CustomFuncFromExp f) {
    // Renaming onto a name used by another function is refused; keeping the same name with
    // different case is allowed.
    if (!oldfuncname.equalsIgnoreCase(f.getName()) && isIncludeFunc(f.getName())) {
      throw new RuntimeException("存在相同函数名的自定义函数");
    }
    // Locates the old entry's list position so the replacement keeps its place in the definition
    // order; if no old entry is found, the new one is appended.
    Object obj = getFunc(oldfuncname);
    CustomFuncFromExp o;
    int idx = -1;
    if (obj == null) {
      for (int i = 0; i < funcList.size(); i++) {
        o = (CustomFuncFromExp) funcList.get(i);
        if (oldfuncname.equalsIgnoreCase(o.getName())) {
          idx = i;
          break;
        }
      }
    }
    else
      idx = funcList.indexOf(obj);
    if (idx > -1) {
      funcList.remove(idx);
      funcList.add(idx, f);
    }
    else {
      funcList.add(f);
    }
    funcs.put(f.getName().toUpperCase(), f);
    // The list slot already holds f, so on a rename this mainly drops the old uppercase key from
    // the map.
    if (!oldfuncname.equalsIgnoreCase(f.getName())) {
      removeFunc(oldfuncname);
    }
  }

  /**
   * Removes from the map when the name is there; otherwise it removes the first list entry whose
   * name matches ignoring case, which covers imported entries not yet compiled.
   */
  public synchronized void removeFunc(String funcname) {
    if (funcname == null) {
      return;
    }
    Object obj = funcs.remove(funcname.toUpperCase());
    if (obj == null) {
      CustomFuncFromExp o;
      for (int i = 0; i < funcList.size(); i++) {
        o = (CustomFuncFromExp) funcList.get(i);
        if (funcname.equalsIgnoreCase(o.getName())) {
          funcList.remove(i);
          return;
        }
      }
    }
    else
      funcList.remove(obj);
  }

  /**
   * Case-insensitive lookup among map entries only.
   */
  public synchronized CustomFunc getFunc(String funcName) {
    if (funcName == null) {
      return null;
    }
    return (CustomFunc) funcs.get(funcName.toUpperCase());
  }

  /**
   * Returns a copy of the list, so callers can iterate without holding the lock; the function
   * objects themselves are shared.
   */
  public synchronized List getFuncs() {
    ArrayList r = new ArrayList(funcList);
    return r;
  }

  /**
   * Same two-step removal as removeFunc: map and list by identity, or else the first list entry
   * that matches by name.
   */
  public synchronized void removeVar(String varname) {
    Object obj = vars.remove(varname.toUpperCase());
    if (obj != null) {
      varList.remove(obj);
    }
    else {
      CustomVarFromExp o;
      for (int i = 0; i < varList.size(); i++) {
        o = (CustomVarFromExp) varList.get(i);
        if (varname.equalsIgnoreCase(o.getName())) {
          varList.remove(i);
          return;
        }
      }
    }
  }

  public synchronized CustomVarFromExp getVar(String varname) {
    if (varname == null) {
      return null;
    }
    return (CustomVarFromExp) vars.get(varname.toUpperCase());
  }

  /**
   * Counts map entries, so after importFromStr(str, true) with three variables it returns 0 until
   * compile runs.
   */
  public synchronized int getVarCount() {
    return vars.size();
  }

  public synchronized List getVars() {
    return new ArrayList(varList);
  }

  /**
   * Compiler-side lookup; it resolves only compiled or directly added functions.
   */
  public ExpFuncOp getFuncInfo(String funcName) {
    return getFunc(funcName);
  }

  public ExpVar getExpVar(String var) throws ExpException {
    return getVar(var);
  }

  /**
   * super.clone shares helper and compiler with the original. init replaces the containers, and
   * the export/import round trip fills the copy with newly parsed, uncompiled entries, so its maps
   * stay empty until compile is called on it. The catch is not reached because the class
   * implements Cloneable.
   */
  public synchronized Object clone() {
    CustomFuncs func = this;
    try {
      func = (CustomFuncs) super.clone();
      func.init();
      func.importFromStr(export2Str(), true);
    }
    catch (CloneNotSupportedException e) {
    }
    return func;
  }

  /**
   * A null expression counts as having none.
   */
  public static final boolean hasVarOrCustomFunc(Expression exp) {
    if (exp == null) {
      return false;
    }
    return hasVarOrCustomFunc(exp.getRootNode());
  }

  /**
   * Depth-first search that stops at the first node calling a CustomFunc, or at the first data
   * node whose variable reports implementation type 8.
   */
  public static final boolean hasVarOrCustomFunc(ExpressionNode nd) {
    if (nd.isFunc() && nd.getFunc() instanceof CustomFunc) {
      return true;
    }
    if (nd.isData() && nd.getVar().getImplType() == 8) {
      return true;
    }
    for (int i = 0; i < nd.getNodeCount(); i++) {
      if (hasVarOrCustomFunc(nd.getNode(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes the function block, then the variable block, each line ending in CRLF, and trims the
   * final CRLF; an empty registry gives an empty string.
   */
  public synchronized String export2Str() {
    StringBuffer sb = new StringBuffer();
    funs2Str(sb);
    vars2Str(sb);
    String str = sb.toString();
    return StrFunc.ensureNotEndWith(str, "\r\n");
  }

  /**
   * Each function writes its own text. importFuns only picks up lines between <func> and </func>,
   * so the round trip depends on that framing in the function's export text.
   */
  private void funs2Str(StringBuffer sb) {
    if (funcList.size() == 0) {
      return;
    }
    sb.append("<funcs>\r\n");
    StringMap ppt = new StringMap("\r\n", "=");
    for (int i = 0; i < funcList.size(); i++) {
      ppt.clear();
      CustomFuncFromExp f = (CustomFuncFromExp) funcList.get(i);
      sb.append(f.export2str());
    }
    sb.append("</funcs>\r\n");
  }

  /**
   * Each variable becomes a <var> block of key=value lines. Values pass through str2Text, and
   * createVar reverses them with text2Str. The keys from name to showType and the three item keys
   * are always written. Keys from regex through todayCheck appear only when non-empty, and
   * dimDisplayStyle is written without conversion, matching how createVar reads it back.
   */
  private void vars2Str(StringBuffer sb) {
    if (varList.size() == 0) {
      return;
    }
    sb.append("<vars>\r\n");
    StringMap ppt = new StringMap();
    for (int i = 0; i < varList.size(); i++) {
      ppt.clear();
      CustomVarFromExp var = (CustomVarFromExp) varList.get(i);
      ppt.setValue("name", StrFunc.str2Text(var.getName()));
      ppt.setValue("type", StrFunc.str2Text(String.valueOf(var.getType())));
      ppt.setValue("defValueExp", StrFunc.str2Text(var.getDefaultValueExp()));
      ppt.setValue("valueExpEnums", StrFunc.str2Text(expEnum2Str(var)));
      ppt.setValue("group", StrFunc.str2Text(var.getGroup()));
      ppt.setValue("description", StrFunc.str2Text(var.getDiscription()));
      ppt.setValue("showType", StrFunc.str2Text(var.getProperty("showType")));

      String regex = StrFunc.str2Text(var.getProperty("regex"));
      if (!StrFunc.isNull(regex)) {
        ppt.setValue("regex", regex);
      }
      String dimCodeName = StrFunc.str2Text(var.getProperty("dimCodeName"));
      if (!StrFunc.isNull(dimCodeName)) {
        ppt.setValue("dimCodeName", dimCodeName);
      }
      String dimMultiCheck = StrFunc.str2Text(var.getProperty("dimMultiCheck"));
      if (!StrFunc.isNull(dimMultiCheck)) {
        ppt.setValue("dimMultiCheck", dimMultiCheck);
      }
      String dimLevelPrefixCheck = StrFunc.str2Text(var.getProperty("dimLevelPrefixCheck"));
      if (!StrFunc.isNull(dimLevelPrefixCheck)) {
        ppt.setValue("dimLevelPrefixCheck", dimLevelPrefixCheck);
      }
      String editComboboxCheck = StrFunc.str2Text(var.getProperty("editComboboxCheck"));
      if (!StrFunc.isNull(editComboboxCheck)) {
        ppt.setValue("editComboboxCheck", editComboboxCheck);
      }

      String todayCheck = StrFunc.str2Text(var.getProperty("todayCheck"));
      if (!StrFunc.isNull(todayCheck)) {
        ppt.setValue("todayCheck", todayCheck);
      }

      String displayStyle = var.getProperty("dimDisplayStyle");
      if(!StrFunc.isNull(displayStyle)){
        ppt.setValue("dimDisplayStyle", displayStyle);
      }

      ppt.setValue("itemroots", StrFunc.str2Text(StrFunc.null2blank(var.getProperty("itemroots"))));
      ppt.setValue("itemfilter", StrFunc.str2Text(StrFunc.null2blank(var.getProperty("itemfilter"))));
      ppt.setValue("itemsort", StrFunc.str2Text(StrFunc.null2blank(var.getProperty("itemsort"))));

      sb.append("<var>\r\n");
      sb.append(ppt.toString() + "\r\n");
      sb.append("</var>\r\n");
    }
    sb.append("</vars>\r\n");
  }

  /**
   * Joins the possible-value expressions with ';', skipping null ones; for example a, b and c give
   * a;b;c, which createVar splits back on ';'.
   */
  private String expEnum2Str(CustomVarFromExp var) {
    StringBuffer sb = new StringBuffer();
    int count = var.getPossibleValueCount();
    String exp;
    for (int i = 0; i < count; i++) {
      exp = var.getPossibleValueExp2(i);
      if (exp != null) {
        sb.append(exp);
        if (i < count - 1) {
          sb.append(";"); // 使用;分割表达式
        }
      }
    }
    return sb.toString();
  }

  /**
   * Not synchronized itself; its shown caller, importFromStr, holds the lock.
   */
  protected void clear() {
    funcs.clear();
    vars.clear();
    funcList.clear();
    varList.clear();
  }

  public synchronized void importFromStr(String str, boolean clear) {
    importFromStr(str, clear, null);
  }

  /**
   * 根据字符串导入函数和变量
   * 
   * @param str 由子定义的{@link #export2Str()}方法产生的字符串。
   */
  public synchronized void importFromStr(String str, boolean clear, ExpEvaluateHelper h) {
    // Clearing happens before the empty check, so importFromStr(null, true) empties the registry.
    if (clear) {
      clear();
    }
    if (str == null || str.length() == 0) {
      return;
    }
    // Tags must fill a whole line and match ignoring case; lines outside the blocks are skipped.
    // Parsed entries are only appended to the lists, after any existing ones and without duplicate
    // checks; compile must run before getFunc and getVar can find them.
    String[] arr = str.split("\r\n");
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      String tag = arr[i];
      if ("<funcs>".equalsIgnoreCase(tag)) {
        // The returned index points at the closing tag line, and the loop's increment moves past
        // it.
        i = importFuns(i + 1, arr, funcList);
      }
      if ("<vars>".equalsIgnoreCase(tag)) {
        i = importVars(i + 1, arr, varList, h);
      }
    }
  }

  /**
   * 导入变量部分的内容
   */
  private int importVars(int i, String[] arr, List list, ExpEvaluateHelper h) {
    int len = arr.length;
    String tag;
    for (; i < len; i++) {
      tag = arr[i];
      if ("<var>".equalsIgnoreCase(tag)) {
        i = readVar(i + 1, arr, list, h);
      }
      if ("</vars>".equalsIgnoreCase(tag)) {
        break;
      }
    }
    return i;
  }

  /**
   * Rejoins the lines up to </var> with CRLF so StringMap can reparse them; without a closing tag
   * it takes every remaining line.
   */
  private int readVar(int i, String[] arr, List list, ExpEvaluateHelper h) {
    int len = arr.length;
    StringBuffer sb = new StringBuffer();
    String str;
    for (; i < len; i++) {
      str = arr[i];
      if ("</var>".equalsIgnoreCase(str)) {
        break;
      }
      if (sb.length() > 0) {
        sb.append("\r\n");
      }
      sb.append(str);
    }
    CustomVarFromExp var = createVar(sb.toString(), h);
    list.add(var);
    return i;
  }

  private int importFuns(int i, String[] arr, List list) {
    int len = arr.length;
    String tag;
    for (; i < len; i++) {
      tag = arr[i];
      if ("<func>".equalsIgnoreCase(tag)) {
        i = readFunc(i + 1, arr, list);
      }
      if ("</funcs>".equalsIgnoreCase(tag)) {
        break;
      }
    }
    return i;
  }

  private int readFunc(int i, String[] arr, List list) {
    int len = arr.length;
    StringBuffer sb = new StringBuffer();
    String str;
    for (; i < len; i++) {
      str = arr[i];
      if ("</func>".equalsIgnoreCase(str)) {
        break;
      }
      if (sb.length() > 0) {
        sb.append("\r\n");
      }
      sb.append(str);
    }
    CustomFuncFromExp cf = loadFuncFromStr(sb.toString());
    list.add(cf);
    return i;
  }

  /**
   * Rebuilds a function from its def, body, group and description keys through createCustomFunc,
   * so a subclass overriding that factory also controls imported functions.
   */
  protected CustomFuncFromExp loadFuncFromStr(String str) {
    StringMap ppt = new StringMap("\r\n", "=");
    ppt.loadFromString(str);

    String def = StrFunc.text2Str(ppt.getValue("def"));
    String body = StrFunc.text2Str(ppt.getValue("body"));
    String group = StrFunc.text2Str(ppt.getValue("group"));
    String desc = StrFunc.text2Str(ppt.getValue("description"));
    CustomFuncFromExp cf = createCustomFunc(def, body, group, desc);
    return cf;
  }

  /**
   * A missing or empty type becomes 'C'; otherwise only the first character is used. Absent keys
   * take defaults: showType "default", the three check flags "false" and todayCheck "true".
   * Because those defaults are non-empty, their properties are always set; for example, a block
   * with no todayCheck line gets todayCheck "true".
   */
  private CustomVarFromExp createVar(String str, ExpEvaluateHelper h) {
    StringMap ppt = new StringMap("\r\n", "=");
    ppt.loadFromString(str);

    String name = StrFunc.text2Str(ppt.getValue("name"));
    char ch;
    String type = StrFunc.text2Str(ppt.getValue("type"));
    if (type == null || type.length() == 0) {
      ch = 'C';
    }
    else {
      ch = type.charAt(0);
    }
    String defValueExp = StrFunc.text2Str(ppt.getValue("defValueExp"));
    String expEnums = StrFunc.text2Str(ppt.getValue("valueExpEnums"));
    String group = StrFunc.text2Str(ppt.getValue("group"));
    String desc = StrFunc.text2Str(ppt.getValue("description"));

    String showType = StrFunc.text2Str(ppt.getValue("showType", "default"));
    String regex = StrFunc.text2Str(ppt.getValue("regex", ""));
    String dimCodeName = StrFunc.text2Str(ppt.getValue("dimCodeName", ""));
    String dimMultiCheck = StrFunc.text2Str(ppt.getValue("dimMultiCheck", "false"));
    String dimLevelPrefixCheck = StrFunc.text2Str(ppt.getValue("dimLevelPrefixCheck", "false"));
    String editComboboxCheck = StrFunc.text2Str(ppt.getValue("editComboboxCheck", "false"));
    String todayCheck = StrFunc.text2Str(ppt.getValue("todayCheck", "true"));
    String dimStyle = ppt.getValue("dimDisplayStyle");
    String itemroots = StrFunc.text2Str(ppt.getValue("itemroots", ""));
    String itemfilter = StrFunc.text2Str(ppt.getValue("itemfilter", ""));
    String itemsort = StrFunc.text2Str(ppt.getValue("itemsort", ""));

    ArrayList list;
    if (StrFunc.isNull(expEnums)) {
      list = null;
    }
    else {
      // Undoes expEnum2Str's ';' joining; an empty value leaves the list null.
      String[] enums = expEnums.split(";");
      list = new ArrayList(10);
      ArrayFunc.array2List(enums, list);
    }
    CustomVarFromExp var = new CustomVarFromExp(name, ch, defValueExp, list, group, desc);
    var.setProperty("showType", showType);
    if (!StrFunc.isNull(regex)) {
      var.setProperty("regex", regex);
    }
    if (!StrFunc.isNull(dimCodeName)) {
      var.setProperty("dimCodeName", dimCodeName);
    }
    if (!StrFunc.isNull(dimMultiCheck)) {
      var.setProperty("dimMultiCheck", dimMultiCheck);
    }
    if (!StrFunc.isNull(dimLevelPrefixCheck)) {
      var.setProperty("dimLevelPrefixCheck", dimLevelPrefixCheck);
    }
    if (!StrFunc.isNull(editComboboxCheck)) {
      var.setProperty("editComboboxCheck", editComboboxCheck);
    }
    if (!StrFunc.isNull(todayCheck)) {
      var.setProperty("todayCheck", todayCheck);
    }
    if(!StrFunc.isNull(dimStyle)){
      var.setProperty("dimDisplayStyle", dimStyle);
    }
    if (!StrFunc.isNull(itemroots)) {
      var.setProperty("itemroots", itemroots);
    }
    if (!StrFunc.isNull(itemfilter)) {
      var.setProperty("itemfilter", itemfilter);
    }
    if (!StrFunc.isNull(itemsort)) {
      var.setProperty("itemsort", itemsort);
    }
    return var;
  }

  private ArrayList getExpEnums(String expEnums) {
    return null;
  }

  /**
   * The value is the variable's default value text parsed by StrFunc with 0 as fallback, not an
   * evaluation of that text; an unknown variable gives 0.
   */
  public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? 0 : StrFunc.str2int(v.getDefaultValueExp(), 0);
  }

  public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? 0 : StrFunc.str2double(v.getDefaultValueExp(), 0);
  }

  /**
   * Same approach as getInt, with false for unknown variables or unparsable text.
   */
  public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? false : StrFunc.parseBoolean(v.getDefaultValueExp(), false);
  }

  /**
   * Returns the raw default value text, or null for an unknown variable.
   */
  public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? null : v.getDefaultValueExp();
  }

  public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH) {
    return null;
  }

  public long clacFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return 0;
  }

  public String clacFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return null;
  }

  public double clacFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return 0;
  }

  public boolean clacFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return false;
  }

  public Object clacFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return null;
  }

  /**
   * The object value of a variable is its default value text.
   */
  public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
    return getString(var, expEvalH);
  }

}
