/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider (removed from the JDK): a java.security.Provider
 * named "SunJSSE" with no services of its own. Security.addProvider does nothing when a provider of
 * that name is already installed, so the JDK's own SunJSSE stays in charge, as on old JDKs.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

  private static final long serialVersionUID = 1L;

  public Provider() {
    super("SunJSSE", "1.0", "stand-in for the old com.sun.net.ssl.internal.ssl.Provider");
  }
}
