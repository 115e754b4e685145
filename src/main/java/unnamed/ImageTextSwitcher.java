/*
 * Fills a ViewSwitcher and a TextSwitcher, plus optional title and subtitle views, through chained
 * setters that each return this same instance; showNext then flips both switchers together. Title
 * and subtitle views are given either directly or as RippleFrameLayout containers, whose child
 * views are fetched again on each setTitle or setSubtitle call. Remote images go through Glide,
 * either straight into the image view or as a bitmap padded to a square and placed into one layer
 * of a layer drawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Wrapper class to simplify loading images, titles, and subtitles into switchers
 */
public class ImageTextSwitcher {

    public ImageView imageView;

    public ViewSwitcher imageSwitcher;

    public TextView textView;

    public TextSwitcher textSwitcher;

    public TextView primaryText;

    public TextView secondaryText;

    public RippleFrameLayout primaryContainer;

    public RippleFrameLayout secondaryContainer;

    public ImageTextSwitcher(ViewSwitcher imageSwitcher, TextSwitcher textSwitcher) {
        this(imageSwitcher, textSwitcher, null);
    }

    public ImageTextSwitcher(ViewSwitcher imageSwitcher, TextSwitcher textSwitcher, @Nullable TextView primaryText) {
        this(imageSwitcher, textSwitcher, primaryText, null);
    }

