// Replacement for PageIndicatorView (com.romandanylyk:pageindicatorview, which no registry serves):
// draws one dot per page of the ViewPager beside it in the same parent, the current page filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Ignores the layout's attributes: the dots keep a 4 dp radius and fixed grays, where the library
 * reads the radius and colors from its piv_ attributes.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the first ViewPager among its siblings, not the one named by piv_viewPager as the
     * library does.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount() && viewPager == null; i++) {
                if (parent.getChildAt(i) instanceof ViewPager) {
                    viewPager = (ViewPager) parent.getChildAt(i);
                    viewPager.addOnPageChangeListener(this);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
