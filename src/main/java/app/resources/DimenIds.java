/*
 * Values rise alphabetically (big, huge, normal, small), not with font size.
 */
package app.resources;

public abstract class DimenIds {

    public static int font_size_small = 2131165336;

    public static int font_size_normal = 2131165335;

    public static int font_size_big = 2131165333;

    public static int font_size_huge = 2131165334;

}
