/*
 * Int color ids whose values rise in alphabetical name order, with label_mask lowest and
 * primary_pressed highest.
 */
package app.resources;

public abstract class ColorIds {

    public static int label_mask = 2131099758;

    public static int label_text = 2131099759;

    public static int player_icon = 2131100387;

    public static int player_mask = 2131100388;

    public static int player_text = 2131100389;

    public static int primary = 2131100391;

    public static int primary_pressed = 2131100396;

}
