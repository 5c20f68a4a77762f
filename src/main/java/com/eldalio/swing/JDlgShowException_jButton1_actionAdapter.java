/*
 * Forwards the OK button's action events to the dialog's package-private handler, which closes the
 * dialog.
 */
package com.eldalio.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDlgShowException_jButton1_actionAdapter implements ActionListener
{
	JDlgShowException adaptee;

	JDlgShowException_jButton1_actionAdapter ( JDlgShowException adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed ( ActionEvent e )
	{
		adaptee.jButton1_actionPerformed ( e );
	}
}
