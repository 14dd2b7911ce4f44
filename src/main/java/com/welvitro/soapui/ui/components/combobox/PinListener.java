package com.welvitro.soapui.ui.components.combobox;

/**
 * Told when a {@link PinnableItem} is pinned or unpinned.
 */
public interface PinListener
{
	/**
	 * Receives the item whose pin status changed; ask it for the new state.
	 */
	void pinStatusChanged( PinnableItem pinnableItem );
}
