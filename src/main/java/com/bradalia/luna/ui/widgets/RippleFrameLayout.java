/*
 * Frame layout whose background is a ripple built from two styled attributes: index 1 gives the
 * ripple colour and index 0 the solid background colour, each with a default colour resource. The
 * ripple is clipped by a rounded-rectangle mask with 3 px corners. Only the constructor that
 * receives attributes builds this background, and getChildView returns the first child or null
 * when the layout is empty.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.R;

import java.util.Arrays;


@Deprecated
public class RippleFrameLayout extends FrameLayout {

    public RippleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public View getChildView() {
        // Returns null when the layout has no children.
        if (getChildCount() > 0) {
            return getChildAt(0);
        } else {
            return null;
        }
    }

    public RippleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A one-element array because ColorStateList takes parallel arrays of state sets and
        // colours.
        int[] colorList = new int[1];

        // 1. get attributes/view config from xml
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RippleFrameLayout, 0, 0);
        colorList[0] = ta.getColor(1,
                context.getColor(R.color.blue_lynx_opacity_50_per));
        @ColorInt final int backgroundColor =
                ta.getColor(0,
                        context.getColor(R.color.blue_lynx_opacity_30_per));

        // A single empty state set matches every state, so the ripple colour never varies.
        final int[][] statesList = new int[][]{
                new int[]{} // single default state
        };

        // 2. build
        // color:    ripple color for the given touch states
        @SuppressWarnings("ConstantConditions") final ColorStateList colorStateList =
                new ColorStateList(statesList, colorList);
        // static background color

        Drawable backgroundDrawable = new ColorDrawable(backgroundColor);

        float[] outerRadii = new float[8];
        // Eight values are the x and y radii of the four corners, all 3 pixels rather than dp.
        Arrays.fill(outerRadii, 3);
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii,
                null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        // As the ripple's mask, this shape limits where the ripple draws, clipping it to the
        // rounded corners.
        paint.setColor(colorList[0]);

        try {
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, backgroundDrawable, shapeDrawable);
            // setup
            setBackground(rippleDrawable);
        } finally {
            // Recycling in finally returns the TypedArray even if building the ripple throws.
            ta.recycle();
        }

    }
}
