/*
 * Shows a notice dialog with a title, a message and an OK button; it can be neither dismissed nor
 * cancelled, each method ignores its analytics key, and the OK button has no callback attached.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class NoticeDialogHandler extends BaseDialogHandler {

    @Override
    public boolean isDismissible(AnalyticsKey analyticsKey) {
        return false;
    }

    @Override
    public boolean isCancelable(AnalyticsKey analyticsKey) {
        return false;
    }

    @Override
    public void showDialog(FragmentActivity activity, AnalyticsKey dialogEvent) {
        new MaterialDialog.Builder(activity)
                .title(R.string.dialog_no_epl_title)
                .content(R.string.dialog_no_epl_message)
                .positiveText(R.string.ok)
                .show();
    }

}
