/*
 * Parses a bracketed list of key=value pairs into one compiled expression and indexes it as
 * parallel arrays of keys and value nodes. The text given to the constructor is not parsed until
 * compile runs. Compile resolves macros, adds brackets if missing, and checks that each child of
 * the root node has at least two operands and a left operand of node type 4 whose name is
 * permitted. setAllowNames must be called before compile for its list to restrict keys and bare
 * data values. getValue, getKey and size read the arrays filled by the most recent compile.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.ArrayFunc;

import java.util.ArrayList;

/**
 * 这个类用于存储Expression(一般是Value)的键值对，例如，形如[key1=value1,key2=value2......]
 * 的形式，键只能是一个字符串，值是一个表达式。
 */
public final class ExpressionMap {
   
   /**
    * Null until compile runs, so isCompiled reports false and checkCompiled throws before the
    * first compile.
    */
   private Expression expobj;

   // 使用数组，建立索引
   private String[] keys = null;

   /**
    * Holds the value node of each pair at the same index as its key in keys; compile clears and
    * refills it, so size reflects only the last compile.
    */
   private ArrayList values = new ArrayList();

   /**
    * Null or empty means every key is allowed. It is also handed to KeyCompilerHelper when
    * compiling, so it must be set before compile.
    */
   private String[] allowlist = null;

   /**
    * 等号右边是否允许为含属性的表达式
    */
   private boolean allowNameValue = true;
   
   /**
    * 从构造函数里传进来的原始表达式。
    */
   private String expressionText = null;

   /**
    * @param text
    *           形如[key1=value1,key2=value2]的表达式文本
    */
   public ExpressionMap(String text) {
      // The text is only stored here; macro resolution and parsing wait until compile.
      expressionText = text;
   }

   /**
    * 设置允许的key名字（以逗号分隔）以及等号右边是否允许含变量
    * 
    * @param names
    * @param allowNameValue
    */
   public void setAllowNames(String names, boolean allowNameValue) {
      this.allowNameValue = allowNameValue;

      if (names == null || names.length() == 0) {
         allowlist = null;
      } else {
         // Names are split on commas without trimming, so "a, b" stores " b", which
         // equalsIgnoreCase in isAllowed will not match against "b".
         allowlist = names.split(",");
      }
   }

   /**
    * 判断传入的名字是否在允许范围之内，如果不允许，抛出一个异常
    * 
    * @param key
    */
   private void checkKeyAllowed(String key) {
      if (!isAllowed(key)) {
         throw new RuntimeException("表达式等号左边的值不被允许：" + key);
      }
   }

