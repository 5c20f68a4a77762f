/*
 * Forwards each action event to the jButton2_actionPerformed handler of the TestExpFrame passed to
 * the constructor.
 */
package com.mellavex.util.exp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestFrame_jButton2_actionAdapter implements ActionListener
{
  TestExpFrame adaptee;

  TestFrame_jButton2_actionAdapter(TestExpFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton2_actionPerformed(e);
  }
}
