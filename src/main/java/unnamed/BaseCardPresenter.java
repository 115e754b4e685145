package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Map;

/**
 * Base for card views. Subclasses supply the root, image and container views and an optional
 * layout listener. By default a card is not dismissible and has no click listener.
 */
public abstract class BaseCardPresenter {
    public final CardContent content;
    public final LayoutInflater layoutInflater;
    public final CardCallbacks callbacks;

    public BaseCardPresenter(CardContent content,
                             LayoutInflater layoutInflater,
                             CardCallbacks callbacks) {
        this.content = content;
        this.layoutInflater = layoutInflater;
        this.callbacks = callbacks;
    }

    /**
     * Set the Button Background Color
     */
    public static void setButtonBackgroundColor(Button button, String backgroundColor) {
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown color string. That
            // is logged and the button keeps its old background.
            Drawable buttonBackground = DrawableCompat.wrap(button.getBackground());
            DrawableCompat.setTint(buttonBackground, Color.parseColor(backgroundColor));
            button.setBackground(buttonBackground);
        } catch (final IllegalArgumentException e) {
            Logging.logError("Error parsing background color: " + e.toString());
        }
    }

    /**
     * Subclasses override this to allow dismissal.
     */
    public boolean isDismissible() {
        return false;
    }

    @NonNull
    public CardContent getContent() {
        return content;
    }

    @NonNull
    abstract public View getRootView();

    @NonNull
    abstract public ImageView getImageView();

    @NonNull
    abstract public ViewGroup getContainer();

    @Nullable
    abstract public ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(Map<CardAction, View.OnClickListener> actions, View.OnClickListener defaultClickListener);

    /**
     * Null means no card-level click handler unless a subclass provides one.
     */
    @Nullable
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    /**
     * Set the Button Listener and click handling
     */
    public void setButtonClickListener(@Nullable Button button, View.OnClickListener onClickListener) {
        // A null button is ignored, so optional buttons need no check by callers.
        if (button != null) {
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Set the background color of a given view
     *
     * @param view The view that the background color will be applied
     * @param color The background color string
     */
    public void setViewBackgroundColor(@Nullable View view, @Nullable String color) {
        // A null view or a null or empty color leaves the background unchanged and skips parsing.
        if (view == null || TextUtils.isEmpty(color)) {
            return;
        }

        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (final IllegalArgumentException e) {
            // Bad color strings are logged along with their value and do not propagate.
            Logging.logError("Error parsing background color: " + e.toString() + " color: " + color);
        }

    }

    /**
     * Bind a Model to a given button View
     *
     * @param button The View which the model should apply the properties
     * @param btn The model to bind the button view
     */
    public static void bindButton(Button button,
                                  CardModel btn) {
        String buttonTextColor = btn.getLabel().getTextColor();
        setButtonBackgroundColor(button, btn.getBackgroundColor());
        button.setText(btn.getLabel().getText());
        // The text color is parsed without a catch. An invalid value throws
        // IllegalArgumentException here, after the background and text are already set.
        button.setTextColor(Color.parseColor(buttonTextColor));
    }
}
