/*
 * LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller at 100 ms per inch
 * instead of that class's default of 25, so smooth scrolls take four times as long.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLayoutManager extends LinearLayoutManager {
    public ScrollSpeedLayoutManager(Context context, int i, boolean z) {
        super(context, i, z);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: at 400 dpi this is 0.25 ms, so 1000 pixels take
                // about 250 ms.
                return 100.0f / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(i);
        startSmoothScroll(linearSmoothScroller);
    }
}
