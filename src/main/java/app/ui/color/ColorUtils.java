/*
 * Turns theme attribute ids into color ints or ColorStateLists, and blends colors. Attribute
 * lookups return a TypedValue from AttrResolver, and resolveColorValue then prefers its resource
 * id over its raw data. The blend helpers adjust alpha and hand compositing to the androidx
 * ColorUtils.
 */
package app.ui.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import attrs.AttrResolver;


public abstract class ColorUtils {

    public static int withAlpha(int color, int alpha) {
        // Scales the color's own alpha by alpha/255 with integer division: 128 and 128 give
        // 16384/255 = 64, and an alpha of 255 leaves it unchanged.
        int newAlpha = Color.alpha(color) * alpha / 0xFF;
        // Written in full because this class has the same simple name.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, newAlpha);
    }

    public static int resolveColorAttr(Context context, int attrId, int defaultColor) {
        TypedValue typedValue = AttrResolver.resolve(context, attrId);
        // defaultColor is used only when the resolver returns null.
        return (typedValue != null) ? resolveColorValue(context, typedValue) : defaultColor;
    }

    public static int resolveColorAttrNamed(Context context, int attrId, String defaultString) {
        TypedValue typedValue = AttrResolver.resolveRequired(context, attrId, defaultString);
        return resolveColorValue(context, typedValue);
    }

    public static int getViewColorAttr(View view, int attrId) {
        TypedValue typedValue = AttrResolver.resolveForView(view, attrId);
        return resolveColorValue(view.getContext(), typedValue);
    }

    public static int getViewColorAttrOr(View view, int attrId, int defaultColor) {
        return resolveColorAttr(view.getContext(), attrId, defaultColor);
    }

    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        TypedValue typedValue = AttrResolver.resolve(context, attrId);
        if (typedValue == null) {
            return null;
        }
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        int color = typedValue.data;
        // Data 0, fully transparent black, yields null just like an unresolved attribute.
        if (color != 0) {
            return ColorStateList.valueOf(color);
        }
        return null;
    }

    public static boolean isLightColor(int color) {
        // Zero gives false before luminance is computed. Opaque white has luminance 1.0 and gives
        // true; opaque 0xFF808080 has about 0.22 and gives false.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * Composites the foreground over the background.
     */
    public static int compositeColors(int foreground, int background) {
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }

    public static int blendColors(int foreground, int background, float ratio) {
        // Only the background alpha is scaled: 255 with ratio 0.5 rounds 127.5 to 128. Ratio 0
        // leaves a transparent background, so an opaque foreground comes back unchanged.
        int withAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(background, Math.round(Color.alpha(background) * ratio));
        return compositeColors(foreground, withAlpha);
    }

    public static int blendViewColors(View view, int foregroundAttr, int backgroundAttr, float ratio) {
        int fg = getViewColorAttr(view, foregroundAttr);
        int bg = getViewColorAttr(view, backgroundAttr);
        return blendColors(fg, bg, ratio);
    }

    public static int resolveColorValue(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }

}
