package com.eldalio.swing;

/**
 * Swing界面的常用工具方法，与com.mellavex.swing.SwingUtils为同一个类，方法都由其继承
 */
public class SwingUtils extends com.mellavex.swing.SwingUtils
{
}
