/*
 * Forwards window-closing events to the dialog, so the close box hides and disposes it just as the
 * OK button does.
 */
package com.eldalio.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDlgShowException_this_windowAdapter extends WindowAdapter
{
	JDlgShowException adaptee;

	JDlgShowException_this_windowAdapter ( JDlgShowException adaptee )
	{
		this.adaptee = adaptee;
	}

	public void windowClosing ( WindowEvent e )
	{
		adaptee.this_windowClosing ( e );
	}
}
