package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradalia.luna.R;

import unnamed.AugustUtils;

/**
 * A view that contains horizontally stacked bubbles that can be updated to indicate progress
 */
public class ProgressBubbleView extends LinearLayout {

    /**
     * 1-based count of filled bubbles.
     */
    public int progress;

    public ProgressBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /** The child index of the n-th bubble along a linear child chain */
    public static int toChildIndex(int bubble) {
        // Children alternate bubble, line, bubble, so bubble 1 is child 0 and bubble 3 is child 4.
        return 2 * (bubble - 1);
    }

    /** The number of bubbles rendered at any point */
    public static int getHalfCount(LinearLayout linearLayout) {
        int count = linearLayout.getChildCount();
        // Rounds up half the child count, e.g. 5 children give 3 bubbles.
        return count - count / 2;
    }

    /**
     * Reset current progress to 1 
     */
    public void reset() {
        // Unfills bubbles from progress down to 2; bubble 1 is never changed here.
        for (int i = progress; i > 1; i--) {
            getChildAt(toChildIndex(i)).setBackgroundResource(R.drawable.unfilled_circle);
        }
        progress = 1;
    }

    public final void init(Context context, AttributeSet attrs) {
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.view_progress_bubble, this);

        // The layout preview skips attribute reading and keeps the layout as inflated.
        if (isInEditMode()) return;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBubbleView, 0, 0);
        // max number of bubbles that can be rendered. Could be less (truncated if bubbleCount < bubbleHalfCount)
        int bubbleCount = typedArray.getInt(0, 3);
        progress = typedArray.getInt(1, 1);
        typedArray.recycle();

        // number of bubbles in the inflated layout
        int bubbleHalfCount = getHalfCount(root);

        // truncate bubbles from tail to respect bubbleCount
        if (bubbleCount > 0 && bubbleCount < bubbleHalfCount) {
            // Two children go per removed bubble, the bubble and the line before it. With 3
            // bubbles and bubbleCount 2, the last 2 children are removed.
            int i = (bubbleHalfCount - bubbleCount) * 2;
            int childId = root.getChildCount();
            while (childId > 0 && i > 0) {
                root.removeViewAt(childId - 1);
                childId -=1;
                i--;
            }
        }
        // handle bubbleCount > 3
        else if (bubbleCount > 3) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int defaultSize = AugustUtils.dpToPx(BubbleConfig.DEFAULT_SIZE, displayMetrics);
            int defaultLineSize = AugustUtils.dpToPx(BubbleConfig.DEFAULT_LINE_WIDTH, displayMetrics);
            int defaultLineThickness = AugustUtils.dpToPx(BubbleConfig.DEFAULT_LINE_HEIGHT, displayMetrics);
            int margin = AugustUtils.dpToPx(BubbleConfig.DEFAULT_LINE_MARGIN, displayMetrics);
            int defaultUnselectedColor = getResources().getColor(R.color.white_opacity_65_per);

            ViewGroup.LayoutParams bubble = new ViewGroup.LayoutParams(defaultSize, defaultSize);
            LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(defaultLineSize, defaultLineThickness);
            for (int i = bubbleHalfCount; i < bubbleCount; i++) {
                View v = new View(context);
                v.setLayoutParams(bubble);

                View lv = new View(context);
                lv.setLayoutParams(line);
                lv.setBackgroundColor(defaultUnselectedColor);
                root.addView(lv, line);
                ((ViewGroup.MarginLayoutParams) (lv.getLayoutParams())).setMargins(margin, 0, margin, 0);

                root.addView(v, bubble);
            }
        }

        // initialize bubble progress, whatever the bubble count
        int p = progress;
        for (int i = 0; i < root.getChildCount(); i += 2) {
            if (p > 0) {
                root.getChildAt(i).setBackgroundResource(R.drawable.filled_circle);
            } else {
                root.getChildAt(i).setBackgroundResource(R.drawable.unfilled_circle);
            }
            p--;
        }

        invalidate();
        requestLayout();
    }

    /** Light up next bubble */
    public void increment() {
        // Fills bubble progress+1 with no upper bound check against the bubble count.
        getChildAt(toChildIndex(progress + 1)).setBackgroundResource(R.drawable.filled_circle);
        progress +=1;
    }

    /** Set bubble progress back */
    public void decrement()  {
        // Progress never drops below 1.
        if (progress  - 1 > 0) {
            getChildAt(toChildIndex(progress)).setBackgroundResource(R.drawable.unfilled_circle);
            progress -= 1;
        }
    }

    private interface BubbleConfig {
        int DEFAULT_SIZE = 12; // in dp
        int DEFAULT_LINE_WIDTH = 14; // in dp
        int DEFAULT_LINE_HEIGHT = 2; // in dp
        int DEFAULT_LINE_MARGIN = 3; // in dp
    }
}
