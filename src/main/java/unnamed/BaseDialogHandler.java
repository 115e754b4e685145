package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of a dialog shown for a promotion key ({@link AnalyticsKey}): each handler says whether its
 * dialog may be dismissed or cancelled and shows it (written from its one subclass,
 * NoticeDialogHandler).
 */
public abstract class BaseDialogHandler {

    public abstract boolean isDismissible(AnalyticsKey analyticsKey);

    public abstract boolean isCancelable(AnalyticsKey analyticsKey);

    public abstract void showDialog(FragmentActivity activity, AnalyticsKey dialogEvent);

}
