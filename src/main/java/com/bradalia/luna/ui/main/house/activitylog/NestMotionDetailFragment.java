/*
 * Shows one Nest motion event: an animated or still image plus an info line built from the title,
 * tags, subtitle and clip length. newInstance stores the event in the fragment arguments.
 * onCreateView binds views, reads the event back, starts the image load and fills the info bar.
 * Tapping the root opens the event in the Nest app by its app URL, falls back to launching that
 * app, and shows a snackbar when the app is not found. The view bindings are released in
 * onDestroyView.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import unnamed.AppPreferences;
import unnamed.AugustUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.Snackbar;

public class NestMotionDetailFragment extends BaseFragment {

    public static final Logger LOG = LoggerFactory.getLogger(NestMotionDetailFragment.class);

    @BindView(R.id.imageview_gif)
    ImageView imageview_gif;
    @BindView(R.id.infobar)
    TextView infobar;
    @BindView(android.R.id.progress)
    ProgressBar progressBar;

    public NestEvent nestEvent;

    /**
     * Looked up from the host activity in onCreateView; used as the snackbar parent.
     */
    public CoordinatorLayout coordinatorLayout;
    public Unbinder unbinder;

    public static NestMotionDetailFragment newInstance(NestEvent event) {
        // The key must match the one read in onCreateView.
        Bundle arguments = new Bundle(1);
        arguments.putParcelable("luna.motion:data", event);

        NestMotionDetailFragment fragment = new NestMotionDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Adds tags only when the list is non-null and non-empty, e.g. "Motion" with
     * ["person","package"] gives "Motion - person,package".
     */
    public final String appendTags(String text, NestEvent data) {
        if (data.getTags() != null) {
            List<String> tags = data.getTags();
            if (tags.size() != 0) {
                final String s = joinWithCommas(tags);
                text = text.concat(" - ").concat(s);
            }
        }
        return text;
    }

    /**
     * Joins with a bare comma and no space; the first flag keeps a comma off the front, so
     * ["a","b","c"] gives "a,b,c".
     */
    public static String joinWithCommas(List<String> strings) {
        final int size = strings.size();
        if (size == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(strings.get(i));
        }

        return sb.toString();
    }

    /**
     * Returns whole seconds between start and end followed by "SEC", e.g. 10:00:00 to 10:00:12
     * gives "12SEC". If parsing fails or end is not after start, duration stays -1 and the result
     * is "-1SEC".
     */
    public final String computeGifLength(NestEvent event) {
        String startTime = event.getStartTime();
        String endTime = event.getEndTime();

        // Only with the debug toast preference on do missing times show a toast and return an
        // empty string instead of "-1SEC".
        if (AppPreferences.isDebugShowToast()) {
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                String logMessage = getString(R.string.nest_gif_query_none, startTime, endTime);
                Toast.makeText(getActivity(), logMessage, Toast.LENGTH_SHORT).show();
                return "";
            }
        }

        int duration = -1;
        try {
            // Expects full ISO date-time text with milliseconds and an offset.
            DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

            DateTime startDate = formatter.parseDateTime(startTime);
            DateTime endDate = formatter.parseDateTime(endTime);

            if (startDate != null && endDate != null) {
                if (endDate.isAfter(startDate)) {
                    // getStandardSeconds truncates, so a 12.9 s span counts as 12.
                    duration = (int) new Duration(startDate, endDate).getStandardSeconds();
                }
            }
        } catch (IllegalArgumentException e) {
            LOG.error("Error while computing gif length", e);
        } finally {
            // Returning from finally makes the method yield a string even when parsing throws.
            return Integer.toString(duration)
                .concat("SEC");
        }
    }

    public final void loadGif(NestEvent event) {
        String url = event.getAnimatedImageUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty animated URL falls back to the still image; if that is null too, nothing is
            // loaded and the progress bar stays visible.
            url = event.getImageUrl(); // fall back to the still image url
        }

        if(url != null){
                // Loaded as a Drawable, so a GIF animates and a still image fallback decodes too.
                Glide.with(this)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.color.neutral2)
                    .thumbnail(0.25f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The progress bar fades out only on success; onLoadFailed leaves it
                            // showing.
                            progressBar.animate().alpha(0f).setDuration(300).start();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageview_gif);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_nest_motion_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Searched in the activity's view hierarchy, not this fragment's own view.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinator_layout);

        if (this.getArguments() != null) {
            nestEvent = this.getArguments().getParcelable("luna.motion:data");
            loadGif(nestEvent);
            String s = computeGifLength(nestEvent);
            String infobarText = appendTags(nestEvent.getTitle(), nestEvent);
            // Produces text such as "Motion - person | Front door | 12SEC".
            infobar.setText(String.format("%s | %s | %s", infobarText, nestEvent.getSubtitle(), s));
        }
        return view;

    }

    @OnClick(R.id.layout_root)
    public void onNestViewClick() {
        try {
            Intent intent = null;
            if (nestEvent.getAppUrl() != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nestEvent.getAppUrl()));
                // setPackage limits the view intent to the Nest app.
                intent.setPackage("com.nest.android");
            }

            startActivity(intent);
        } catch (Exception ex) {
            // When the first start fails, fall back to the Nest app's launcher entry; a null
            // launch intent means the app is not installed.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.nest.android");
            if (intent == null) {
                Snackbar.make(coordinatorLayout)
                    .setTextRes(R.string.error_message_not_a_nest_user)
                    .show();
            } else {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings before the fragment view is torn down.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

}
