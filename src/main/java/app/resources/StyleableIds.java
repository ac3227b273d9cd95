/*
 * RatioCardView_ratio starts at 0, the index of RatioCardView's only element.
 */
package app.resources;

public abstract class StyleableIds {

    public static int[] RatioCardView = {2130969515};

    public static int RatioCardView_ratio;

}
