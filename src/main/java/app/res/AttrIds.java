/*
 * Exposes the app's generated R.attr resource IDs as static int fields. The fields are not final,
 * so they are read at runtime rather than inlined as constants, and an assignment anywhere changes
 * the value that every reader sees.
 */
package app.res;

import com.tordaza.player.R;

public abstract class AttrIds {

    public static int alpha = R.attr.alpha;

    public static int coordinatorLayoutStyle = R.attr.coordinatorLayoutStyle;

    public static int font = R.attr.font;

    /**
     * Each fontProvider field copies the R.attr ID of the same name. These IDs are compile-time
     * resource references, not attribute values.
     */
    public static int fontProviderAuthority = R.attr.fontProviderAuthority;

    public static int fontProviderCerts = R.attr.fontProviderCerts;

    public static int fontProviderFetchStrategy = R.attr.fontProviderFetchStrategy;

    public static int fontProviderFetchTimeout = R.attr.fontProviderFetchTimeout;

    public static int fontProviderPackage = R.attr.fontProviderPackage;

    public static int fontProviderQuery = R.attr.fontProviderQuery;

    public static int fontStyle = R.attr.fontStyle;

    public static int fontVariationSettings = R.attr.fontVariationSettings;

    public static int fontWeight = R.attr.fontWeight;

    public static int keylines = R.attr.keylines;

    /**
     * The layout_ fields keep the underscore spelling that the generated R class uses for these
     * attribute names.
     */
    public static int layout_anchor = R.attr.layout_anchor;

    public static int layout_anchorGravity = R.attr.layout_anchorGravity;

    public static int layout_behavior = R.attr.layout_behavior;

    public static int layout_dodgeInsetEdges = R.attr.layout_dodgeInsetEdges;

    public static int layout_insetEdge = R.attr.layout_insetEdge;

    public static int layout_keyline = R.attr.layout_keyline;

    public static int statusBarBackground = R.attr.statusBarBackground;

    public static int ttcIndex = R.attr.ttcIndex;
}
