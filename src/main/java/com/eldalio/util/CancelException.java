/*
 * Marks a cancelled operation, and because it is a BusinessLogicException, handlers for that type
 * also catch it.
 */
package com.eldalio.util;

import com.eldalio.exception.BusinessLogicException;

/**
 * 表示取消操作的异常，基类是BusinessLogicException。
 */
public class CancelException
    extends BusinessLogicException
{
  public CancelException()
  {
    super();
  }

  public CancelException(String message)
  {
    super(message);
  }
}
