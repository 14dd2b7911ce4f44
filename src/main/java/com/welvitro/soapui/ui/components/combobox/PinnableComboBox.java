package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

/**
 * The {@link PinnableComboBox} is a combo box that can host
 * {@link PinnableItem} objects.
 * Because the {@link PinnableItem} is the main pre-condition for
 * this combo box, the combo box holds {@link PinnableItemPanel}
 * representation of items that are stored. Each {@link PinnableItemPanel}
 * in {@link PinnableComboBox} is viewed as an item.
 * The combo box layout is built of the
 * 1. Main panel - shown when popup menu is closed.
 * 2. Popup panel - shown when popup is opened. The popup is build up
 * of the 2 panels - Pin panel and scrollable list panel. The Pin panel
 * holds the items that are pinned in the combo box. The scrollable panel holds the
 * items that are not pinned.
 * <p>
 * Notes:
 * The pinned panel is shown at the top.
 * </p>
 */
public class PinnableComboBox extends JPanel implements ComboBoxable
{
	/**
	 * Horizontal padding in pixels around the selected item's text.
	 */
	static final int GAP = 8;
	public static final ImageIcon ARROW_COLLAPSED_ICON = UISupport.createImageIcon( "/arrow_collapsed.png" );
	public static final ImageIcon ARROW_ENABLED_ICON = UISupport.createImageIcon( "/arrow_enabled.png" );

	private final ComboBoxStyle                     comboBoxStyle;
	/**
	 * Each item row is 175 x 24. The popup's scroll area is capped at 8 rows, 24 * 8 = 192 pixels
	 * high.
	 */
	private       Dimension                         dimension         = new Dimension( 175, 24 );
	private       Vector<PinnableItem>              items;
	private       Set<ActionListener>               actionListeners;
	private       Map<PinnableItem, PinnableItemPanel> pinnableItemPanelMap;
	private       PinnableItem                      selectedItem;
	private       JPanel                            contentPanel;
	private       JLabel                            contentPanelComponent;
	private       JPanel                            expandPanel;
	private       JLabel                            expandPanelComponent;
	private       JPopupPanel                       popupPanel;
	private       boolean                           isPopupShown      = false;
	private       boolean                           isHovered;

	/**
	 * Creates a new comboBox for {@link PinnableItem}s
	 *
	 * @param comboBoxStyle a style that this combo box will use
	 */
	public PinnableComboBox( ComboBoxStyle comboBoxStyle )
	{
		this.comboBoxStyle = comboBoxStyle;
		// There are no outer insets. The text column grows, and push keeps the arrow column at the
		// right edge.
		setLayout( new MigLayout( "", "0[fill, grow]push[]0", "0[grow, center]0" ) );
		// items and the panel map must exist before initializePopupPanel, because the popup's
		// constructor redraws from them.
		items = new Vector<PinnableItem>();
		pinnableItemPanelMap = new HashMap<PinnableItem, PinnableItemPanel>();
		actionListeners = new HashSet<ActionListener>();

		// isHovered starts false, so this does not redraw. The colours are applied by
		// updateBackgroundColor once both child panels are added.
		setHovered( false );
		setBackground( comboBoxStyle.getBackgroundColor() );
		setBorder( BorderFactory.createLineBorder( comboBoxStyle.getBorderColor() ) );

		initializeContentPanel();
		add( contentPanel );

		initializeExpandPanel();
		add( expandPanel );

		updateBackgroundColor();
		initializePopupPanel();
		// The listener fields are set by their initializers before this constructor body runs, so
		// they are non-null here.
		buildListeners();
	}

	MouseAdapter mainPanelComboBoxMouseListener = new MouseAdapter()
	{
		@Override
		public void mouseReleased( MouseEvent e )
		{
			if( !SwingUtilities.isLeftMouseButton( e ) )
			{
				return;
			}

			if( isPopupShown )
			{
				// A press outside the open popup already closes it, so this release only clears
				// the flag instead of reopening the popup at once.
				isPopupShown = false;
			}
			else
			{
				isPopupShown = true;
				setCollapsed();
				// Showing at y equal to the box's own height places the popup flush under the box,
				// left edges aligned.
				popupPanel.show( PinnableComboBox.this, 0, getBounds().height );
			}
		}

		@Override
		public void mouseEntered( MouseEvent e )
		{
			setHovered( true );
			// Entering while the popup is open records that the next release should close the
			// popup, not reopen it.
			if( popupPanel.isVisible() )
				isPopupShown = true;
		}

		@Override
		public void mouseExited( MouseEvent e )
		{
			// Leaving resets the flag. mouseEntered sets it again if the popup is still visible.
			isPopupShown = false;
			setHovered( false );
		}
	};

