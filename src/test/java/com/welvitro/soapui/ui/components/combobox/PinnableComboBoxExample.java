/*
 * Builds a combo box on the Swing event thread with twelve items, "Item 3" and "Item 7" pinned,
 * and selects the first one. It then prints every action and item event and shows the box in a
 * small frame that exits the program when closed.
 */
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a {@link PinnableComboBox} with a dozen items, two of them pinned,
 * and prints each selection made in it.
 */
public class PinnableComboBoxExample
{
	public static void main( String[] args )
	{
		SwingUtilities.invokeLater( () ->
		{
			ComboBoxStyle style = new ComboBoxStyle( new Font( Font.SANS_SERIF, Font.PLAIN, 12 ), Color.DARK_GRAY,
					Color.BLUE, Color.WHITE, new Color( 220, 230, 245 ), new Color( 180, 200, 235 ), Color.GRAY );
			PinnableComboBox comboBox = new PinnableComboBox( style );
			// The Runnable given to invokeLater cannot throw checked exceptions, so anything
			// thrown while adding items is rethrown unchecked.
			try
			{
				for( int i = 1; i <= 12; i++ )
				{
					PinnableItem item = new PinnableItem( "Item " + i );
					// Only i = 3 and i = 7 pass this test, so exactly two items start pinned.
					item.setPinned( i == 3 || i == 7 );
					comboBox.addItem( item );
				}
			}
			catch( Exception e )
			{
				throw new IllegalStateException( e );
			}
			// The first selection happens before either listener is registered, so it prints
			// nothing.
			comboBox.setSelectedIndex( 0 );
			comboBox.addActionListener( e -> System.out.println( "selected: " + comboBox.getSelectedItem().getText() ) );
			comboBox.addItemListener( e -> System.out.println(
					( e.getStateChange() == ItemEvent.SELECTED ? "SELECTED " : "DESELECTED " ) + e.getItem() ) );

			JFrame frame = new JFrame( "PinnableComboBox example" );
			frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
			frame.setLayout( new FlowLayout( FlowLayout.LEFT, 20, 20 ) );
			frame.add( comboBox );
			frame.setSize( 320, 340 );
			frame.setVisible( true );
		} );
	}
}
