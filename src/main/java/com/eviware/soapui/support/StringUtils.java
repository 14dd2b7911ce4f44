package com.eviware.soapui.support;

/**
 * String checks used by the combo box.
 */
public class StringUtils
{
	/**
	 * @return true for null or ""
	 */
	public static boolean isNullOrEmpty( String string )
	{
		return string == null || string.isEmpty();
	}

	/**
	 * @return true when the string is not null and not blank
	 */
	public static boolean hasContent( String string )
	{
		// Unlike isNullOrEmpty, a whitespace-only string such as " " counts as empty here.
		return string != null && !string.isBlank();
	}
}
