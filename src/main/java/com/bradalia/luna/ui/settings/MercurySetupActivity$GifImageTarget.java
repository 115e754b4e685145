package com.bradalia.luna.ui.settings;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;


/**
 * Puts the loaded drawable into the image view, configuring it first when it is a GIF.
 */
public class MercurySetupActivity$GifImageTarget extends CustomTarget<Drawable> {
    public final MercurySetupActivity activity;

    public MercurySetupActivity$GifImageTarget(MercurySetupActivity activity, ImageView imageView) {

        super(imageView);
        this.activity = activity;
    }

    /**
     * instanceof is false for null, so null and non-GIF drawables are set as received.
     */
    @Override public void q(Drawable resource) {
        if (resource != null && resource instanceof GifDrawable) {
            ((GifDrawable) resource).n(0);
        }
        e.setImageDrawable(resource);
    }
}
