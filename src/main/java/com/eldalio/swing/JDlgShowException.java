/*
 * Shows an exception in a modal dialog whose centre area is a CardLayout with two cards: the
 * message label and a scrollable text area for the stack trace. show builds the dialog, fills the
 * label, and blocks in setVisible until the dialog closes, then disposes it. The details toggle
 * flips to the other card and fills the text area from the exception the first time. The OK button
 * and the window's close box both end in close.
 */
package com.eldalio.swing;

import com.mellavex.util.StrFunc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class JDlgShowException extends JDialog
{
	JPanel jPanel1 = new JPanel ();
	JPanel jPanel2 = new JPanel ();
	JButton jButton1 = new JButton ();
	JToggleButton jButton2 = new JToggleButton ();
	CardLayout cardLayout1 = new CardLayout ();
	JPanel jPanelText = new JPanel ();
	BorderLayout borderLayout1 = new BorderLayout ();
	JLabel jLabel1 = new JLabel ();
	Border border1;
	Border border2;
	JPanel jPanelStackTrace = new JPanel ();
	BorderLayout borderLayout2 = new BorderLayout ();
	Border border3;

	/**
	 * Set by show before the dialog appears; the details handler reads it to build the stack-trace
	 * text.
	 */
	Exception ex;

	JScrollPane jScrollPane1 = new JScrollPane ();
	JTextArea jTextArea1 = new JTextArea ();

	public static final void show ( Frame frame, Exception e, String title )
	{
		// A null exception shows nothing, and a null title is replaced with the default title.
		if ( e == null )
			return;

		if ( title == null )
			title = "异常";

		JDlgShowException dlg = new JDlgShowException ( frame, title, true );
		dlg.ex = e;
		dlg.jLabel1.setText ( e.getMessage () );
		dlg.pack ();
		// The dialog is modal, so this call returns only after the dialog is hidden; it is
		// disposed after that.
		dlg.setVisible ( true );
		dlg.dispose ();
	}

	public JDlgShowException ( Frame frame, String title, boolean modal )
	{
		super ( frame, title, modal );
		try
		{
			jbInit ();
			pack ();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace ();
		}
		// Centred after pack so that the final size is used.
		SwingUtils.centerInScreen ( this );
	}

	public JDlgShowException ()
	{
		this ( null, "", false );
	}

	private void jbInit () throws Exception
	{
		border1 = BorderFactory.createEmptyBorder ( 5, 10, 5, 10 );
		border3 = BorderFactory.createEmptyBorder ( 5, 10, 5, 10 );
		this.setResizable ( false );
		this.addWindowListener ( new JDlgShowException_this_windowAdapter (
				this ) );
		jPanel2.setMinimumSize ( new Dimension ( 30, 36 ) );
		jPanel2.setPreferredSize ( new Dimension ( 30, 36 ) );
		jButton1.setMaximumSize ( new Dimension ( 73, 24 ) );
		jButton1.setMinimumSize ( new Dimension ( 73, 24 ) );
		jButton1.setPreferredSize ( new Dimension ( 73, 24 ) );
		jButton1.setMnemonic ( '0' );
		jButton1.setText ( "确定" );
		jButton1
				.addActionListener ( new JDlgShowException_jButton1_actionAdapter (
						this ) );
		jButton2.setMaximumSize ( new Dimension ( 73, 24 ) );
		jButton2.setMinimumSize ( new Dimension ( 100, 24 ) );
		jButton2.setPreferredSize ( new Dimension ( 100, 24 ) );
		jButton2.setText ( "详细信息" );
		jButton2
				.addActionListener ( new JDlgShowException_jButton2_actionAdapter (
						this ) );
		// Fixes the card area at 300x100; with resizing turned off, both cards share this size.
		jPanel1.setPreferredSize ( new Dimension ( 300, 100 ) );
		jPanel1.setLayout ( cardLayout1 );
		jPanelText.setLayout ( borderLayout1 );
		jLabel1.setBorder ( border1 );
		jPanelStackTrace.setLayout ( borderLayout2 );
		jPanelStackTrace.setBorder ( border3 );
		jTextArea1.setEditable ( false );
		this.getContentPane ().add ( jPanel1, BorderLayout.CENTER );
		// CardLayout uses the card names as keys. The text card is added first, so it is the one
		// shown first.
		jPanel1.add ( jPanelText, "jPanelText" );
		jPanelText.add ( jLabel1, BorderLayout.CENTER );
		jPanel1.add ( jPanelStackTrace, "jPanelStackTrace" );
		jPanelStackTrace.add ( jScrollPane1, BorderLayout.CENTER );
		jScrollPane1.getViewport ().add ( jTextArea1, null );
		this.getContentPane ().add ( jPanel2, BorderLayout.SOUTH );
		jPanel2.add ( jButton1, null );
		jPanel2.add ( jButton2, null );
	}

	static public void main ( String[] args )
	{
		try
		{
			// Throws an exception with a long message and shows it with the default title.
			throw new Exception ( "adb脚后跟国际经济国际歌军规巾帼建功鸡冠花巾帼建功巾帼建功据估计活广告国际歌叫哥哥军火旅客航空局扩军巾帼建功巾帼建功巾帼建功机" );
		}
		catch ( Exception ex )
		{
			show ( null, ex, null );
			return;
		}
	}

	void close ()
	{
		this.hide ();
		this.dispose ();
	}

	void jButton1_actionPerformed ( ActionEvent e )
	{
		close ();
	}

	void this_windowClosing ( WindowEvent e )
	{
		close ();
	}

	void jButton2_actionPerformed ( ActionEvent e )
	{
		// With two cards, next alternates between them on each toggle. The trace text is built
		// only while the area is still empty, so it is formatted only on the first toggle.
		cardLayout1.next ( jPanel1 );
		String s = jTextArea1.getText ();
		if ( s == null || s.length () == 0 )
			jTextArea1.setText ( StrFunc.exception2str ( ex ) );
	}
}
