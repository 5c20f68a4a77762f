package com.eldalio.util;

/**
 * The same class as com.mellavex.util.StmFunc, under the name the com.eldalio code imports.
 */
public class StmFunc extends com.mellavex.util.StmFunc {
}
