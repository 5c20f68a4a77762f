/*
 * Forwards the details toggle's action events to the dialog's handler, which switches cards and
 * fills in the stack trace.
 */
package com.eldalio.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDlgShowException_jButton2_actionAdapter implements ActionListener
{
	JDlgShowException adaptee;

	JDlgShowException_jButton2_actionAdapter ( JDlgShowException adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed ( ActionEvent e )
	{
		adaptee.jButton2_actionPerformed ( e );
	}
}
