package com.welvitro.soapui.ui.components.combobox;

/**
 * A combo box that has a selected item.
 */
public interface ComboBoxable
{
	/**
	 * Declared as Object, so an implementer may return a narrower type.
	 */
	Object getSelectedItem();
}
