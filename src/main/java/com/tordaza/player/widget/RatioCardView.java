package com.tordaza.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.resources.StyleableIds;

/**
 * A {@link CardView} subclass that maintains a fixed width-to-height aspect ratio.
 *
 * <p>The {@code ratio} attribute (width / height) is used to derive one dimension from the
 * other.</p>
 *
 * <p>Attribute: {@code ratio} (float, default = 1.0)</p>
 */
public class RatioCardView extends CardView {

    /** Fixed aspect ratio (width / height). Default is 1.0 (square). */
    public float ratio = 1;

    /**
     * Constructs a RatioCardView with the given context and attribute set.
     */
    public RatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so getContext() is available for reading styled attributes.
        applyAttributes(attrs);
    }

    /**
     * Reads the {@code ratio} attribute from the XML attribute set.
     *
     * @param attrs The attribute set from the layout XML, may be {@code null}.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // try-with-resources closes the TypedArray, which recycles it.
        try (TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.RatioCardView)) {
            // Falls back to 1 (square) when the layout does not set ratio.
            this.ratio = array.getFloat(StyleableIds.RatioCardView_ratio, 1);
        }
    }

    /**
     * Measures the view ensuring that the visible width is {@code ratio × height}.
     * If width is {@code EXACTLY} specified, height is computed; if height is {@code EXACTLY}
     * specified, width is computed; otherwise height is derived from the width.
     *
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            // The int cast truncates. For example width 301 with ratio 1.5 gives 200.67, so height
            // is 200. A ratio of 0 makes the division infinite, which the cast turns into
            // Integer.MAX_VALUE.
            height = (int) (width / ratio);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
            // For example height 200 with ratio 1.5 gives width 300.
            width = (int) (height * ratio);
        } else {
            /* Neither dimension is exact - use width as the base */
            width = widthSize;
            // Covers AT_MOST and UNSPECIFIED. The spec size is taken as the width even when it is
            // only an upper bound.
            height = (int) (width / ratio);
        }

        // Both specs are forced to EXACTLY, so CardView lays out at the computed size even where
        // it exceeds the parent's AT_MOST limit.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }
}
