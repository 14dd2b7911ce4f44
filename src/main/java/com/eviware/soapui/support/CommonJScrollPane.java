package com.eviware.soapui.support;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The scroll pane the combo box's popup uses.
 */
public class CommonJScrollPane extends JScrollPane
{
	public CommonJScrollPane( Component view )
	{
		// Passes the view straight to JScrollPane, which shows it in its viewport.
		super( view );
	}
}
