package com.eldalio.util;

/**
 * The same class as com.mellavex.util.XmlFunc, under the name the com.eldalio code imports.
 */
public class XmlFunc extends com.mellavex.util.XmlFunc {
}
