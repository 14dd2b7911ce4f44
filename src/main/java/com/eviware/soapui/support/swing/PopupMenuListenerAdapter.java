package com.eviware.soapui.support.swing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A {@link PopupMenuListener} whose methods do nothing, to be overridden as needed.
 */
public class PopupMenuListenerAdapter implements PopupMenuListener
{
	@Override
	public void popupMenuWillBecomeVisible( PopupMenuEvent popupMenuEvent )
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible( PopupMenuEvent popupMenuEvent )
	{
	}

	/**
	 * Cancelling also hides the popup, so popupMenuWillBecomeInvisible is still reported.
	 */
	@Override
	public void popupMenuCanceled( PopupMenuEvent popupMenuEvent )
	{
	}
}
