/*
 * Handles errors from a view model on behalf of a fragment. The error's kind decides the log
 * level, which toast text is shown over the fragment's activity, and whether the supplied exit
 * callback runs.
 */
package unnamed

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bradalia.luna.utils.viewmodel.ViewModelException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class ViewModelErrorHandler(
    public val mFragment: Fragment,
    public val mExitHandler: () -> Unit
) {

    public fun handleError(error: Throwable) {
        // Only initialization failures and errors that are not ViewModelException call the exit
        // handler, while event and not-implemented errors only log and show a toast.
        if (error is ViewModelException) {
            when(error.operationType) {
                NotificationKind.INITIALIZATION -> {
                    LOGGER.error(error.message, error)
                    // requireActivity throws if the fragment is not attached, so this must run
                    // while the fragment is attached.
                    Toast.makeText(mFragment.requireActivity(), 2132019725, 0).show()
                    mExitHandler.invoke()
                }
                NotificationKind.EVENT -> {
                    LOGGER.warn(error.message, error)
                    Toast.makeText(mFragment.requireActivity(), 2132019360, 0).show()
                }
                NotificationKind.NOT_IMPLEMENTED -> {
                    LOGGER.warn(error.message, error)
                    Toast.makeText(mFragment.requireActivity(), 2132020291, 0).show()
                }
            }
        } else {
            LOGGER.error("Error from View Model not handled. Exiting.", error)
            Toast.makeText(mFragment.requireActivity(), 2132019360, 0).show()
            mExitHandler.invoke()
        }
    }

    public companion object {

        private val LOGGER: Logger = LoggerFactory.getLogger(ViewModelErrorHandler::class.java.simpleName)
    }
}
