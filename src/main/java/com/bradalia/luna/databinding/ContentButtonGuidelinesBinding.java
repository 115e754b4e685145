/*
 * Attaches the content_button_guidelines layout to a caller-given parent and binds five
 * ConstraintLayout Guideline views from it: bottom, end and start lines for an action button, and
 * end and start lines for text. Unlike the other bindings here, there is no detached inflate. The
 * binding's root is the parent itself, so getRoot returns whatever container was passed in. bind
 * fails with a NullPointerException naming the first guideline it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ContentButtonGuidelinesBinding implements ViewBinding {
    /**
     * Typed as View because it is the caller's parent, not a view this class inflates.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Guideline heroContentActionButtonGuidelineBottom;

    @NonNull
    public final Guideline heroContentActionButtonGuidelineEnd;

    @NonNull
    public final Guideline heroContentActionButtonGuidelineStart;

    @NonNull
    public final Guideline heroContentTextGuidelineEnd;

    @NonNull
    public final Guideline heroContentTextGuidelineStart;

    private ContentButtonGuidelinesBinding(@NonNull View rootView,
            @NonNull Guideline heroContentActionButtonGuidelineBottom,
            @NonNull Guideline heroContentActionButtonGuidelineEnd,
            @NonNull Guideline heroContentActionButtonGuidelineStart,
            @NonNull Guideline heroContentTextGuidelineEnd,
            @NonNull Guideline heroContentTextGuidelineStart) {
        this.rootView = rootView;
        this.heroContentActionButtonGuidelineBottom = heroContentActionButtonGuidelineBottom;
        this.heroContentActionButtonGuidelineEnd = heroContentActionButtonGuidelineEnd;
        this.heroContentActionButtonGuidelineStart = heroContentActionButtonGuidelineStart;
        this.heroContentTextGuidelineEnd = heroContentTextGuidelineEnd;
        this.heroContentTextGuidelineStart = heroContentTextGuidelineStart;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentButtonGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit check makes a null parent fail here with the message "parent" rather than
        // deeper inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent and returns parent, so
        // the guidelines become children of parent; that is why bind is given parent rather than a
        // new root.
        inflater.inflate(R.layout.content_button_guidelines, parent);
        return bind(parent);
    }

    @NonNull
    public static ContentButtonGuidelinesBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Guidelines are looked up in field order, bottom first; the first absent one ends the
            // block.
            id = R.id.hero_content_action_button_guideline_bottom;
            Guideline heroContentActionButtonGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (heroContentActionButtonGuidelineBottom == null) {
                break missingId;
            }

            id = R.id.hero_content_action_button_guideline_end;
            Guideline heroContentActionButtonGuidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (heroContentActionButtonGuidelineEnd == null) {
                break missingId;
            }

            id = R.id.hero_content_action_button_guideline_start;
            Guideline heroContentActionButtonGuidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (heroContentActionButtonGuidelineStart == null) {
                break missingId;
            }

            id = R.id.hero_content_text_guideline_end;
            Guideline heroContentTextGuidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (heroContentTextGuidelineEnd == null) {
                break missingId;
            }

            id = R.id.hero_content_text_guideline_start;
            Guideline heroContentTextGuidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (heroContentTextGuidelineStart == null) {
                break missingId;
            }

            // No cast here: rootView is stored as the View it arrived as, whatever its concrete
            // type.
            return new ContentButtonGuidelinesBinding(rootView, heroContentActionButtonGuidelineBottom,
                    heroContentActionButtonGuidelineEnd, heroContentActionButtonGuidelineStart,
                    heroContentTextGuidelineEnd, heroContentTextGuidelineStart);
        }
        // For example, if hero_content_text_guideline_end is absent, id holds that id and the
        // message ends in its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
