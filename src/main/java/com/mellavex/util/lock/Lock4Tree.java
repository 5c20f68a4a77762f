package com.mellavex.util.lock;

/**
 * 关于树形结构的锁信息
 *
 *
 */
final class Lock4Tree {
  /**
   * 所有者
   */
  private LockOwner owner;

  /**
   * 所有者锁定的路径，结尾没有分隔符
   */
  private String objpath;

  /**
   * 起始节点，最开始被锁定的目录
   *
   */
  public Lock4Tree(String objpath, LockOwner owner) {
    // objpath is expected without a trailing separator; isParent relies on that to find the
    // segment boundary.
    this.objpath = objpath;
    this.owner = owner;
  }

  private boolean nullEquals(Object o1, Object o2) {

    if (o1 == null) {
      if (o2 == null) {
        return true;
      }
      else {
        return false;
      }

    }
    else {
      return o1.equals(o2);
    }
  }

  /**
   * 相等判断
   *
   * @param obj Object
   * @return boolean
   */
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof Lock4Tree)) {
      return false;
    }

    Lock4Tree lock = (Lock4Tree) obj;

    // Two locks are equal only when both path and owner match, and two nulls count as equal.
    return (this.nullEquals(objpath, lock.getObjpath()) && this.nullEquals(owner, lock.getOwner()));
  }

  /**
   *
   * 返回Hash值
   *
   * @return int
   */
  public int hashCode() {
    int result = 17;
    // Uses the same two fields as equals, so equal locks hash alike.
    result = 37 * result + (objpath==null?0:objpath.hashCode());
    result = 37 * result + (owner==null?0:owner.hashCode());
    return result;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append(objpath);
    sb.append(" Locked By ");
    sb.append(owner);
    return sb.toString();
  }

  /**
   * 锁定的对象路径
   * @return String
   */
  public final String getObjpath() {
    return objpath;
  }

  /**
   * @return LockOwner
   */
  public final LockOwner getOwner() {
    return owner;
  }

  /**
   * 是否指定拥有者(地址+线程)占有的锁
   * @param lockOwner LockOwner
   * @return boolean
   */
  public boolean ownerEquals(LockOwner lockOwner) {
    if (this.owner == null) {
      if (lockOwner == null) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return this.owner.equals(lockOwner);
    }
  }

  /**
   * 指定的地址是否是锁的拥有者地址
   * @param address Object
   */
  public boolean ownerAddressEquals(Object address) {

    // With no owner or no owner address, only a null address matches.
    if ((owner != null) && (owner.getAddress() != null)) {
      return owner.getAddress().equals(address);
    }
    else {
      if (address == null) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   *
   * 锁定的路径是否相等
   *
   * @param objpath String
   * @return boolean
   */
  public boolean objpathEquals(String objpath) {
    return this.objpath.equals(objpath);
  }

  /**
   * 结构 /w/a1，/w/a2
   *      /w/a1/b1, /w/a2/b2
   *
   * 算法描述
   * 1. a1,a2都是顶级节点，父节点一定是w，他们是汇聚点
   * 2. /w/a1/b1, /w/a2/b2父节点一定是其最顶级节点a1和a2
   * 3. 所以其它节点的父节点只需要寻找最顶级的父节点检查即可
   *
   * @param o String
   * @param oo String
   * @return boolean
   */
  public final static boolean isParent(String o, String oo,char pathSeparatorChar) {

    int ol = o.length();

    // A parent must be strictly shorter and followed by a separator: "/w/a" is parent of "/w/a/b"
    // but not of "/w/a1" or of "/w/a" itself. A one-character o, such as "/", is parent of every
    // longer path that starts with it, e.g. "/w".
    if (oo.length() > ol &&
        oo.startsWith(o) &&
        (ol == 1 || oo.charAt(ol) == pathSeparatorChar)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * 是否是另外一个节点的父节点
   * @return boolean
   */
  public boolean isParent(Lock4Tree ct,char pathSeparatorChar) {
    return isParent(this.objpath, ct.objpath,pathSeparatorChar);
  }

  /**
   * 是否是指定路径的父节点
   *
   * @param objpath String
   * @return boolean
   */
  public boolean isParent(String objpath,char pathSeparatorChar) {
    return isParent(this.objpath, objpath,pathSeparatorChar);
  }

  /**
   * 是否是另外一个节点的子节点
   *
   * @param objpath String
   * @return boolean
   */
  public boolean isChild(String objpath,char pathSeparatorChar) {
    // The arguments are swapped: this lock is a child when the given path is its parent.
    return isParent(objpath, this.objpath,pathSeparatorChar);
  }

}
