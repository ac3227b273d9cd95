package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Resolves theme attributes to their TypedValue.
 */
public abstract class AttrResolver {

    /**
     * Returns null when the theme does not set the attribute.
     */
    public static TypedValue resolve(Context context, int attrId) {
        return MaterialAttributes.resolve(context, attrId);
    }

    /**
     * Throws IllegalArgumentException naming the attribute and who needed it when the theme does
     * not set it.
     */
    public static TypedValue resolveRequired(Context context, int attrId, String requiredBy) {
        TypedValue typedValue = resolve(context, attrId);
        if (typedValue == null) {
            throw new IllegalArgumentException(requiredBy + " needs the theme attribute "
                    + context.getResources().getResourceName(attrId) + ", which the theme does not set.");
        }
        return typedValue;
    }

    public static TypedValue resolveForView(View view, int attrId) {
        return resolveRequired(view.getContext(), attrId, view.getClass().getCanonicalName());
    }
}