   /**
    * 判断传入的名字是否在允许范围之内，哪些可以，哪些不可以，由setAllowNames方法设置
    * 
    * @param key
    * @return 如果允许返回true,否则返回false
    */
   private boolean isAllowed(String key) {
      // Matching ignores case, and an empty list is treated the same as null, allowing everything.
      if (allowlist != null && allowlist.length != 0) {
         for (int i = 0; i < allowlist.length; i++) {
            if (allowlist[i].equalsIgnoreCase(key)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   /**
    * 判断等号右边的表达式中是否有变量（也就是非函数、运算、常量的数据项）
    * 
    * @param value
    */
   private void checkValueAllowed(ExpressionNode value) {
      if (allowNameValue) {
         return;
      }

      // Starts with inchild false so that a bare data item directly on the right of the equals
      // sign is tested.
      recurse(value, false);
   }

   /**
    * 遍历表达式，如果碰到变量名，抛出异常。
    * 
    * @param node
    * @param inchild
    */
   private void recurse(ExpressionNode node, boolean inchild) {
      // Only leaves are tested. A data leaf that is not a direct child of a dot operator throws
      // when isAllowed accepts its name, so with no allowlist set every such leaf throws.
      if (node.getNodeCount() == 0) {
         if (!inchild && node.isData()) {
            // 判断是否在允许范围之内
            if (isAllowed(node.toString())) {
               // 数据项名字在允许范围之内时，抛出异常
               throw new RuntimeException("不被允许的值" + node.toString());
            }
         }
      } else {
         boolean ischild = false;
         // Direct children of a "." operator are flagged and skipped, so in a.b neither a nor b is
         // tested. Deeper nodes recompute the flag, so it reaches only one level.
         if (node.isOperator() && ".".equals(node.toString())) {
            ischild = true;
         }

         ExpressionNode[] nodes = node.getNodes();
         for (int i = 0; i < nodes.length; i++) {
            // 点运算的直接子节点不作为变量检查
            recurse(nodes[i], ischild);
         }
      }
   }

   public void compile(ExpCompilerHelper helper) {
      compile(helper, null);
   }

   public void compile(ExpCompilerHelper helper, ExpressionCompiler compiler) {
      compile(helper, compiler, true);
   }

   public void compile(ExpCompilerHelper helper, ExpressionCompiler compiler,
         boolean resolveCustomFunc) {
      // The wrapper helper gets the allowlist so that key names are resolved under the same
      // restriction that checkKeyAllowed applies afterwards.
      KeyCompilerHelper kch = new KeyCompilerHelper(helper, allowlist);
      
      String exp = formalizeText(this.expressionText, helper);
      
      expobj = new Expression(exp);
      expobj.compile(kch, compiler, resolveCustomFunc);

      // 根节点的每个子节点是一个key=value表达式
      ExpressionNode root = expobj.getRootNode();
      ExpressionNode[] nodes = root.getNodes();
      int length = nodes.length;
      // keys is reallocated and values cleared before the loop. If a pair throws partway through,
      // the earlier entries remain and the later slots of keys stay null.
      keys = new String[length];
      this.values.clear();

      for (int i = 0; i < length; i++) {
         ExpressionNode node = nodes[i];

         int count = node.getNodeCount();
         // A pair needs at least two operands; operands beyond the second are ignored.
         if (count < 2) {
            throw new RuntimeException(
                  "表达式应该是类似‘key=value'形式的表达式，请查看相应帮助信息!");
         }

         // 等号左边是key,右边是一个子表达式
         ExpressionNode node0 = node.getNode(0);
         // The left operand must be present and of node type 4; anything else rejects the whole
         // pair.
         if (node0 != null && node0.getType() == 4) {
            String key = node0.toString();
            if (key == null || key.length() == 0) { // key的名字不可以是空的
               throw new RuntimeException("等号前表达式不能为空:" + node.toString());
            }
            this.checkKeyAllowed(key); // 如果有非法名字，抛出异常！
            // 第二个表达式
            ExpressionNode value = node.getNode(1);
            if (value == null) { // value不可以是空的
               throw new RuntimeException("等号后面的表达式不能为空："
                     + node.toString());
            }
            this.checkValueAllowed(value);

            // keys[i] and entry i of values stay aligned because each accepted pair is added to
            // both in the same step.
            keys[i] = key;
            this.values.add(value);
         } else {
            throw new RuntimeException("等号前的表达式不正确:" + node.toString());
         }
      }
   }
   
   /**
    * 是否已经编译过了
    * @return 编译过了返回true,否则返回false
    */
   public boolean isCompiled() {
	   // Reports false before any compile, otherwise whatever the compiled expression reports.
	   return expobj == null ? false : expobj.isCompiled();   
   }
   
   /**
    * 判断编译是否成功，如果编译失败，抛出编译时的异常
    */
   public final void checkCompiled() {
	   if ( expobj == null )
		   throw new RuntimeException("表达式还没有编译");
	   expobj.checkCompiled();
   }

   /**
    * 根据key名字，获得相应节点，如果没有，返回null
    * 
    * @param name
    * @return
    */
   public final ExpressionNode getValue(String name) {
      // A name outside the allowlist gives null even if it was compiled as a key.
      if (!this.isAllowed(name)) {
         return null;
      }

      // -1 from find is the not-found result checked below.
      int index = ArrayFunc.find(this.keys, name, true, -1);
      if (index != -1) {
         return (ExpressionNode) values.get(index);
      }
      return null;
   }

   /**
    * 根据index获得表达式
    * 
    * @param index
    * @return
    */
   public final ExpressionNode getValue(int index) {
      if (index < 0 || index >= values.size()) {
         throw new RuntimeException("处理ExpressionMap错误，第"+index+"个子表达式不存在");
      }
      return (ExpressionNode) this.values.get(index);
   }
   
   /**
    * 根据index获得key
    * 
    * @param index
    * @return
    */
   public final String getKey(int index) {
      // The bound is checked against the size of values, which equals the length of keys only
      // after a compile that finished every pair.
      if (index < 0 || index >= values.size()) {
         throw new RuntimeException("处理ExpressionMap错误，第"+index+"个子表达式不存在");
      }
      return this.keys[index];
   }

   /**
    * 返回解析的子表达式的数量
    * @return
    */
   public final int size( ) {
      return this.values.size();
   }
   
   /**
    * 将表达式规范化，解析宏之后，如果首尾都没有方括号，则补上方括号
    * 
    * @param text
    * @return
    */
   private String formalizeText(String text, ExpCompilerHelper helper) {
	   // Macros are resolved first, so the bracket test below sees the expanded text.
	   text = Expression.resolveMacro(text, helper);
	   
      if(text == null || text.length()==0){
      	 return "[]";
      }
      char start = '[';
      char end = ']';
      // Either bracket alone leaves the text unchanged, so "[a=1" is returned as is, while
      // "a=1,b=2" becomes "[a=1,b=2]".
      if (text.charAt(0) == start || text.charAt(text.length() - 1) == end) {
         return text;
      } else {
         StringBuffer buffer = new StringBuffer(text.length() + 2);
         buffer.append(start);
         buffer.append(text);
         buffer.append(end);
         return buffer.toString();
      }
   }
}