    public ImageTextSwitcher(ViewSwitcher imageSwitcher, TextSwitcher textSwitcher, @Nullable TextView primaryText,
            @Nullable TextView secondaryText) {
        // getNextView returns the child that the next showNext will bring in, so content set
        // through this wrapper is staged before the switch.
        this.imageView = (ImageView) imageSwitcher.getNextView();
        this.imageSwitcher = imageSwitcher;
        this.textView = (TextView) textSwitcher.getNextView();
        this.textSwitcher = textSwitcher;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * Here primaryText and secondaryText stay null until setTitle or setSubtitle reads them from
     * the containers, so setBackground and setTextColor need setSubtitle to run first.
     */
    public ImageTextSwitcher(ViewSwitcher imageSwitcher, TextSwitcher textSwitcher, @Nullable RippleFrameLayout primaryContainer,
            @Nullable RippleFrameLayout secondaryContainer) {
        this.imageView = (ImageView) imageSwitcher.getNextView();
        this.imageSwitcher = imageSwitcher;
        this.textView = (TextView) textSwitcher.getNextView();
        this.textSwitcher = textSwitcher;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
    }

    /**
     * Flips both switchers once more and then drops every reference, so any further call on this
     * instance throws a NullPointerException; build a new wrapper for the next use.
     */
    public void reset() {
        imageSwitcher.showNext();
        textSwitcher.showNext();

        imageView = null;
        imageSwitcher = null;
        textView = null;
        textSwitcher = null;
        primaryText = null;
        secondaryText = null;
        primaryContainer = null;
        secondaryContainer = null;
    }

    public void showNext() {
        imageSwitcher.showNext();
        textSwitcher.showNext();
    }

    /**
     * Uses getText rather than getString, so styled spans in the string resource are kept.
     */
    @CheckResult
    public ImageTextSwitcher setTextResource(@StringRes int resId) {
        return setText(textView.getContext().getText(resId));
    }

    @CheckResult
    public ImageTextSwitcher setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    @CheckResult
    public ImageTextSwitcher setTextString(String text) {
        textView.setText(text);
        return this;
    }

    @CheckResult
    public ImageTextSwitcher setImageResource(@DrawableRes int resId) {
        return setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), resId));
    }

    /**
     * Shows baseDrawable at once and swaps in the downloaded bitmap when Glide delivers it; a
     * failed load leaves the base drawable in place, and clearing the request shows
     * fallBackResourceId instead.
     */
    @CheckResult
    public ImageTextSwitcher loadLayeredImage(@DrawableRes int baseDrawable, String url, int layerId,
        @DrawableRes int fallBackResourceId) {
        CustomViewTarget<ImageView, Bitmap> target = new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), fallBackResourceId));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A fresh drawable is fetched from the resource on each delivery; the cast needs
                // baseDrawable to be a layer-list, and layerId must name one of its layers or
                // setDrawableByLayerId changes nothing.
                LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(imageView.getContext(), baseDrawable);
                layerDrawable.setDrawableByLayerId(layerId, new BitmapDrawable(imageView.getResources(), toSquareBitmap(resource)));
                imageView.setImageDrawable(layerDrawable);
            }
        };

        setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), baseDrawable));
        Glide.with(imageView)
                .asBitmap()
                .load(url)
                .into(target);

        return this;
    }

    // pad image to square so that we don't skew aspect ratio if forced into square
    public static Bitmap toSquareBitmap(Bitmap bitmap) {
        return padToSquare(bitmap);
    }

    /**
     * Example: a 200x100 bitmap gives a 200x200 ARGB_8888 bitmap with the original drawn at (0,
     * 50); for 101x100 the y offset is 1 / 2 = 0 in integer division, so the spare row falls at
     * the bottom. A new bitmap is returned on every call.
     */
    public static Bitmap padToSquare(Bitmap originalImage) {
        // create a square canvas the size of the larger dimension
        int newDimensions = Math.max(originalImage.getWidth(), originalImage.getHeight());
        Bitmap squareBitmap = Bitmap.createBitmap(newDimensions, newDimensions, Bitmap.Config.ARGB_8888);

        // center the original bitmap into the canvas
        Canvas canvas = new Canvas(squareBitmap);
        canvas.drawBitmap(originalImage,
                (newDimensions - originalImage.getWidth()) / 2,
                (newDimensions - originalImage.getHeight()) / 2,
                null);

        return squareBitmap;
    }

    @CheckResult
    public ImageTextSwitcher setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * Glide decodes into imageView directly here, with no padding or layering.
     */
    @CheckResult
    public ImageTextSwitcher loadImage(String url) {
        com.bumptech.glide.Glide.with(imageView)
                .asDrawable()
                .load(url)
                .into(imageView);

        return this;
    }

    @CheckResult
    public ImageTextSwitcher setSubtitleResource(@StringRes int resId) {
        // One of secondaryText or secondaryContainer must be set, because the context is taken
        // from whichever is non-null, the text view first.
        return setSubtitle((secondaryText != null ? secondaryText : secondaryContainer).getContext().getString(resId));
    }

    @CheckResult
    public ImageTextSwitcher setSubtitle(@Nullable String value) {
        // With a container, secondaryText is re-read from its child view on every call, and a
        // missing child makes the call change nothing.
        if (secondaryContainer != null) {
            secondaryText = (TextView) secondaryContainer.getChildView();
            if (secondaryText == null) {
                return this;
            }
        }

        // Null hides only the text view with GONE; the container's visibility is left as it was.
        if (value == null) {
            secondaryText.setVisibility(View.GONE);
        } else {
            secondaryText.setText(value);
            secondaryText.setVisibility(View.VISIBLE);
            // Alpha is forced back to 1 so a text view left partly transparent becomes fully
            // visible again.
            secondaryText.setAlpha(1f);
            if (secondaryContainer != null) {
                secondaryContainer.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Acts on secondaryText only, which must already be set by the constructor or by setSubtitle.
     */
    @CheckResult
    public ImageTextSwitcher setBackground(Drawable background) {
        secondaryText.setBackground(background);
        return this;
    }

    @CheckResult
    public ImageTextSwitcher setTextColor( @ColorInt int color) {
        secondaryText.setTextColor(color);
        return this;
    }

    @CheckResult
    public ImageTextSwitcher setTitleResource(@StringRes int resId) {
        // Same context lookup as setSubtitleResource, using primaryText first and primaryContainer
        // otherwise.
        return setTitle((primaryText != null ? primaryText : primaryContainer).getContext().getString(resId));
    }

    @CheckResult
    public ImageTextSwitcher setTitle(@Nullable String titleValue) {
        // Mirrors setSubtitle: primaryText is refreshed from the container's child, null hides the
        // text, and a non-null title shows text and container at full alpha.
        if (primaryContainer != null) {
            primaryText = (TextView) primaryContainer.getChildView();
            if (primaryText == null) {
                return this;
            }
        }

        if (titleValue == null) {
            primaryText.setVisibility(View.GONE);
        } else {
            primaryText.setText(titleValue);
            primaryText.setVisibility(View.VISIBLE);
            primaryText.setAlpha(1f);
            if (primaryContainer !=null) {
                primaryContainer.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
}
