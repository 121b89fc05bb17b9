/*
 * Static flags and string lists shared app-wide; packArr and namearr start as null, the other two
 * lists start empty.
 */
package com.ralretro.faceswapeditor;

import java.util.ArrayList;

public class Neev_Icon_Utils {

	public static boolean packageisLoad=false,load=false;

	public static ArrayList<String> packArr=null;
	public static ArrayList<String> namearr=null;
	public static ArrayList<String> data=new ArrayList<String>();
	public static ArrayList<String> description=new ArrayList<String>();

}
