package com.eldalio.util;

/**
 * The same class as com.mellavex.util.MiniProperties, under the name the com.eldalio code imports.
 */
public class MiniProperties extends com.mellavex.util.MiniProperties {

  private static final long serialVersionUID = 1L;
}
