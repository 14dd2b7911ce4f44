/*
 * Each check runs its body on the Swing event thread through onEdt, which passes any exception
 * raised there back to the JUnit thread. The popup checks show the box in a frame. They open the
 * popup with a synthetic left-button release and find its rows by walking the component tree.
 * After each test, closeFrame closes any open menu path and disposes the frame.
 */
package com.welvitro.soapui.ui.components.combobox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of {@link PinnableComboBox}, run on the event thread; the popup ones in a showing frame.
 */
public class PinnableComboBoxTest
{
	/**
	 * Every colour differs, so an assertion can tell exactly which style colour a component has
	 * taken.
	 */
	private static final ComboBoxStyle STYLE = new ComboBoxStyle( new Font( Font.SANS_SERIF, Font.PLAIN, 12 ),
			Color.BLACK, Color.BLUE, Color.WHITE, Color.YELLOW, Color.GREEN, Color.GRAY );

	/**
	 * This is set only by showing, so it stays null in tests that never display the box.
	 */
	private JFrame frame;

	/**
	 * Works like Runnable but may throw checked exceptions, so test bodies can call methods that
	 * declare them.
	 */
	interface Job
	{
		void run() throws Exception;
	}

	private static void onEdt( Job job ) throws Exception
	{
		// A one-element array lets the lambda store the exception, since lambdas can only capture
		// effectively final locals.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait( () ->
		{
			try
			{
				job.run();
			}
			catch( Exception e )
			{
				failure[0] = e;
			}
		} );
		// Only Exceptions are caught above. An AssertionError escapes the lambda, and
		// invokeAndWait reports it as an InvocationTargetException, so assertion failures still
		// fail the test.
		if( failure[0] != null )
			throw failure[0];
	}

	@AfterEach
	public void closeFrame() throws Exception
	{
		onEdt( () ->
		{
			// Closes any popup still registered with the shared menu manager so it cannot leak
			// into the next test.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if( frame != null )
				frame.dispose();
		} );
	}

	/**
	 * Items are named "item0" up to "item<count-1>". None is selected, as selectsFromCode checks
	 * by expecting index -1.
	 */
	private static PinnableComboBox box( int count ) throws Exception
	{
		PinnableComboBox comboBox = new PinnableComboBox( STYLE );
		for( int i = 0; i < count; i++ )
			comboBox.addItem( new PinnableItem( "item" + i ) );
		return comboBox;
	}

	/**
	 * pack gives the box a real size. Showing the frame lets getLocationOnScreen work and lets the
	 * popup appear.
	 */
	private PinnableComboBox showing( PinnableComboBox comboBox )
	{
		frame = new JFrame();
		frame.add( comboBox );
		frame.pack();
		frame.setVisible( true );
		return comboBox;
	}

	private static void mouse( Component component, int id, int button )
	{
		// Builds an event at (1, 1) with click count 1, no modifiers and no popup trigger. It is
		// dispatched directly, so it reaches the component's own listeners without a real mouse.
		component.dispatchEvent( new MouseEvent( component, id, 0, 0, 1, 1, 1, false, button ) );
	}

	private static JPopupMenu open( PinnableComboBox comboBox )
	{
		// A left-button release opens the popup. opensAndClosesThePopupWithTheMouse checks that a
		// right-button release does not.
		mouse( comboBox, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1 );
		return openPopup();
	}

	private static JPopupMenu openPopup()
	{
		// Returns the first visible JPopupMenu on the menu selection path, or null when no popup
		// is open.
		for( Object element : MenuSelectionManager.defaultManager().getSelectedPath() )
			if( element instanceof JPopupMenu && ( ( JPopupMenu ) element ).isVisible() )
				return ( JPopupMenu ) element;
		return null;
	}

	/**
	 * Searches depth first and adds a match before its children, so the list follows on-screen
	 * nesting order. rows relies on this to report pinned rows first.
	 */
	private static <T> List<T> find( Container container, Class<T> type )
	{
		List<T> found = new ArrayList<>();
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				found.add( type.cast( component ) );
			if( component instanceof Container )
				found.addAll( find( ( Container ) component, type ) );
		}
		return found;
	}

	private static List<String> rows( JPopupMenu popup )
	{
		List<String> texts = new ArrayList<>();
		for( PinnableItemPanel panel : find( popup, PinnableItemPanel.class ) )
			texts.add( panel.getItem().getText() );
		return texts;
	}

	private static PinnableItemPanel row( JPopupMenu popup, PinnableItem item )
	{
		for( PinnableItemPanel panel : find( popup, PinnableItemPanel.class ) )
			if( panel.getItem() == item )
				return panel;
		return null;
	}

	/**
	 * The tests treat index 0 as the label that shows the selected text and index 1 as the label
	 * that shows the arrow icon.
	 */
	private static JLabel label( PinnableComboBox comboBox, int index )
	{
		return find( comboBox, JLabel.class ).get( index );
	}

	@Test
	public void fillsTheBox() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 2 ) );
			// Adding null is ignored, so the popup still shows only two rows.
			comboBox.addItem( null );
			JPopupMenu popup = open( comboBox );
			assertEquals( List.of( "item0", "item1" ), rows( popup ) );

			comboBox.setSelectedIndex( 0 );
			PinnableItem kept = comboBox.getSelectedItem();
			// After the model is replaced, the selection follows the kept item to its new index 1.
			comboBox.setModel( new DefaultComboBoxModel<>( new PinnableItem[] { new PinnableItem( "other" ), kept } ) );
			assertEquals( List.of( "other", "item0" ), rows( popup ) );
			assertEquals( 1, comboBox.getSelectedIndex() );

			// An empty model clears the selection, blanks the text label and deselects the item
			// that was selected before.
			comboBox.setModel( new DefaultComboBoxModel<>() );
			assertEquals( List.of(), rows( popup ) );
			assertNull( comboBox.getSelectedItem() );
			assertEquals( "", label( comboBox, 0 ).getText() );
			assertFalse( kept.isSelected() );

			comboBox.removeAllItems();
			// Selecting index 0 in an empty box leaves the selection null instead of failing.
			comboBox.setSelectedIndex( 0 );
			assertNull( comboBox.getSelectedItem() );
		} );
	}

	@Test
	public void opensAndClosesThePopupWithTheMouse() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 2 ) );
			mouse( comboBox, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3 );
			assertNull( openPopup() );

			JPopupMenu popup = open( comboBox );
			Point under = comboBox.getLocationOnScreen();
			// The popup is expected to open directly below the box, sharing its left edge.
			under.translate( 0, comboBox.getHeight() );
			assertEquals( under, popup.getLocationOnScreen() );
			assertSame( PinnableComboBox.ARROW_COLLAPSED_ICON, label( comboBox, 1 ).getIcon() );

			popup.setVisible( false );
			assertSame( PinnableComboBox.ARROW_ENABLED_ICON, label( comboBox, 1 ).getIcon() );
		} );
	}

	@Test
	public void scrollsPastEightRowsToTheSelectedOne() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 12 ) );
			comboBox.setSelectedIndex( 11 );
			JPopupMenu popup = open( comboBox );
			JScrollPane scrollPane = find( popup, JScrollPane.class ).get( 0 );
			// Twelve rows are capped at eight visible rows of 24 pixels, so the viewport height is
			// 8 × 24 = 192.
			assertEquals( 8 * 24, scrollPane.getViewport().getHeight() );
			Rectangle selected = row( popup, comboBox.getSelectedItem() ).getBounds();
			// The row is fully in view only when its overlap with the view rectangle is as tall as
			// the row itself.
			assertEquals( selected.height, scrollPane.getViewport().getViewRect().intersection( selected ).height );
		} );
	}

	@Test
	public void selectsTheClickedRow() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 3 ) );
			comboBox.setSelectedIndex( 0 );
			PinnableItem first = comboBox.getSelectedItem();
			JPopupMenu popup = open( comboBox );
			PinnableItemPanel panel = find( popup, PinnableItemPanel.class ).get( 2 );
			// Clicking the third row must select it, show its text, deselect the old item and
			// close the popup.
			mouse( panel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1 );

			assertEquals( "item2", label( comboBox, 0 ).getText() );
			assertSame( panel.getItem(), comboBox.getSelectedItem() );
			assertFalse( first.isSelected() );
			assertFalse( popup.isVisible() );
		} );
	}

	@Test
	public void selectsFromCode() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = box( 3 );
			assertEquals( -1, comboBox.getSelectedIndex() );
			comboBox.setSelectedIndex( 1 );
			assertEquals( "item1", comboBox.getSelectedItem().getText() );
			// A String argument selects the item whose text matches it.
			comboBox.setSelectedItem( "item2" );
			assertEquals( 2, comboBox.getSelectedIndex() );
			PinnableItem item = new PinnableItem( "added" );
			comboBox.addItem( item );
			comboBox.setSelectedItem( item );
			assertEquals( 3, comboBox.getSelectedIndex() );
		} );
	}

	@Test
	public void ignoresHarmlessSelectionMistakes() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = box( 3 );
			comboBox.setSelectedIndex( 1 );
			// An index past the end, -1, an empty string, unknown text and a null item each leave
			// index 1 selected.
			comboBox.setSelectedIndex( 3 );
			comboBox.setSelectedIndex( -1 );
			comboBox.setSelectedItem( "" );
			comboBox.setSelectedItem( "unknown" );
			// The cast picks the PinnableItem overload of setSelectedItem instead of the String
			// one.
			comboBox.setSelectedItem( ( PinnableItem ) null );
			assertEquals( 1, comboBox.getSelectedIndex() );
		} );
	}

	@Test
	public void pinsAndUnpins() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 2 ) );
			JPopupMenu popup = open( comboBox );
			PinnableItemPanel panel = find( popup, PinnableItemPanel.class ).get( 1 );

			// Pinning the item moves its row to the top and out of the scroll pane.
			panel.getItem().setPinned( true );
			assertEquals( List.of( "item1", "item0" ), rows( popup ) );
			assertNull( SwingUtilities.getAncestorOfClass( JScrollPane.class, panel ) );

			// Unpinning through the panel instead of the item puts the row back inside the scroll
			// pane.
			panel.setPinned( false );
			assertNotNull( SwingUtilities.getAncestorOfClass( JScrollPane.class, panel ) );
		} );
	}

	@Test
	public void tellsListenersOfSelectionChanges() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = box( 2 );
			List<Object> heard = new ArrayList<>();
			comboBox.addActionListener( e -> heard.add( "action " + comboBox.getSelectedItem() ) );
			comboBox.addItemListener( e ->
			{
				assertTrue( e.getSource() instanceof ItemSelectable );
				heard.add( ( e.getStateChange() == ItemEvent.SELECTED ? "selected " : "deselected " ) + e.getItem() );
			} );
			ActionListener removedActionListener = heard::add;
			ItemListener removedItemListener = heard::add;
			comboBox.addActionListener( removedActionListener );
			comboBox.addItemListener( removedItemListener );
			// Listeners that are added and then removed must hear nothing, so heard holds only the
			// two kept listeners' output.
			comboBox.removeActionListener( removedActionListener );
			comboBox.removeItemListener( removedItemListener );
			comboBox.setSelectedIndex( 0 );
			// Discards the events from the first selection so that only the change from item0 to
			// item1 is compared.
			heard.clear();
			comboBox.setSelectedIndex( 1 );
			// Selecting the same index again must fire no further events, leaving exactly
			// deselect, select, then action.
			comboBox.setSelectedIndex( 1 );
			assertEquals( List.of( "deselected item0", "selected item1", "action item1" ), heard );
		} );
	}

	@Test
	public void takesItsColoursFromTheStyle() throws Exception
	{
		onEdt( () ->
		{
			PinnableComboBox comboBox = showing( box( 2 ) );
			mouse( comboBox, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON );
			assertEquals( STYLE.getBackgroundHoveredColor(), comboBox.getBackground() );
			mouse( comboBox, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON );
			assertEquals( STYLE.getBackgroundColor(), comboBox.getBackground() );

			List<PinnableItemPanel> panels = find( open( comboBox ), PinnableItemPanel.class );
			assertEquals( STYLE.getBackgroundColor(), panels.get( 0 ).getBackground() );
			mouse( panels.get( 0 ), MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON );
			assertEquals( STYLE.getBackgroundHoveredColor(), panels.get( 0 ).getBackground() );
			// Selecting the second row through its panel gives it the selected background while
			// the first row stays hovered.
			panels.get( 1 ).setSelected( true );
			assertEquals( STYLE.getBackgroundSelectedColor(), panels.get( 1 ).getBackground() );
		} );
	}

	@Test
	public void itemsKeepTheirText() throws Exception
	{
		// Runs off the event thread because no Swing component is involved. Null or blank text is
		// rejected by the constructor, but setText silently keeps the old text.
		assertThrows( Exception.class, () -> new PinnableItem( null ) );
		assertThrows( Exception.class, () -> new PinnableItem( " " ) );
		PinnableItem item = new PinnableItem( "old" );
		item.setText( " " );
		assertEquals( "old", item.getText() );
		item.setText( "new" );
		assertEquals( "new", item.getText() );
	}
}