	public void addActionListener( ActionListener actionListener )
	{
		actionListeners.add( actionListener );
	}

	/**
	 * Add a new {@link PinnableItem} to this combobox.
	 *
	 * @param pinnableItem an item to be added to the combobox
	 */
	public void addItem( PinnableItem pinnableItem )
	{
		// Null items are ignored. Adding the same item twice puts it twice in items, but the
		// listener sets and the panel map keep it once.
		if( pinnableItem == null )
			return;

		// The popup listens to the item, so pinning moves its panel, and selecting updates this
		// combo box and closes the popup.
		pinnableItem.addPinListener( popupPanel );
		pinnableItem.addSelectListener( popupPanel );

		items.add( pinnableItem );

		PinnableItemPanel pinnableItemPanel = new PinnableItemPanel( pinnableItem, comboBoxStyle );
		pinnableItemPanel.setMaximumSize( dimension );
		pinnableItemPanel.setPreferredSize( dimension );

		// The panel must be mapped before redraw, which looks panels up by item.
		pinnableItemPanelMap.put( pinnableItem, pinnableItemPanel );
		// Both popup panels are rebuilt from items on every add.
		popupPanel.redraw();
	}

	/**
	 * Adds an item listener to be invoked when any selectables'
	 * {@link com.welvitro.soapui.ui.components.combobox.SelectListener#selectStatusChanged(com.welvitro.soapui.ui.components.combobox.PinnableItem)}
	 * method is called.
	 *
	 * @param itemListener - the item listener to be registered.
	 */
	public void addItemListener( ItemListener itemListener )
	{
		popupPanel.addItemListener( itemListener );
	}

	/**
	 * Builds popup and mouse listeners
	 */
	private void buildListeners()
	{
		popupPanel.addPopupMenuListener( popupMenuListener );
		addMouseListener( mainPanelComboBoxMouseListener );
	}

	/**
	 * Deselects an item.
	 * If the item is selected, then it's
	 * {@link Selectable#setSelected(boolean selected)} method is called with 'false' parameter.
	 *
	 * @param pinnableItem the item to deselect
	 */
	private void deselectItem( PinnableItem pinnableItem )
	{
		if( pinnableItem == null )
		{
			return;
		}

		if( pinnableItem.isSelected() )
		{
			pinnableItem.setSelected( false );
			repaint( pinnableItem );
		}
	}

	private Color getBackgroundColor()
	{
		Color backgroundColor;
		if( isHovered() )
		{
			backgroundColor = comboBoxStyle.getBackgroundHoveredColor();
		}
		else
		{
			backgroundColor = comboBoxStyle.getBackgroundColor();
		}
		return backgroundColor;
	}

	/**
	 * Gets the PinnableItemPanel whose PinnableItem is
	 * the item.
	 *
	 * @param pinnableItem the PinnableItem that
	 *                     the panel belongs to
	 * @return the panel if it is found in this combobox. Null otherwise.
	 */
	@Nullable
	private PinnableItemPanel getItemPanel( PinnableItem pinnableItem )
	{
		return pinnableItemPanelMap.get( pinnableItem );
	}

	public int getSelectedIndex()
	{
		// Returns -1 when nothing is selected, since items never holds null.
		return items.indexOf( selectedItem );
	}

	public void setSelectedIndex( int index )
	{
		// Out-of-range indexes, including -1, are ignored.
		if( index >= 0 && items.size() > index )
		{
			setSelectedItem( items.get( index ) );
		}
	}

	/**
	 * Returns the currently selected item in the combo box.
	 *
	 * @return pinnableItem the item that is selected, null if none is selected.
	 */
	@Override
	public PinnableItem getSelectedItem()
	{
		return selectedItem;
	}

	/**
	 * Selects the item from this combo box by
	 * looking for it by item's name.
	 *
	 * @param selectedItemName the name of the item to select
	 */
	public void setSelectedItem( String selectedItemName )
	{
		// Null or empty names are ignored. Otherwise the first item whose text equals the name is
		// selected, and no match changes nothing.
		if( StringUtils.isNullOrEmpty( selectedItemName ) )
		{
			return;
		}

		for( PinnableItem item : items )
		{
			if( selectedItemName.equals( item.getText() ) )
			{
				setSelectedItem( item );
				break;
			}
		}
	}

