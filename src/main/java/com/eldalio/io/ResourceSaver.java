/*
 * Declares saveObj, which maps a file path, an object and a context id to a string.
 */
package com.eldalio.io;

public interface ResourceSaver {
  public String saveObj(String filePath,Object obj,String contextId);
}
