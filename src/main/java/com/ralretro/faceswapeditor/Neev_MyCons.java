/*
 * Static lookup tables: font display names, their asset names matched by index, and colour codes.
 */
package com.ralretro.faceswapeditor;

public class Neev_MyCons {
	/**
	 * Display names. TYPEFACE_LIST holds the asset file names, matched by index.
	 */
	public static String[] Spinner_Fonts = { "Elevator Buttons Two", "Elevator Buttons", "ElHombre", "Eli 5.0b 1", "Ellipsoideogram", "Elvis", "Encounter", "Enduro", "English" };

	/**
	 * Neev_ListFontAdapter builds each asset path as fonts/<entry>.ttf.
	 */
	public static String[] TYPEFACE_LIST = { "Elevator Buttons Two", "Elevator Buttons", "ElHombre", "Eli 5.0b 1", "Ellipsoideogram", "Elvis", "Encounter", "Enduro", "English" };

	/**
	 * Fifteen #RRGGBB hex strings.
	 */
	public static String[] color_code = {"#CB9EF4", "#9FBFF1", "#D7F59F", "#FF77D0", "#7783FF", "#00727E", "#007E29", "#9DFF00", "#FFF600", "#FF7900", "#FF4300", "#FF0000", "#7E0085", "#00EFFF", "#00FF35"};
}
