package com.welvitro.soapui.ui.components.combobox;

/**
 * Something that can be selected.
 */
public interface Selectable
{
	boolean isSelected();

	/**
	 * In the combo box, selecting one item clears the previous one's flag.
	 */
	void setSelected( boolean isSelected );
}
