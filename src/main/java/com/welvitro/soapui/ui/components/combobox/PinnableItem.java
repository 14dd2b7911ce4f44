package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.support.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link PinnableItem} provides implementation for
 * manageable pinned and selected state, notifying
 * registered listeners when either changes.
 */
public class PinnableItem implements Pinnable, PinEvent, Selectable, SelectEvent
{
	private final static String ERROR_MESSAGE_TEXT_CAN_NOT_BE_EMPTY = "Pinnable item text can not be null.";

	private       String            text;
	private Set<PinListener>    pinListeners;
	private Set<SelectListener> selectListeners;
	private       boolean           isPinned;
	private       boolean           isSelected;

	/**
	 * Creates a new {@link PinnableItem}.
	 * Does not allow text to be empty or null.
	 *
	 * @param text a text that PinnableItem is representing
	 * @throws Exception if text is null or empty
	 */
	public PinnableItem( String text ) throws Exception
	{
		// Construction fails for null or contentless text, so getText never returns null.
		if( !StringUtils.hasContent( text ) )
		{
			throw new Exception( ERROR_MESSAGE_TEXT_CAN_NOT_BE_EMPTY );
		}

		this.text = text;
		pinListeners = new HashSet<PinListener>();
		selectListeners = new HashSet<SelectListener>();

		isPinned = false;
		isSelected = false;
	}

	@Override
	public void addPinListener( PinListener pinListener )
	{
		pinListeners.add( pinListener );
	}

	@Override
	public void addSelectListener( SelectListener selectListener )
	{
		selectListeners.add( selectListener );
	}

	@Override
	public void firePinStatusChanged()
	{
		// Listeners run synchronously in HashSet order, which is unspecified. A listener
		// registered twice is called once.
		for( PinListener pinListener : pinListeners )
		{
			pinListener.pinStatusChanged( this );
		}
	}

	@Override
	public void fireSelectStatusChanged()
	{
		for( SelectListener selectListener : selectListeners )
		{
			selectListener.selectStatusChanged( this );
		}
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Sets the item's name to be the text.
	 * Method does not allow text to be empty.
	 *
	 * @param text a text that PinnableItem is
	 *             representing
	 */
	public void setText( String text )
	{
		// Text without content is silently ignored and the old text kept.
		if( StringUtils.hasContent( text ) )
		{
			this.text = text;
		}
	}

	@Override
	public boolean isPinned()
	{
		return isPinned;
	}

	@Override
	public void setPinned( boolean isPinned )
	{
		if( this.isPinned == isPinned )
			return;

		this.isPinned = isPinned;
		firePinStatusChanged();
	}

	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	@Override
	public void setSelected( boolean isSelected )
	{
		// Firing only on a real change is what ends the callback loop between setSelected and the
		// combo box's selectStatusChanged.
		if( this.isSelected == isSelected )
			return;

		this.isSelected = isSelected;
		fireSelectStatusChanged();
	}

	@Override
	public void removePinListener( PinListener pinListener )
	{
		pinListeners.remove( pinListener );
	}

	@Override
	public void removeSelectListener( SelectListener selectListener )
	{
		selectListeners.remove( selectListener );
	}

	@Override
	public String toString()
	{
		// The text doubles as the item's string form.
		return getText();
	}
}
