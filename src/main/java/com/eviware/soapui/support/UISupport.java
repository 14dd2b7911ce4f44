package com.eviware.soapui.support;

import javax.swing.ImageIcon;

/**
 * Swing helpers used by the combo box.
 */
public class UISupport
{
	/**
	 * @param path the image's path on the classpath
	 * @return the image as an icon
	 */
	public static ImageIcon createImageIcon( String path )
	{
		// A path without a leading slash resolves against this class's package.
		return new ImageIcon( UISupport.class.getResource( path ) );
	}
}
