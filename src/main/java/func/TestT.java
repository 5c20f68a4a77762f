/*
 * Sample test case whose two tests depend on the times field; testTimesCopied fails for a case
 * built with the no-argument constructor, which leaves times at 0.
 */
package func;

import junit.framework.TestCase;

/**
 * 示例测试用例：由FuncSuite.addTest按它的每个test方法各复制一份（连同字段times）加入到套件中
 */
public class TestT extends TestCase {

  private int times;

  public TestT() {
    super();
  }

  /**
   * @param times 每个测试重复的次数
   */
  public TestT(int times) {
    super();
    this.times = times;
  }

  public void testTimesCopied() {
    assertTrue("复制的用例应带有构造时的次数", times > 0);
  }

  public void testRepeat() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < times; i++)
      sb.append(i % 10);
    assertEquals(times, sb.length());
  }
}
