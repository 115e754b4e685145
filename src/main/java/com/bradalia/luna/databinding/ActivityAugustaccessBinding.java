/*
 * Binds the access screen layout, whose root is a DrawerLayout, to typed fields for a tab strip, a
 * ViewPager, a LinearLayout and a nested ActionbarLightBinding. inflate builds the view tree and
 * passes its root to bind. bind looks up children by id in order and throws a NullPointerException
 * naming the first id that finds no view. The drawerLayout field and getRoot return the same root
 * object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAugustaccessBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final TabLayout accessTabs;

    @NonNull
    public final ViewPager accessViewpager;

    @NonNull
    public final LinearLayout augustAccessLinearLayout;

    /**
     * Refers to the same object as rootView, since bind assigns both from one cast of the root.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ActionbarLightBinding headerActionBar;

    private ActivityAugustaccessBinding(@NonNull DrawerLayout rootView,
            @NonNull TabLayout accessTabs, @NonNull ViewPager accessViewpager,
            @NonNull LinearLayout augustAccessLinearLayout, @NonNull DrawerLayout drawerLayout,
            @NonNull ActionbarLightBinding headerActionBar) {
        this.rootView = rootView;
        this.accessTabs = accessTabs;
        this.accessViewpager = accessViewpager;
        this.augustAccessLinearLayout = augustAccessLinearLayout;
        this.drawerLayout = drawerLayout;
        this.headerActionBar = headerActionBar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAugustaccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAugustaccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, using parent only for layout params; the root is added to parent
        // afterwards only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_augustaccess, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAugustaccessBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Lookups run tab strip, pager, linear layout, then header, so if both the pager and the
        // header are absent the message names the pager.
        missingId: {
            id = R.id.access_tabs;
            TabLayout accessTabs = ViewBindings.findChildViewById(rootView, id);
            if (accessTabs == null) {
                break missingId;
            }
            id = R.id.access_viewpager;
            ViewPager accessViewpager = ViewBindings.findChildViewById(rootView, id);
            if (accessViewpager == null) {
                break missingId;
            }
            id = R.id.august_access_linear_layout;
            LinearLayout augustAccessLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (augustAccessLinearLayout == null) {
                break missingId;
            }

            // No lookup is needed because the root is the drawer; the cast throws
            // ClassCastException if the layout's root is another type.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.header_actionBar;
            // Found as a plain View because its children are typed through the
            // ActionbarLightBinding built next.
            View headerActionBar = ViewBindings.findChildViewById(rootView, id);
            if (headerActionBar == null) {
                break missingId;
            }
            ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

            return new ActivityAugustaccessBinding((DrawerLayout) rootView, accessTabs,
                    accessViewpager, augustAccessLinearLayout, drawerLayout,
                    binding_headerActionBar);
        }
        // Reached only by a break, so id holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
