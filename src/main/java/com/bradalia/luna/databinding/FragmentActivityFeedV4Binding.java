/*
 * Gives typed, non-null access to the five child views of the fragment_activity_feed_v4 layout
 * under a CoordinatorLayout root. inflate builds the tree from that layout and passes its root to
 * bind. bind looks up each child by id in declaration order and throws NullPointerException naming
 * the first id it cannot find. Instances come only from these factories, and their final fields
 * keep the same views for the object's life.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentActivityFeedV4Binding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView activityFeedDateIndicator;

    @NonNull
    public final SwipeRefreshLayout activityFeedSwipeRefresh;

    @NonNull
    public final TextView activityFeedTitle;

    /**
     * Typed as plain View, so whatever widget carries this id passes the lookup; only its presence
     * is checked.
     */
    @NonNull
    public final View dateUnderline;

    @NonNull
    public final RecyclerView rvActivityFeed;

    private FragmentActivityFeedV4Binding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView activityFeedDateIndicator, @NonNull SwipeRefreshLayout activityFeedSwipeRefresh,
            @NonNull TextView activityFeedTitle, @NonNull View dateUnderline, @NonNull RecyclerView rvActivityFeed) {
        this.rootView = rootView;
        this.activityFeedDateIndicator = activityFeedDateIndicator;
        this.activityFeedSwipeRefresh = activityFeedSwipeRefresh;
        this.activityFeedTitle = activityFeedTitle;
        this.dateUnderline = dateUnderline;
        this.rvActivityFeed = rvActivityFeed;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivityFeedV4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivityFeedV4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the layout root comes back; the parent only lends
        // LayoutParams and, when attachToParent is true, must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_activity_feed_v4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivityFeedV4Binding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view; id then names it in the error.
        int id;
        missingId: {
            id = R.id.activityFeedDateIndicator;
            TextView activityFeedDateIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedDateIndicator == null) {
                break missingId;
            }

            id = R.id.activityFeedSwipeRefresh;
            // Each assignment casts the generic lookup result to its declared type, so a view with
            // the right id but another class throws ClassCastException here, not the missing-view
            // error.
            SwipeRefreshLayout activityFeedSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.activityFeedTitle;
            TextView activityFeedTitle = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedTitle == null) {
                break missingId;
            }

            id = R.id.dateUnderline;
            View dateUnderline = ViewBindings.findChildViewById(rootView, id);
            if (dateUnderline == null) {
                break missingId;
            }

            id = R.id.rvActivityFeed;
            RecyclerView rvActivityFeed = ViewBindings.findChildViewById(rootView, id);
            if (rvActivityFeed == null) {
                break missingId;
            }

            // The root is cast only after all lookups pass; a root that is not a CoordinatorLayout
            // throws ClassCastException at this point.
            return new FragmentActivityFeedV4Binding((CoordinatorLayout) rootView, activityFeedDateIndicator,
                    activityFeedSwipeRefresh, activityFeedTitle, dateUnderline, rvActivityFeed);
        }
        // Resolves the failed id to its resource name for the message; for example, a missing
        // rvActivityFeed is reported by name rather than by its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
