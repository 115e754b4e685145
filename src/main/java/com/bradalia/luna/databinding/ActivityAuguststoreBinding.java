/*
 * Binds the store screen layout: a DrawerLayout root holding a WebView and a header bar exposed as
 * an ActionbarTransparentBinding. inflate passes the inflated root to bind. bind checks the
 * WebView first and the header second, and throws a NullPointerException naming whichever id is
 * found missing first.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAuguststoreBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final WebView augustStoreWebView;

    /**
     * Same object as rootView; bind fills both from one cast of the root.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ActionbarTransparentBinding headerActionBar;

    private ActivityAuguststoreBinding(@NonNull DrawerLayout rootView,
            @NonNull WebView augustStoreWebView, @NonNull DrawerLayout drawerLayout,
            @NonNull ActionbarTransparentBinding headerActionBar) {
        this.rootView = rootView;
        this.augustStoreWebView = augustStoreWebView;
        this.drawerLayout = drawerLayout;
        this.headerActionBar = headerActionBar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAuguststoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAuguststoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred: the root is inflated detached and added to parent only when
        // attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_auguststore, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAuguststoreBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.august_store_web_view;
            WebView augustStoreWebView = ViewBindings.findChildViewById(rootView, id);
            if (augustStoreWebView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a DrawerLayout; otherwise ClassCastException
            // is thrown before the header is checked.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.header_actionBar;
            View headerActionBar = ViewBindings.findChildViewById(rootView, id);
            if (headerActionBar == null) {
                break missingId;
            }
            // If the transparent action bar lacks a view its binding requires, this nested bind
            // throws with that view's id instead of returning.
            ActionbarTransparentBinding binding_headerActionBar = ActionbarTransparentBinding.bind(headerActionBar);

            return new ActivityAuguststoreBinding((DrawerLayout) rootView, augustStoreWebView,
                    drawerLayout, binding_headerActionBar);
        }
        // With the WebView absent, id still holds R.id.august_store_web_view here, so the message
        // names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
