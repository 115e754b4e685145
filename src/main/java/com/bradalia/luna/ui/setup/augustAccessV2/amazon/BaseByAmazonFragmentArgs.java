/*
 * Moves the partner and Amazon's setup result between a bundle and typed getters. fromBundle
 * checks that both keys are present, reads both values as parcelables into the shared arguments
 * map, and the getters cast them back out of that map. toBundle writes them back under the same
 * keys, and Builder fills the same map from values already in hand.
 */
package com.bradalia.luna.ui.setup.augustAccessV2.amazon;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.augustaccess.AugustAccessPartner;

import java.util.HashMap;

/**
 * Arguments of the Amazon setup result screens (navigation_amazon_setup) and of the activity that
 * hosts them: the partner ("partner") and the outcome Amazon reported ("result"). Both are required.
 */
public class BaseByAmazonFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static BaseByAmazonFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BaseByAmazonFragmentArgs args = new BaseByAmazonFragmentArgs();
        // The app's own class loader lets getParcelable rebuild the partner and result classes.
        bundle.setClassLoader(BaseByAmazonFragmentArgs.class.getClassLoader());
        // Only an absent key throws here; a key stored with a null value passes, and its getter
        // then returns null.
        if (!bundle.containsKey("partner") || !bundle.containsKey("result")) {
            throw new IllegalArgumentException("Required arguments \"partner\" and \"result\" are missing");
        }
        args.arguments.put("partner", bundle.getParcelable("partner"));
        args.arguments.put("result", bundle.getParcelable("result"));
        return args;
    }

    @NonNull
    public AugustAccessPartner getPartner() {
        return (AugustAccessPartner) arguments.get("partner");
    }

    @NonNull
    public SetupResultByAmazon getResult() {
        return (SetupResultByAmazon) arguments.get("result");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // This writes the same two keys that fromBundle reads, so a bundle made here passes its
        // check.
        bundle.putParcelable("partner", getPartner());
        bundle.putParcelable("result", getResult());
        return bundle;
    }

    /**
     * Builder puts both values straight into the map, with no key check.
     */
    public static class Builder {
        private final BaseByAmazonFragmentArgs args = new BaseByAmazonFragmentArgs();

        public Builder(@NonNull AugustAccessPartner partner, @NonNull SetupResultByAmazon result) {
            args.arguments.put("partner", partner);
            args.arguments.put("result", result);
        }

        @NonNull
        public BaseByAmazonFragmentArgs build() {
            return args;
        }
    }
}
