/*
 * Shows a carousel of paged images with captions that advances on a timer. newInstance checks that
 * the image and message arrays have equal length, stores them on fields and in the arguments
 * bundle, and onCreateView reads the bundle back whenever the fields are empty. onCreateView then
 * inflates one of two container layouts, binds the pager and attaches the adapter, the drag
 * listener and a new AutoScrollHandler. onResume starts the timer and onPause stops it, and a user
 * drag also stops it until the next resume. Each timer step moves the pager one page forward,
 * wrapping to the first page after the last, and schedules the next step.
 */
package com.bradalia.luna.ui.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bumptech.glide.Glide;
import com.rd.PageIndicatorView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import unnamed.AugustUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class CarouselFragment extends BaseFragment {

    /** Images will be auto-scrolled at this millisecond interval */
    public long autoScrollDelay = 4000;

    /**
     * imageIds and messages are parallel: page n shows imageIds[n] with messages[n], and
     * newInstance guarantees equal lengths.
     */
    public int[] imageIds;
    public CharSequence[] messages;

    /**
     * Bundle keys for the four constructor values, so a fragment re-created without going through
     * newInstance can rebuild its state in onCreateView.
     */
    private static final String ARG_IMAGE_IDS = "carousel_image_ids";
    private static final String ARG_MESSAGES = "carousel_messages";
    private static final String ARG_LAYOUT_RES_ID = "carousel_layout_res_id";
    private static final String ARG_USE_ALT_LAYOUT = "carousel_use_alt_layout";

    public Unbinder unbinder;
    @BindView(R.id.carouselPageIndicator)
    PageIndicatorView pageIndicator;

    @BindView(R.id.carouselViewPager)
    ViewPager        viewPager;

    /**
     * Page count returned by the adapter; it equals messages.length, or 0 if no messages could be
     * restored.
     */
    public int             messageCount;
    /** Set to true in order to use the alternate fragment layout */
    public boolean         useAltLayout;

    /**
     * @see #autoScrollDelay
     */
    public void setAutoScrollDelay(int time, TimeUnit unit) {
        // For example setAutoScrollDelay(5, TimeUnit.SECONDS) stores 5000; it must run before
        // onCreateView to affect the handler.
        this.autoScrollDelay = unit.toMillis(time);
    }

    /**
     * Created in onCreateView; onPause and onResume call it without a null check, so they depend
     * on the view having been created first.
     */
    public AutoScrollHandler autoScroll;

    /** LayoutId will be inflated for each page of the carousel ViewPager */
    @LayoutRes
    public int layoutResId;

    public static CarouselFragment newInstance(int[] drawableIds, CharSequence[] messages, @LayoutRes int layoutResId, boolean useAltLayout) {
        // Both checks run before any state is set, so a bad call never yields a half-built
        // fragment.
        if (drawableIds == null ||
                messages == null) {
            throw new IllegalArgumentException("Parameters drawableIds and messages cannot be null");
        }
        if (drawableIds.length != messages.length) {
            throw new IllegalArgumentException("drawableIds.length != messages.length");
        }

        // Fields are set directly for immediate use and also mirrored into the arguments bundle
        // below.
        CarouselFragment carouselFragment = new CarouselFragment();
        carouselFragment.imageIds = drawableIds;
        carouselFragment.messages = messages;
        carouselFragment.messageCount = messages.length;
        carouselFragment.layoutResId = layoutResId;
        carouselFragment.useAltLayout = useAltLayout;
        Bundle args = new Bundle();
        args.putIntArray(ARG_IMAGE_IDS, drawableIds);
        args.putCharSequenceArray(ARG_MESSAGES, messages);
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        args.putBoolean(ARG_USE_ALT_LAYOUT, useAltLayout);
        carouselFragment.setArguments(args);
        return carouselFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Restores only when imageIds is still null, so values set by newInstance on this same
        // instance are not overwritten.
        if (imageIds == null && args != null && args.containsKey(ARG_IMAGE_IDS)) {
            imageIds = args.getIntArray(ARG_IMAGE_IDS);
            messages = args.getCharSequenceArray(ARG_MESSAGES);
            // A missing messages array gives a count of 0, which shows an empty pager.
            messageCount = messages != null ? messages.length : 0;
            layoutResId = args.getInt(ARG_LAYOUT_RES_ID);
            useAltLayout = args.getBoolean(ARG_USE_ALT_LAYOUT);
        }

        // useAltLayout picks only the outer container layout; each page is inflated separately
        // from layoutResId.
        View root = inflater.inflate(useAltLayout ? R.layout.fragment_carousel_auth : R.layout.fragment_carousel, container, false);
        // Binding must come before viewPager is used on the next lines.
        unbinder = ButterKnife.bind(this, root);

        viewPager.setAdapter(new CarouselPagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // setup auto-scroll handler
        autoScroll = new AutoScrollHandler(viewPager, autoScrollDelay);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScroll.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart cancels any pending step first, so a resume never runs two loops at once.
        autoScroll.restart();
    }

    public class CarouselPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return messageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, returned from instantiateItem.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; the view is attached to the container further down.
            View view = getActivity().getLayoutInflater().inflate(layoutResId, null /* root */);

            ImageView imageView = view.findViewById(R.id.carouselImage);
            TextView textView = view.findViewById(R.id.carouselMessage);

            // Guards against a position beyond the arrays; such a page is added with its layout's
            // default content.
            if (position < messageCount) {
                Glide.with(CarouselFragment.this)
                        .load(imageIds[position])
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
                textView.setText(messages[position]);
                // Turns web URLs in the message into links, and the movement method makes them
                // respond to taps.
                Linkify.addLinks(textView, Linkify.WEB_URLS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    /** Cancel auto-scroll when the user starts dragging the ViewPager */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override public void onPageScrollStateChanged(int state) {
            // Once cancelled, auto-scroll stays off until onResume calls restart again.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && getAutoScroll(CarouselFragment.this) != null) {
                getAutoScroll(CarouselFragment.this).cancel();
            }
        }
    }

    // actual auto-scrolling works here
    public static class AutoScrollHandler extends Handler {
        static final int SCROLL_NEXT_MESSAGE = 1;

        /**
         * Weak reference so a pending delayed message does not keep the pager alive after the view
         * is gone.
         */
        public WeakReference<ViewPager> pagerRef;
        public long delayMillis;

        public AutoScrollHandler(ViewPager viewPager, long delayMillis) {
            this.pagerRef = new WeakReference<>(viewPager);
            this.delayMillis = delayMillis;
        }

        /** start the delay loop */
        public void restart() {
            // Removing pending messages first stops repeated restart calls from stacking several
            // loops.
            cancel();
            sendEmptyMessageDelayed(SCROLL_NEXT_MESSAGE, delayMillis);
        }

        public void cancel() {
            removeMessages(SCROLL_NEXT_MESSAGE);
        }

        @Override
        public void handleMessage(Message msg) { // scroll to the next image and schedule the following step
            super.handleMessage(msg);
            if (msg.what != SCROLL_NEXT_MESSAGE) {
                return;
            }
            ViewPager viewPager = pagerRef.get();
            // With the pager collected, the loop ends here without scheduling another step.
            if (viewPager == null) {
                cancel(); //cancel this loop
                return;
            }


            // this will wrap around when it reaches the end
            int numCards = viewPager.getAdapter().getCount();
            int currentPos = viewPager.getCurrentItem();
            int nextPos = currentPos + 1;
            // With 3 pages at position 2, nextPos is 3, which equals the count, so the pager jumps
            // back to page 0.
            if (nextPos == numCards) {
                viewPager.setCurrentItem(0, true);
            } else {
                viewPager.setCurrentItem(nextPos, true);
            }
            // The literal 1 is SCROLL_NEXT_MESSAGE, so the next delivery passes the check above
            // and repeats the step.
            sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    /**
     * Static accessor the drag listener uses to reach the fragment's handler.
     */
    public static AutoScrollHandler getAutoScroll(CarouselFragment carouselFragment) {
        return carouselFragment.autoScroll;
    }

    public static int getMessageCount(CarouselFragment carouselFragment) {
        return carouselFragment.messageCount;
    }
}
