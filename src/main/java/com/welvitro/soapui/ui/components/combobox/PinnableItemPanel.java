/*
 * Draws one PinnableItem as a row panel whose background and foreground colours follow the item's
 * selected, pinned and hovered state. The selected and pinned state live in the item, and the
 * panel keeps only the hover flag. The panel registers as a select listener on the item and
 * redraws on each select event. Its mouse listener tracks hover, and a click selects the item,
 * which notifies every select listener on that item, this panel included.
 */
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * An extension of {@link JPanel} that is trying
 * to represent {@link PinnableItem}'s state(s).
 * Class also handles the notifications from
 * the {@link PinnableItem}.
 */
public class PinnableItemPanel extends JPanel implements Selectable, Pinnable, SelectListener
{
	private final PinnableItem pinnableItem;
	private       boolean      isHovered;
	private       ComboBoxStyle comboBoxStyle;

	public PinnableItemPanel( @Nonnull PinnableItem pinnableItem, ComboBoxStyle comboBoxStyle )
	{
		// The left inset matches the padding of the combo box's own text.
		super( new MigLayout( "", PinnableComboBox.GAP + "[fill, grow]0", "0[grow, center]0" ) );
		this.pinnableItem = pinnableItem;
		this.comboBoxStyle = comboBoxStyle;
		// Registering here lets a selection made anywhere, such as the combo box deselecting its
		// old item, recolour this row.
		this.pinnableItem.addSelectListener( this );

		// build the layout and add a component
		JLabel label = new JLabel( pinnableItem.getText() );
		label.setForeground( getForegroundColor() );

		add( label );

		isHovered = false;
		// Applies the colours for the item's current state, so an item that is already selected
		// starts with the selected background.
		redraw();

		addMouseListener( mouseClickMoveListener );
	}

	MouseListener mouseClickMoveListener = new MouseAdapter()
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			// Hover is cleared first so that a later deselection shows the normal colour rather
			// than a stale hovered one.
			setHovered( false );
			// On an item that is already selected this has no effect, because
			// PinnableItem.setSelected returns early when the state is unchanged.
			setSelected( true );
		}

		@Override
		public void mouseEntered( MouseEvent e )
		{
			setHovered( true );
		}

		@Override
		public void mouseExited( MouseEvent e )
		{
			setHovered( false );
		}
	};

	private Color getBackgroundColor()
	{
		Color backgroundColor;
		// Selected wins over hovered, and hovered wins over normal: a selected row under the mouse
		// gets the selected background.
		if( isSelected() )
		{
			backgroundColor = getSelectedBackgroundColor();
		}
		else if( isHovered )
		{
			backgroundColor = getHoveredBackgroundColor();
		}
		else
		{
			backgroundColor = getNormalBackgroundColor();
		}
		return backgroundColor;
	}

	private Color getForegroundColor()
	{
		// Pinned rows always use the hovered font colour, whatever their selected or hover state.
		if( pinnableItem.isPinned() )
			return comboBoxStyle.getFontHoveredColor();

		Color foregroundColor;
		if( isSelected() )
		{
			foregroundColor = getSelectedForegroundColor();
		}
		else if( isHovered )
		{
			foregroundColor = getHoveredForegroundColor();
		}
		else
		{
			foregroundColor = getNormalForegroundColor();
		}
		return foregroundColor;
	}

	private Color getHoveredBackgroundColor()
	{
		return comboBoxStyle.getBackgroundHoveredColor();
	}

	private Color getHoveredForegroundColor()
	{
		return comboBoxStyle.getFontColor();
	}

	public PinnableItem getItem()
	{
		return pinnableItem;
	}

	private Color getNormalBackgroundColor()
	{
		return comboBoxStyle.getBackgroundColor();
	}

	private Color getNormalForegroundColor()
	{
		return comboBoxStyle.getFontColor();
	}

	private Color getSelectedBackgroundColor()
	{
		return comboBoxStyle.getBackgroundSelectedColor();
	}

	private Color getSelectedForegroundColor()
	{
		return comboBoxStyle.getFontColor();
	}

	@Override
	public boolean isPinned()
	{
		return pinnableItem.isPinned();
	}

	@Override
	public void setPinned( boolean isPinned )
	{
		pinnableItem.setPinned( isPinned );
	}

	@Override
	public boolean isSelected()
	{
		return pinnableItem.isSelected();
	}

	@Override
	public void setSelected( boolean isSelected )
	{
		pinnableItem.setSelected( isSelected );
	}

	private void redraw()
	{
		setBackground( getBackgroundColor() );
		setForeground( getForegroundColor() );
	}

	/**
	 * See interface {@link com.welvitro.soapui.ui.components.combobox.SelectListener#selectStatusChanged(com.welvitro.soapui.ui.components.combobox.PinnableItem)}.
	 * The method calls update operation.
	 *
	 * @param pinnable to draw
	 */
	@Override
	public void selectStatusChanged( PinnableItem pinnable )
	{
		redraw();
	}

	private void setHovered( boolean isHovered )
	{
		boolean shouldRedraw = false;
		// Redraws only on a real change, so repeated enter or exit events do not recolour the
		// panel.
		if( this.isHovered != isHovered )
		{
			shouldRedraw = true;
		}
		this.isHovered = isHovered;

		if( shouldRedraw )
		{
			redraw();
		}
	}
}
