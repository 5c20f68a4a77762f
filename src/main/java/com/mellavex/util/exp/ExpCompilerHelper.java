package com.mellavex.util.exp;

/**
 * 编译器帮助函数
 */
public interface ExpCompilerHelper
{

  /**
   * 获取一个变量名对应的变量对象
   * @param name 变量名
   * @return 返回的对象，如果没有找到变量的话，则返回null。表示这不是一个变量。
   * @throws ExpException 编译的时候，有时候会遇到一个未识别的字符串，
   * 如果传递过来的name是函数，则如果没有找到对应的函数，则应该抛出一个异常。
   */
  public ExpVar getExpVar(String name)throws ExpException;
  /**
   * 获取函数名name对应的函数. 编译一个公式的时候，遇到一个未识别的变量，则会调用此方法，
   * 以获取对应的函数，
   * @param name
   * @return 实现类应返回函数对象, 若找不到返回null, 让外部处理
   * @throws ExpException 
   */
  public ExpFuncOp getFuncInfo(String name) throws ExpException;
}