	/**
	 * Set the currently selected item to be "item". If either:
	 * <ul>
	 * <li>the item is null</li>
	 * <li>the item is the same as currently selected</li>
	 * </ul>
	 * <p/>
	 * then the call to this method has no effect.
	 *
	 * @param item the item that we want the combo box to select
	 */
	public void setSelectedItem( PinnableItem item )
	{
		// PinnableItem does not override equals, so this compares identity. Two items with the
		// same text are distinct.
		if( item == null || item.equals( selectedItem ) )
		{
			return;
		}

		// Deselecting the old item fires its select listeners. Item listeners therefore get
		// DESELECTED for it before SELECTED for the new one, and the popup closes.
		deselectItem( selectedItem );
		// selectedItem must be assigned before setSelected(true). That call reaches the popup's
		// selectStatusChanged, which calls back into this method and stops at the equality check
		// above.
		selectedItem = item;

		// An item selected by a click in the popup is already selected here, so no second select
		// event is fired.
		if( !selectedItem.isSelected() )
		{
			selectedItem.setSelected( true );
		}

		repaint( item );
		resetContentPanelContent( selectedItem );
		// Action listeners fire once per change of selected item, with id 0 and no command string.
		notifyItemSelected();
	}

	private void initializeContentPanel()
	{
		contentPanel = new JPanel( new MigLayout( "", GAP + "[]" + GAP, "0[]0" ) );
		contentPanelComponent = new JLabel();
		contentPanelComponent.setFont( comboBoxStyle.getFont() );
		contentPanelComponent.setForeground( comboBoxStyle.getFontColor() );
		contentPanel.add( contentPanelComponent );
	}

	private void initializeExpandPanel()
	{
		expandPanel = new JPanel( new MigLayout( "", "0[]0", "0[]0" ) );
		expandPanelComponent = new JLabel();
		expandPanelComponent.setFont( comboBoxStyle.getFont() );
		expandPanelComponent.setForeground( comboBoxStyle.getFontColor() );
		expandPanel.add( expandPanelComponent );
		setExpanded();
	}

	private void initializePopupPanel()
	{
		popupPanel = new JPopupPanel();
	}

	private boolean isHovered()
	{
		return isHovered;
	}

	private void setHovered( boolean isHovered )
	{
		boolean shouldRedraw = false;
		if( this.isHovered != isHovered )
		{
			shouldRedraw = true;
		}
		this.isHovered = isHovered;

		if( shouldRedraw )
		{
			updateBackgroundColor();
		}
	}

	private void notifyItemSelected()
	{
		for( ActionListener actionListener : actionListeners )
		{
			actionListener.actionPerformed( new ActionEvent( PinnableComboBox.this, 0, null ) );
		}
	}

	public void removeActionListener( ActionListener actionListener )
	{
		actionListeners.remove( actionListener );
	}

	/**
	 * This method removes all items from
	 * combo box's memory. The combo box is
	 * not however repainted. This operation
	 * does not affect items' states.
	 */
	public void removeAllItems()
	{
		items.removeAllElements();
	}

	/**
	 * Removes an item listener.
	 *
	 * @param itemListener - the item listener to be removed.
	 */
	public void removeItemListener( ItemListener itemListener )
	{
		popupPanel.removeItemListener( itemListener );
	}

	/**
	 * Forces the pinnable's panel associated with the {@link PinnableItem}
	 * in this combo box for being repainted.
	 * This method does not repaint the
	 * whole combo box. By default it tries
	 * to repaint the panel, however if the
	 * panel is not found, then no panel will
	 * be repainted.
	 *
	 * @param pinnableItem a PinnableItem whose panel is wanted for being repainted
	 */
	private void repaint( @Nonnull PinnableItem pinnableItem )
	{
		PinnableItemPanel pinnableItemPanel = getItemPanel( pinnableItem );
		if( pinnableItemPanel != null )
			pinnableItemPanel.repaint();
	}

