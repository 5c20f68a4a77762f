package com.eldalio.util;

/**
 * The same class as com.mellavex.util.SysFunc, under the name the com.eldalio code imports.
 */
public class SysFunc extends com.mellavex.util.SysFunc {
}
