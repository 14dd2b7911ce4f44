package com.welvitro.soapui.ui.components.combobox;

/**
 * Something that can be pinned.
 */
public interface Pinnable
{
	boolean isPinned();

	/**
	 * In a PinnableComboBox a pinned row comes first and leaves the scroll pane.
	 */
	void setPinned( boolean isPinned );
}
