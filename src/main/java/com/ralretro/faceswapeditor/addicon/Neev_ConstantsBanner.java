/*
 * Shared static settings for promoted apps: the server's endpoints and the most recently fetched
 * list of apps.
 */
package com.ralretro.faceswapeditor.addicon;

public class Neev_ConstantsBanner {

	/**
	 * The package whose promoted apps are asked for; set from R.string.packagename before a fetch.
	 */
	public static String PACKAGE_NAME;

	/**
	 * The promoted apps' package names and names, in the same order, as the server listed them.
	 */
	public static String[] apppackagenamelistbanner;
	public static String[] appnamelistbanner;

	/**
	 * The promotion server: its stand-in in stubs/promo runs on this machine.
	 */
	public static String SERVER_URL = "http://localhost:8765/";
	/**
	 * Built once when the class loads, so changing SERVER_URL later changes neither LIST_URL nor
	 * CLICK_URL.
	 */
	public static String LIST_URL = SERVER_URL + "list?package=";
	public static String CLICK_URL = SERVER_URL + "click";
}
