package com.welvitro.soapui.ui.components.combobox;

/**
 * A source of select status changes.
 */
public interface SelectEvent
{
	void addSelectListener( SelectListener selectListener );

	void removeSelectListener( SelectListener selectListener );

	/**
	 * Takes no argument, so the source reports its own select status.
	 */
	void fireSelectStatusChanged();
}
