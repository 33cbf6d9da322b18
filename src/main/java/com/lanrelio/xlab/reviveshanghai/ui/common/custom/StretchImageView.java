/*
 * Measures to the full width from its spec and to a height that keeps the drawable's aspect ratio.
 * It falls back to ImageView's own measuring when there is no drawable or its intrinsic width is
 * unknown.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its width and keeps the picture's proportions.
 */
public class StretchImageView extends ImageView {

    public StretchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 with a 400x300 drawable gives 1080 * 300 / 400 = 810; integer
        // division truncates any remainder.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
