/*
 * Forwards each action event to the jButton3_actionPerformed handler of the TestExpFrame passed to
 * the constructor.
 */
package com.mellavex.util.exp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestFrame_jButton3_actionAdapter implements ActionListener
{
  TestExpFrame adaptee;

  TestFrame_jButton3_actionAdapter(TestExpFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton3_actionPerformed(e);
  }
}
