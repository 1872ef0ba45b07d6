/*
 * Collects the app's palette as packed ARGB ints, the form android.graphics.Color works with, and
 * maps a field's name, given as text, to its value through getColor. SlingData uses that lookup to
 * turn comma-separated color names read from the properties file into background and chain colors.
 * The fields are public static and not final, so any code that assigns one changes what getColor
 * returns afterwards, because the lookup reads the fields at call time. Constants are grouped by
 * name prefix, and some groups share values: CFH_RED and P_RED are both 0xffeb222e.
 */
package de.ixsario.bva.data;

/**
 * Defines some color constants, that are used as defaults
 */
public class Colors {

	/**
	 * Private Constructor to avoid instantiation
	 */
	private Colors(){}
	
	/**
	 * The top byte is alpha, and every constant in this and the following groups starts with 0xff,
	 * so they are fully opaque.
	 */
	public static int BROWN_LIGHT = 0xffece5d8;
	public static int YELLOW = 0xffffee4d;	
	public static int ROSE = 0xffe68199;	
	public static int TURKIES = 0xff85cddd;
	public static int BLUE_LIGHT = 0xffc2e4ea;	
	public static int ORANGE = 0xffeea83c;
	public static int WHITE = 0xffffffff;	

	public static int CFH_BLACK = 0xff000000;
	public static int CFH_ROSE = 0xfff6d2e3;	
	public static int CFH_PURPLE = 0xff8a559f;	
	public static int CFH_WHITE = 0xffffffff;
	public static int CFH_GREEN = 0xff99c956;
	public static int CFH_YELLOW = 0xfffef035;	
	public static int CFH_GREY = 0xffbcbec0;	
	public static int CFH_RED = 0xffeb222e;
	public static int CFH_BROWN = 0xff947b6d;
	public static int CFH_BLUE = 0xff1ba5de;	
	public static int CFH_ORANGE = 0xffd48029;	

	/**
	 * A -Color entry in the properties file may name two of these constants, and SlingData then
	 * uses the second one as its second background color instead of computing a darker shade.
	 */
	public static int YELLOW_NEW = 0xfff7c53a;	
	public static int YELLOW_DARKER_NEW = 0xffc49d2e;
	public static int BLACK_NEW = 0xff7d7d7d;	
	public static int BLACK_DARKER_NEW = 0xff4d4d4d;
	public static int TURKIES_NEW = 0xff008888;
	public static int TURKIES_DARKER_NEW = 0xff005454;
	public static int PURPLE_NEW = 0xffa22671;
	public static int PURPLE_DARKER_NEW = 0xff701a4e;
	public static int BLUE_NEW = 0xff0096cb;
	public static int BLUE_DARKER_NEW = 0xff007199;
	public static int ORANGE_NEW = 0xffe98b3a;
	public static int ORANGE_DARKER_NEW = 0xffb56c2d;
	public static int RED_NEW = 0xffc32730;
	public static int RED_DARKER_NEW = 0xff8f1d23;
	public static int GREEN_NEW = 0xff51ad4c;
	public static int GREEN_DARKER_NEW = 0xff397a36;	
	
	public static int PQ_ORANGE = 0xfffd8609;
	public static int PQ_GREY = 0xffaca5ac;

	/**
	 * FONT_COLOR is the only constant with no case in getColor, so it cannot be reached by name.
	 */
	public static int FONT_BLACK = 0xff000000;
	public static int FONT_GREY = 0xff444444;	
	public static int FONT_COLOR = 0xffffffff;
	
	public static int P_RED = 0xffeb222e;
	public static int P_GREEN = 0xff99c956;
	public static int P_YELLOW = 0xfffef035;
	public static int P_ORANGE = 0xffffd000;
	public static int P_GREY = 0xffbcbcbc;
	public static int P_GREYDARK = 0xff8c8c8c;
	public static int P_BLACK = 0xff222222;
	public static int P_WHITE = 0xffcccccc;
	
	/**
	 * These use the same RGB as the P_ colors above, but alpha 0x19 instead of 0xff, so they draw
	 * as a faint tint.
	 */
	public static int P_RED_TRANSPARENT = 0x19eb222e;
	public static int P_GREEN_TRANSPARENT = 0x1999c956;
	public static int P_YELLOW_TRANSPARENT = 0x19fef035;
	public static int P_ORANGE_TRANSPARENT = 0x19ffd000;
	
