/*
 * Seven int ids whose values, 2130903040 to 2130903046, rise in alphabetical name order rather
 * than declaration order.
 */
package app.resources;

/**
 * Array ids. ArrayIds.theme and StringIds.theme are different resources.
 */
public abstract class ArrayIds {

    public static int theme = 2130903044;

    public static int display = 2130903040;

    public static int rotate = 2130903043;

    public static int flip = 2130903041;

    public static int video_filter = 2130903046;

    public static int video_effect = 2130903045;

    public static int protocol = 2130903042;

}
