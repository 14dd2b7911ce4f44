package com.welvitro.soapui.ui.components.combobox;

/**
 * A source of pin status changes.
 */
public interface PinEvent
{
	void addPinListener( PinListener pinListener );

	void removePinListener( PinListener pinListener );

	/**
	 * Takes no argument, so the source reports its own pin status.
	 */
	void firePinStatusChanged();
}