	/**
	 * Get color by string
	 */
	public static int getColor(final String color){
		// Compares the text against each field name in turn, exactly and case-sensitively, and
		// returns the first match. Any other string yields 0, and a null argument throws
		// NullPointerException from color.equals. Tokens split on commas are not trimmed, so for
		// "YELLOW, ROSE" the first token gives YELLOW but " ROSE" gives 0. A new constant needs a
		// matching case here before the properties file can use it.
		return color.equals("BROWN_LIGHT") ? BROWN_LIGHT
				:(color.equals("YELLOW") ? YELLOW
				:(color.equals("ROSE") ? ROSE
				:(color.equals("TURKIES") ? TURKIES
				:(color.equals("BLUE_LIGHT") ? BLUE_LIGHT
				:(color.equals("ORANGE") ? ORANGE
				:(color.equals("WHITE") ? WHITE
				:(color.equals("CFH_BLACK") ? CFH_BLACK
				:(color.equals("CFH_ROSE") ? CFH_ROSE
				:(color.equals("CFH_PURPLE") ? CFH_PURPLE
				:(color.equals("CFH_WHITE") ? CFH_WHITE
				:(color.equals("CFH_GREEN") ? CFH_GREEN
				:(color.equals("CFH_YELLOW") ? CFH_YELLOW
				:(color.equals("CFH_GREY") ? CFH_GREY
				:(color.equals("CFH_RED") ? CFH_RED
				:(color.equals("CFH_BROWN") ? CFH_BROWN
				:(color.equals("CFH_BLUE") ? CFH_BLUE
				:(color.equals("CFH_ORANGE") ? CFH_ORANGE
				:(color.equals("YELLOW_NEW") ? YELLOW_NEW
				:(color.equals("YELLOW_DARKER_NEW") ? YELLOW_DARKER_NEW
				:(color.equals("BLACK_NEW") ? BLACK_NEW
				:(color.equals("BLACK_DARKER_NEW") ? BLACK_DARKER_NEW
				:(color.equals("TURKIES_NEW") ? TURKIES_NEW
				:(color.equals("TURKIES_DARKER_NEW") ? TURKIES_DARKER_NEW
				:(color.equals("PURPLE_NEW") ? PURPLE_NEW
				:(color.equals("PURPLE_DARKER_NEW") ? PURPLE_DARKER_NEW
				:(color.equals("BLUE_NEW") ? BLUE_NEW
				:(color.equals("BLUE_DARKER_NEW") ? BLUE_DARKER_NEW
				:(color.equals("ORANGE_NEW") ? ORANGE_NEW
				:(color.equals("ORANGE_DARKER_NEW") ? ORANGE_DARKER_NEW
				:(color.equals("RED_NEW") ? RED_NEW
				:(color.equals("RED_DARKER_NEW") ? RED_DARKER_NEW
				:(color.equals("GREEN_NEW") ? GREEN_NEW
				:(color.equals("GREEN_DARKER_NEW") ? GREEN_DARKER_NEW
				:(color.equals("PQ_ORANGE") ? PQ_ORANGE
				:(color.equals("PQ_GREY") ? PQ_GREY
				:(color.equals("FONT_BLACK") ? FONT_BLACK
				:(color.equals("FONT_GREY") ? FONT_GREY	
				:(color.equals("P_RED") ? P_RED
				:(color.equals("P_GREEN") ? P_GREEN
				:(color.equals("P_YELLOW") ? P_YELLOW
				:(color.equals("P_ORANGE") ? P_ORANGE
				:(color.equals("P_GREY") ? P_GREY
				:(color.equals("P_GREYDARK") ? P_GREYDARK
				:(color.equals("P_BLACK") ? P_BLACK
				:(color.equals("P_WHITE") ? P_WHITE
				:(color.equals("P_RED_TRANSPARENT") ? P_RED_TRANSPARENT
				:(color.equals("P_GREEN_TRANSPARENT") ? P_GREEN_TRANSPARENT
				:(color.equals("P_YELLOW_TRANSPARENT") ? P_YELLOW_TRANSPARENT
				:(color.equals("P_ORANGE_TRANSPARENT") ? P_ORANGE_TRANSPARENT
				:0)))))))))))))))))))))))))))))))))))))))))))))))));
	}
}
