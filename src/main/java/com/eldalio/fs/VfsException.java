/*
 * Subclass of com.mellavex.vfs2.VfsException that adds no state; each constructor forwards its
 * message, cause or both unchanged to the parent.
 */
package com.eldalio.fs;

/**
 * 虚拟文件系统的操作异常（非受检异常）。与com.mellavex.vfs2.VfsException是同一种异常，
 * 两个虚拟文件系统的调用者都可以捕获它。
 */
public class VfsException extends com.mellavex.vfs2.VfsException {

  public VfsException() {
    super();
  }

  public VfsException(String message) {
    super(message);
  }

  public VfsException(Throwable cause) {
    super(cause);
  }

  public VfsException(String message, Throwable cause) {
    super(message, cause);
  }
}
