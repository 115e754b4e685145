/*
 * Shows a partner's hero image inside a setup screen. `setPartner` stores the partner, and
 * `loadHeroImage` maps its ID to a drawable, which Glide cross-fades into the bound `ImageView`.
 * Both `setPartner` and `onCreateView` call `loadHeroImage`, so the image appears whichever of the
 * two happens last. `findHeroFragment` lets a parent fragment find this fragment among its child
 * fragments. `onCreateView` binds the views with ButterKnife, and `onDestroyView` releases them.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.BaseFragment;
import com.bumptech.glide.Glide;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class WorksWithHeroFragment extends BaseFragment {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(WorksWithHeroFragment.class);

    @BindView(R.id.hero_imageview) ImageView heroImage;
    @BindView(R.id.hero_textview) TextView heroText;

    public Unbinder unbinder;

    /**
     * Stays null until `setPartner` is called; `loadHeroImage` does nothing while it is null.
     */
    public AugustAccessPartner partner = null;

    @Nullable
    public static WorksWithHeroFragment findHeroFragment(@NonNull Fragment parentFragment, View parentView, @IdRes int heroId) {
        // if the specified ID is a Fragment in the child FragmentManager, use it
        WorksWithHeroFragment heroFragment =
                (WorksWithHeroFragment) parentFragment.getChildFragmentManager().findFragmentById(heroId);
        if (heroFragment == null && parentFragment.getChildFragmentManager() != null) {
            // look it up once more
            heroFragment = (WorksWithHeroFragment) parentFragment.getChildFragmentManager().findFragmentById(heroId);
        }
        if (heroFragment != null) {
            // return the fragment we found
            return heroFragment;
        }

        View childView = parentView.findViewById(heroId);
        LOG.warn("Error: could not load Hero Fragment; Fragment ID: {} vs ", childView != null ? childView.getId() : null, heroId);

        return null;
    }

    /**
     * Sets the target partner of this Hero Fragment
     * @param partner - the partner we are displaying
     */
    public void setPartner(AugustAccessPartner partner) {
        // Stored before loading, so a later `onCreateView` can still show the image for this
        // partner.
        this.partner = partner;
        // If the view does not exist yet, `heroImage` is still null and nothing loads here;
        // `onCreateView` loads it later.
        loadHeroImage();
    }

    public final void loadHeroImage() {
        if (this.partner != null) {

            // Image resource to display for the partner
            int heroResource;
            // Each known partner ID selects one fixed drawable resource; any other ID gives -1,
            // which the check below treats as "no image".
            switch (partner.getId()) {
                case "579a5dfaf1a1227b4049a2b0": //Harmony
                    heroResource = 2131231411;
                    break;
                case "579a5dfaf1a1227b4049a2b1": //Nest
                    heroResource = 2131231412;
                    break;
                case "579a5dfaf1a1227b4049a2b2": //Xfinity Home
                    heroResource = 2131231413;
                    break;
                case "579a5dfaf1a1227b4049a2af": //Airbnb
                    heroResource = 2131231407;
                    break;
                case "579a8560e33fc1c6719a494c": //IFTTT
                    heroResource = 2131231410;
                    break;
                case "579a8560e33fc1c6719a494d":
                    heroResource = 2131231409;
                    break;
                case "579a92a5e33fc1c6719a4951":
                    heroResource = 2131231408;
                    break;
                default:
                    heroResource = -1;
                    break;
            }

            // `heroImage` is null until ButterKnife binds it in `onCreateView`, so a call made
            // earlier skips the load.
            if (heroResource > -1 && this.heroImage != null) {
                // `Glide.with(this)` ties the request to this fragment's lifecycle.
                Glide.with(this)
                        .load(heroResource)
                        .apply(new RequestOptions())
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(this.heroImage);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View heroView = inflater.inflate(R.layout.fragment_workswith_hero, container, false);
        // Must bind before `loadHeroImage` so that `heroImage` is set when the load runs.
        this.unbinder = ButterKnife.bind(this, heroView);
        loadHeroImage();
        return heroView;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in `onCreateView` before the view is torn down.
        AugustUtils.unbindQuietly(this.unbinder);
        super.onDestroyView();
    }
}
