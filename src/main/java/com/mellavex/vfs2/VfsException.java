/*
 * Unchecked exception for virtual file system errors; the constructor without a message is
 * protected, so only subclasses and this package can use it.
 */
package com.mellavex.vfs2;

/**
 * 虚拟文件系统的操作异常（非受检异常）
 */
public class VfsException extends RuntimeException {

  protected VfsException() {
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
