package unnamed;

import android.view.View;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The list item that dismissed a list dialog (LegacyDialogBuilder.dismissals()): MaterialDialog's
 * list selection, position counted from 0.
 */
public final class DismissEvent {
    public final MaterialDialog dialog;
    @Nullable
    public final View itemView;
    public final int position;
    @Nullable
    public final CharSequence text;

    public DismissEvent(MaterialDialog dialog, @Nullable View itemView, int position, @Nullable CharSequence text) {
        this.dialog = dialog;
        this.itemView = itemView;
        this.position = position;
        this.text = text;
    }
}