	/**
	 * Both a normal close and a cancel restore the expanded arrow; opening the popup sets the
	 * collapsed one.
	 */
	private PopupMenuListener popupMenuListener = new PopupMenuListenerAdapter()
	{
		@Override
		public void popupMenuCanceled( PopupMenuEvent popupMenuEvent )
		{
			// A cancel by a mouse press keeps the flag, so a press on the box closes the popup without
			// its release reopening it. Any other cancel, such as Escape, clears it for the next click.
			AWTEvent event = EventQueue.getCurrentEvent();
			if( event == null || event.getID() != MouseEvent.MOUSE_PRESSED )
				isPopupShown = false;
			setExpanded();
		}

		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent popupMenuEvent )
		{
			setExpanded();
		}
	};

	private void resetContentPanelContent( PinnableItem item )
	{
		if( item != null )
		{
			contentPanelComponent.setText( item.getText() );
		}
	}

	private void resetExpandPanelContent( ImageIcon imageIcon )
	{
		expandPanelComponent.setIcon( imageIcon );
	}

	private void setCollapsed()
	{
		resetExpandPanelContent( ARROW_COLLAPSED_ICON );
	}

	private void setExpanded()
	{
		resetExpandPanelContent( ARROW_ENABLED_ICON );
	}

	public void setModel( ComboBoxModel<PinnableItem> model )
	{
		items.removeAllElements();
		pinnableItemPanelMap.clear();

		for( int i = 0; i < model.getSize(); i++ )
		{
			addItem( model.getElementAt( i ) );
		}

		// A selected item that the new model lacks is deselected, and the popup drops the old rows
		// even when the new model is empty.
		if( !items.contains( selectedItem ) )
		{
			deselectItem( selectedItem );
			selectedItem = null;
			contentPanelComponent.setText( "" );
		}
		popupPanel.redraw();
	}

	/**
	 * Updates the background color of the
	 * main panel and its child components to
	 * match the hovered status of the combo box.
	 */
	private void updateBackgroundColor()
	{
		Color backgroundColor = getBackgroundColor();
		setBackground( backgroundColor );
		// Only direct children are recoloured. The labels inside are not opaque by default, so the
		// panel colour shows through.
		for( Component component : getComponents() )
		{
			component.setBackground( backgroundColor );
		}
	}

	/**
	 * An implementation of JPopupMenu helper class that is specific for a combo box popup.
	 * It contains a pinned items' panel and a scrollable panel. The scrollable panel has
	 * a max scrollable rows to show(considering height of each row). When there are more
	 * rows than the max to be viewed, scrollbar will be shown in order to let user view
	 * all the rows.
	 * This class also handles the {@link PinnableItem} notifications.
	 */
	private class JPopupPanel extends JPopupMenu implements SelectListener, PinListener, ItemSelectable
	{
		/**
		 * Rows shown before the scroll bar appears.
		 */
		private static final int MAX_SCROLLABLE_ROWS_COUNT = 8;

		private JPanel           pinnablePanel;
		private       JPanel     scrollablePanel;
		private Set<ItemListener> itemListeners;

		public JPopupPanel()
		{
			// one column is used and has maximum fill width, cells are row-wise
			setLayout( new MigLayout( "wrap", "0[fill, grow]0", "0[]0[]0" ) );

			itemListeners = new HashSet<ItemListener>();

			initializePinnablePanel();
			add( pinnablePanel );

			// Adding order sets layout order: the pinned panel is the first row and the scroll
			// pane the second.
			createScrollablePanel();

			setBorder( BorderFactory.createLineBorder( comboBoxStyle.getBorderColor() ) );

			redraw();
		}

		/**
		 * Adds an item listener.
		 *
		 * @param itemListener - the item listener to register.
		 */
		@Override
		public void addItemListener( ItemListener itemListener )
		{
			itemListeners.add( itemListener );
		}

		/**
		 * Clears pin and scroll panels' contents.
		 * Removes all their children components.
		 */
		private void clearPanels()
		{
			pinnablePanel.removeAll();
			scrollablePanel.removeAll();
		}

		/**
		 * Builds a scrollable panel that will be used
		 * to show the items from the combobox that are
		 * not yet pinned. The scrollable panel has
		 * some max limit of rows that can be viewed
		 * (and calculates the height relative to the row
		 * height).
		 */
		private void createScrollablePanel()
		{
			scrollablePanel = new JPanel( new MigLayout( "wrap", "0[fill, grow]0", "0[]0" ) );

			// create scroll
			JScrollPane scrollPane = new CommonJScrollPane( scrollablePanel );
			// Caps the height at 8 rows of 24 pixels, 192 in all. With more unpinned items the
			// vertical scroll bar appears.
			scrollPane.setMaximumSize( new Dimension( dimension.width, dimension.height * MAX_SCROLLABLE_ROWS_COUNT ) );
			scrollPane.setBorder( null );
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

			add( scrollPane );
		}

		/**
		 * Based on the pinned state of the item,
		 * it will be added to "scrollable" items'
		 * panel, or "pinned" items' panel.
		 *
		 * @param pinnableItem a pinnableItem to be drawn on to panels.
		 */
		private void draw( @Nonnull PinnableItem pinnableItem )
		{
			// Adding a component removes it from its previous parent. A repinned item therefore
			// moves between the panels and is appended at the end of the target panel.
			PinnableItemPanel pinnableItemPanel = pinnableItemPanelMap.get( pinnableItem );

			if( pinnableItem.isPinned() )
			{
				pinnablePanel.add( pinnableItemPanel );
			}
			else
			{
				scrollablePanel.add( pinnableItemPanel );
			}
		}

		@Override
		public Object[] getSelectedObjects()
		{
			// With nothing selected this is a one-element array holding null.
			return new PinnableItem[] { getSelectedItem() };
		}

		private void initializePinnablePanel()
		{
			pinnablePanel = new JPanel( new MigLayout( "wrap", "0[fill, grow]0", "0[center]0" ) );
			pinnablePanel.setBorder(
					BorderFactory.createMatteBorder( 0, 0, 1, 0, comboBoxStyle.getBorderColor() ) );
		}

		/**
		 * Notifies the {@link PinnableItem} status change by
		 * {@link com.welvitro.soapui.ui.components.combobox.Pinnable#setPinned(boolean)} method.
		 * This method draws the updated item into right panel (part).
		 *
		 * @param pinnableItem a pinnableItem to be drawn with updated status on to panels.
		 */
		@Override
		public void pinStatusChanged( PinnableItem pinnableItem )
		{
			// Only the changed item is moved; the other panels keep their places.
			draw( pinnableItem );
		}

		/**
		 * Draws the panels based on the items' state
		 */
		private void redraw()
		{
			// clear panels
			clearPanels();

			// draw items to pin/scroll panels
			for( PinnableItem item : items )
			{
				draw( item );
			}
		}

		/**
		 * Removes an item listener.
		 *
		 * @param itemListener - the item listener to remove.
		 */
		@Override
		public void removeItemListener( ItemListener itemListener )
		{
			itemListeners.remove( itemListener );
		}

		/**
		 * Scrolls the scrollable panel to show the selected item.
		 * Does nothing if no panel is found for the selected item.
		 *
		 * @param invokerPinnableComboBox a combo box that is calling this method
		 */
		private void scrollToSelectedItem( PinnableComboBox invokerPinnableComboBox )
		{
			PinnableItem selectedPinnableItem = invokerPinnableComboBox.getSelectedItem();
			PinnableItemPanel selectedPinnableItemPanel = invokerPinnableComboBox.getItemPanel( selectedPinnableItem );

			// we scroll only if the selected item has a panel
			if( selectedPinnableItemPanel != null )
			{
				scrollablePanel.scrollRectToVisible( selectedPinnableItemPanel.getBounds() );
			}
		}

		/**
		 * Notifies the {@link PinnableItem} status change by
		 * {@link com.welvitro.soapui.ui.components.combobox.Selectable#setSelected(boolean)} method.
		 * This method updates the selected item of the combo box,
		 * notifies the item listeners and hides the popup.
		 *
		 * @param pinnable a pinnable item that is being handled
		 */
		@Override
		public void selectStatusChanged( PinnableItem pinnable )
		{
			int stateValue;

			// Only a selection updates the combo box; a deselection is just forwarded to item
			// listeners.
			if( pinnable.isSelected() )
			{
				PinnableComboBox.this.setSelectedItem( pinnable );
				stateValue = ItemEvent.SELECTED;
			}
			else
			{
				stateValue = ItemEvent.DESELECTED;
			}

			for( ItemListener itemListener : itemListeners )
			{
				// Each listener gets its own event, whose source is this popup and whose item is
				// the changed PinnableItem.
				ItemEvent itemEvent = new ItemEvent( this, ItemEvent.ITEM_STATE_CHANGED, pinnable, stateValue );
				itemListener.itemStateChanged( itemEvent );
			}

			// Any select change, including the deselection of the previous item, hides the popup.
			setVisible( false );
		}

		/**
		 * See {@link JPopupMenu#show(Component, int, int)}.
		 * In addition calls to {@link JPopupPanel#scrollToSelectedItem(PinnableComboBox)} method.
		 */
		@Override
		public void show( Component invoker, int x, int y )
		{
			super.show( invoker, x, y );

			if( invoker instanceof PinnableComboBox )
			{
				scrollToSelectedItem( ( PinnableComboBox ) invoker );
			}
		}
	}
}
