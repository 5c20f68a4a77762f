package com.mellavex.util.lock;

import com.mellavex.util.i18n.I18N;

/**
 * 构造方法之后包装状态为：不锁定，有效，引用计数0
 *
 */
public class Counter {

  /**
   * 本对象的引用计数
   */
  private int ref = 0;

  /**
   * 使用此对象被锁定锁定，不能再对象执行任何操作
   * 直到调用了 unLock 后方可对对象进行锁定操作.
   */
  private boolean locked = false;

  /**
   * 计数器是否有效
   */
  private boolean valid = true;
  
  /**
   * 可以引用本类的最大次数
   */
  private int maxRef;
  
  /**
   * A maxRef of -1, or any value not above zero, means no limit on references.
   */
  public Counter(){
    this.maxRef = -1;
  }
  
  public Counter(int maxRef){
    this.maxRef = maxRef;
  }

  private final void checkValid() {
    if (!valid) {
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp1", "此对象已被标记为不可使用!"));
    }
  }

  /**
   * 必须释放所有引用后才能进行锁定操作
   *
   * @return boolean
   */
  public synchronized boolean lock() {
    // Waits without limit; only an interrupt ends the wait, and it surfaces as a ConnterException.
    return this.lock(0, true);
  }

  /**
   * 释放所有引用后才能进行锁定操作
   * 
   * @param timeout 超时：毫秒计时
   * @param throwIfFail
   * @return boolean
   */
  public synchronized boolean lock(long timeout, boolean throwIfFail) {
    //不可用？
    this.checkValid();

    //是否：锁定中或还有引用?
    try {
      // The lock is exclusive: it waits until no references are held and no other lock is in
      // place. After any wakeup the loop checks the condition again.
      while (ref > 0 || locked) {

        // A timeout of zero or less waits without limit, so throwIfFail has no effect then.
        if (timeout <= 0) {
          this.wait();
          continue;
        }

        long finalMillis = System.currentTimeMillis();

        // Validity is checked on entry and before each timed wait, not after an untimed wait.
        this.checkValid();

        this.wait(timeout);

        // Remaining time shrinks by the time actually waited; with 1000 ms, waking after 300 ms
        // leaves 700 ms.
        timeout -= (System.currentTimeMillis() - finalMillis);

        if ( (ref > 0 || locked) && timeout <= 0) {

          if (throwIfFail) {
            //抛出无法锁定异常
            throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp2", "操作超时"));
          }
          //返回：无法锁定结果
          return false;
        }
      }
    }
    catch (InterruptedException ex) {

      //抛出无法锁定异常
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp3", "操作被中止"));
    }
    //表示被锁定了

    locked = true;
    // 返回锁定成功
    return true;

  }

  /**
   * 这个对象只处于锁定状态中才允许调用这个方法
   */
  public synchronized void unLock() {

    //不处于锁定状态?
    if (!locked) {
      //抛出对象状态不匹配异常
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp4", "此对象并未处于锁定状态下!"));
    }

    // notifyAll wakes both lock and addRef waiters, and each one rechecks its own condition.
    locked = false;

    //notify the thread which wait to locking this
    //通知在等待锁定本对象的线程
    this.notifyAll();

  }

  /**
   * 设置本计数器是否有效，开发者可以统一关闭某个计数器后让其
   * 引用者无法操作此计数器对象
   *
   * @param v boolean
   */
  public synchronized void setValid(boolean v) {
    //不处于锁定状态?
    if (!locked) {
      //抛出对象状态不匹配异常
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp4", "此对象并未处于锁定状态下!"));
    }
    // Only allowed while locked; otherwise it throws before the flag changes.
    valid = v;
  }

  // ================= 引用计数改变 ============================
  /**
   * 增加一个引用计数，增加引用计数时不能被锁定；
   *
   * @return boolean
   */
  public synchronized boolean addRef() {
    return addRef(0, true);
  }

  /**
   * 增加一个引用计数，增加引用计数时不能被锁定
   *
   * @param timeout long
   * @param throwIfFail boolean
   * @return boolean
   */
  public synchronized boolean addRef(long timeout, boolean throwIfFail) {

    //不可用？
    this.checkValid();

    //被锁定了?
    try {

      // References are shared and are blocked only by a lock or by reaching maxRef; with maxRef 2,
      // a third addRef waits for a release.
      while (locked || (maxRef > 0 && ref >= maxRef)) {

        if (timeout <= 0) {
          this.wait();
          continue;
        }

        long finalMillis = System.currentTimeMillis();

        this.checkValid();

        this.wait(timeout);

        timeout -= (System.currentTimeMillis() - finalMillis);

        if ( (locked || (maxRef > 0 && ref >= maxRef)) && timeout <= 0) {
          if (throwIfFail) {
            //抛出无法锁定异常
            throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp2", "操作超时"));
          }
          //返回：无法锁定结果
          return false;
        }
      }
    }
    catch (InterruptedException ex) {

      //抛出无法锁定异常
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp3", "操作被中止"));
    }

    //表示引用计数加1

    ref++;
    // 返回锁定成功
    return true;

  }

  /**
   * 释放一个引用,当处于锁定状态后不能释放引用;无引用了,不能再释放引用
   */
  public synchronized void release() {

    //是否：锁定中
    if (locked) {
      //抛出对象状态不匹配异常
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp5", "此对象处于锁定状态下!"));
    }

    // A release without a matching addRef throws instead of letting the count go negative.
    if (ref <= 0) {
      throw new ConnterException(I18N.getString("com.mellavex.util.lock.counter.exp6",
                                               "此对象的引用计数怎么可能是:{0}", ref +""));
    }

    ref--;

    //notify the thread which wait to add this's reference
    //通知在等待增加本对象引用的线程
    this.notifyAll();

  }

  /**
   * 返回引用计数
   *
   * @return int
   */
  public synchronized int getRefCount() {
    return ref;
  }

  /**
   * 对象是否处于锁定状态中?
   *
   * @return boolean
   */
  public synchronized boolean isLocked() {
    return this.locked;
  }

  /**
   * 是否处于有效状态
   *
   * @return boolean
   */
  public synchronized boolean isValid() {
    return valid;
  }

}
