/*
 * Opens a socket to host "esdfsdf" on port 1521; "done" prints only if it connects.
 */
package com.mellavex.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class TestGetHostName {
  public static final void main(String[] args) throws UnknownHostException, IOException {
    System.out.println("start");
    new Socket("esdfsdf",1521);
    System.out.println("done");
  }

}
