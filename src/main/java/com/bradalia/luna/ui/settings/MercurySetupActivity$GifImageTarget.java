package com.bradalia.luna.ui.settings;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;


/**
 * Puts the loaded drawable into the image view, configuring it first when it is a GIF.
 */
public class MercurySetupActivity$GifImageTarget extends ImageViewTarget<Drawable> {
    public final MercurySetupActivity activity;

    public MercurySetupActivity$GifImageTarget(MercurySetupActivity activity, ImageView imageView) {

        super(imageView);
        this.activity = activity;
    }

    /**
     * instanceof is false for null, so null and non-GIF drawables are set as received.
     */
    @Override public void setResource(Drawable resource) {
        if (resource != null && resource instanceof GifDrawable) {
            ((GifDrawable) resource).setLoopCount(0);
        }
        view.setImageDrawable(resource);
    }
}
