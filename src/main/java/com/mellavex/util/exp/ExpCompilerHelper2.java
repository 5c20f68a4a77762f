package com.mellavex.util.exp;

/**
 * 表达式编译器辅助接口2.
 * 如果一个表达式解析器，实现了ExpCompilerHelper接口，一般来说就能够支持类似 @function  #data_parameter 
 * 等等需要外部参数参与的解析过程。
 * 但是有的时候，我们还需要更多的服务，比如读取外部对象的成员属性，割成员方法，这就需要有帮助方法者提供
 * 更多的服务, ExpresssionNode并不是全部提供重量级的方法或者变量都在外部，并不是所有。
 * 一般来说有两种情况，都要依赖本接口：
 * 1 编译表达式的时候，利用getFuncInfo函数，是要获取到表达式中的函数数据，与此同时，也可以根据这个需求
 *   来处理，例如：getFuncInfo("#cube_property.cubename")来返回一个获取cuabe对象的cubename属性的函数对象
 * 这种情况就是上文检查但是用getFuncInfo来处理了。
 *
 * 2 有的表达式解析器返回的getExpVal并不是很合适，他只是返回一个Var保持兼容，而实际相应结果，是需要通过
 * 变量如遇劲一个字符串来判断的，例如，表达式中的变量，返回的只是一个假的T_VAR，实际却要根据这个所指向
 * 的对象来确定真实的数据类型，或者是想利用变量名字字符串进一步处理。这种情况，我们就需要外部提供一个支持帮助方法，
 * 因为，如果不是外部提供，而是由表达式来实现，那么就要在表达是实现中，记住哪个T_VAR表达式里有没有，
 * 还有额外的目前函数调用checkParams等，是没有的，也就是说checkParams的时候，通常判断的就是假的VAR。
 */
public interface ExpCompilerHelper2 extends ExpCompilerHelper
{
  /**
   * @param node 变量对应的表达式
   * @param propertyName 成员属性名称，该名称一般要自己处理，如果类实现里对属性名称进行忽略大小写或者去空格等处理，
   * 则该名字串也要按照一致的处理方式来处理，例如，这里传进来的是：Abbc，而类里面处理后再忽略大小写，他的name是ABBC但是是有的
   * ，则应该返回true，如果判断的时候，对大小写敏感，那就需要在类里同样注意，这么做。
   * @return
   */
  public boolean hasProperty(ExpressionNode node,String propertyName);
  /**
   * 判断该变量表达式，在程序里是否有相应的方法构成,这里主要用于getFuncInfo时候优先判断
   * 一般来说getFuncInfo中如果遇到 *.*的表达式，会直接走解析成函数，而不会先添加一个这样类型的T_VAR
   * 然而有些子类，他会既实现getFuncInfo，又实现hasMethod，则一般来说，应该最后判断hasMethod，它的优先级是要低于getFuncInfo的，因为不是所有类
   * 都能built内嵌对象方法，但是可以手动在表达式系统中去适配相应的方面的对象类的，因此这种情况也不能说getFuncInfo中
   * 直接抛出异常它不认识函数。
   * @param node 变量对应的表达式
   * @param methodName 方法名字
   * @return
   */
  public boolean hasMethod(ExpressionNode node, String methodName);

}
