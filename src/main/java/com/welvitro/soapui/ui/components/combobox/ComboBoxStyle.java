/*
 * Holds one font and six colours that are set once in the constructor and never changed
 * afterwards, so one style can be shared by a combo box and all of its rows. Each getter returns
 * the reference that was passed in. Nothing here checks for null.
 */
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Color;
import java.awt.Font;

/**
 * The font and colours that a {@link PinnableComboBox} and its rows are drawn with.
 */
public class ComboBoxStyle
{
	private final Font  font;
	private final Color fontColor;
	private final Color fontHoveredColor;
	/**
	 * The tests show how the three backgrounds are used: the plain one by default, the hovered one
	 * while the mouse is over the box or a row, and the selected one for a selected row.
	 */
	private final Color backgroundColor;
	private final Color backgroundHoveredColor;
	private final Color backgroundSelectedColor;
	private final Color borderColor;

	public ComboBoxStyle( Font font, Color fontColor, Color fontHoveredColor, Color backgroundColor,
			Color backgroundHoveredColor, Color backgroundSelectedColor, Color borderColor )
	{
		this.font = font;
		this.fontColor = fontColor;
		this.fontHoveredColor = fontHoveredColor;
		this.backgroundColor = backgroundColor;
		this.backgroundHoveredColor = backgroundHoveredColor;
		this.backgroundSelectedColor = backgroundSelectedColor;
		this.borderColor = borderColor;
	}

	public Font getFont()
	{
		return font;
	}

	public Color getFontColor()
	{
		return fontColor;
	}

	public Color getFontHoveredColor()
	{
		return fontHoveredColor;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Color getBackgroundHoveredColor()
	{
		return backgroundHoveredColor;
	}

	public Color getBackgroundSelectedColor()
	{
		return backgroundSelectedColor;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}
}
