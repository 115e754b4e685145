package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Maybe
import io.reactivex.subjects.MaybeSubject

/**
 * Asks for runtime permissions and answers with a Maybe<Boolean>: true once all are granted.
 * Permissions already held give true at once. For a permission the user has refused before, the
 * caller's confirmation (the answer of its own dialog) decides whether the system prompt is shown
 * again; when the caller declines there, or the system refuses for good, the caller's onDenied
 * runs (its dialog offers the app settings) and the answer is false.
 */
class DownloadController(
    private val context: Context,
    private val confirmation: Maybe<Boolean>,
    private val onDenied: Runnable,
) {

    fun request(vararg permissions: String): Maybe<Boolean> = Maybe.defer {
        if (permissions.all { hasPermission(context, it) }) {
            return@defer Maybe.just(true)
        }
        val activity = context as FragmentActivity
        val askedBefore = permissions.any { activity.shouldShowRequestPermissionRationale(it) }
        val confirmed = if (askedBefore) confirmation else Maybe.just(true)
        confirmed.flatMap { ok ->
            if (ok) {
                RequestFragment.request(activity, permissions).doOnSuccess { granted ->
                    // Refused with no rationale left to show: the system will not ask again.
                    if (!granted && permissions.none { activity.shouldShowRequestPermissionRationale(it) }) {
                        onDenied.run()
                    }
                }
            } else {
                onDenied.run()
                Maybe.just(false)
            }
        }
    }

    /** A view-less fragment that shows the system prompt and hands on its result once. */
    class RequestFragment : Fragment() {
        val result: MaybeSubject<Boolean> = MaybeSubject.create()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null) {
                requestPermissions(requireArguments().getStringArray(PERMISSIONS)!!, REQUEST_CODE)
            }
        }

        @Deprecated("Fragment result API of the platform prompt")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            result.onSuccess(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            private const val PERMISSIONS = "permissions"
            private const val REQUEST_CODE = 42

            fun request(activity: FragmentActivity, permissions: Array<out String>): Maybe<Boolean> {
                val fragment = RequestFragment()
                fragment.arguments = Bundle().apply { putStringArray(PERMISSIONS, arrayOf(*permissions)) }
                activity.supportFragmentManager.beginTransaction().add(fragment, PERMISSIONS).commitNow()
                return fragment.result
            }
        }
    }

    companion object {
        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
