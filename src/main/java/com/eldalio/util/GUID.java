package com.eldalio.util;

/**
 * The same class as com.mellavex.util.GUID, under the name the com.eldalio code imports.
 */
public class GUID extends com.mellavex.util.GUID {

  public GUID() {
    super();
  }

  public GUID(String tag) {
    super(tag);
  }
}
