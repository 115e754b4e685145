/*
 * Builds a row made of a leading icon, a title and a trailing selection icon by inflating a layout
 * into this ConstraintLayout. The constructor reads styled attributes for the text, both icon
 * resources, both icon visibilities and the enabled flag, and applies them to the inflated
 * children, found by child index. The selected state shows or hides the trailing icon, the enabled
 * state is copied to the title, and loadImage replaces the leading icon with an image loaded by
 * Glide.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.R;
import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Text view with a leading icon and a selection icon
 */
public class CustomImageTextView extends ConstraintLayout {

    public ImageView selectedIcon;
    public TextView titleView;
    public ImageView leadingIcon;
    /**
     * Kept so loadImage can hand it to Glide.
     */
    public Context context;

    public CustomImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    /**
     * @param context context
     * @param attrs   attributeSet
     */
    public void applyAttributes(Context context, AttributeSet attrs) {
        // Values are read by index into the CustomImageTextView styleable array, so the indices
        // must follow that array's attribute order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomImageTextView, 0, 0);
        String text = array.getString(5);
        int leadingIconSrcId = array.getResourceId(4, R.drawable.ico_selected_24);
        int selectedIconSrcId = array.getResourceId(1, R.drawable.box_circle_selected);
        boolean enableShowLeadingIcon = array.getBoolean(3, true);
        boolean enableShowTrailingIcon = array.getBoolean(2, false);
        boolean enable = array.getBoolean(0, true);
        // All values were copied into locals above, so recycling before inflation loses nothing.
        array.recycle(); //recycles the TypedArray to be reused, call when finished with it

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views direct children, and the getChildAt calls
        // below depend on their order: 0 leading icon, 1 title, 2 selected icon.
        inflater.inflate(R.layout.image_text_view, this, true);

        titleView = (TextView) getChildAt(1);
        titleView.setText(text);
        // Must follow the titleView assignment, because the setEnabled override below writes to
        // titleView.
        this.setEnabled(enable);

        // leading icon, default
        leadingIcon = (ImageView) getChildAt(0); //get the image
        leadingIcon.setImageDrawable(ContextCompat.getDrawable(context, leadingIconSrcId));
        leadingIcon.setVisibility(enableShowLeadingIcon ? View.VISIBLE : View.GONE);

        // selected icon
        selectedIcon = (ImageView) getChildAt(2); //get the image
        selectedIcon.setImageDrawable(ContextCompat.getDrawable(context, selectedIconSrcId));
        // The trailing icon is hidden unless its attribute is true.
        selectedIcon.setVisibility(enableShowTrailingIcon ? View.VISIBLE : View.GONE);
    }

    public void loadImage(String url, @DrawableRes int placeholder) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions())
                .placeholder(placeholder)
                .into(leadingIcon);
        // Forces the leading icon visible even if its attribute hid it.
        leadingIcon.setVisibility(View.VISIBLE);
    }

    public String getText() {
        return titleView.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection shows or hides the trailing icon.
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The title follows the row's enabled state, so its text can change style when the row is
        // disabled.
        titleView.setEnabled(enabled);
    }


    public void setText(int resid) {
        titleView.setText(resid);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
