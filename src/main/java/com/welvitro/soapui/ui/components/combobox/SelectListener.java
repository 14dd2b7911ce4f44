package com.welvitro.soapui.ui.components.combobox;

/**
 * Told when a {@link PinnableItem} is selected or deselected.
 */
public interface SelectListener
{
	/**
	 * Called on deselection too, so check isSelected on the item.
	 */
	void selectStatusChanged( PinnableItem pinnable );
}
