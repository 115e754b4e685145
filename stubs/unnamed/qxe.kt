// Stand-in for the RxActivityResult library (no registry serves it), under the name the app's code calls it by.
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Stand-in for the RxActivityResult library (no registry serves it): starts an intent for a result
 * from an activity ([a]) or a fragment ([b]) and emits the result once, then completes. A headless
 * fragment added to the caller's fragment manager starts the intent and receives the result.
 */
object qxe {

    @JvmStatic
    fun <T : Activity> a(activity: T): Builder<T> =
        Builder(activity, (activity as FragmentActivity).supportFragmentManager)

    @JvmStatic
    fun <T : Fragment> b(fragment: T): Builder<T> = Builder(fragment, fragment.childFragmentManager)

    /** The library's Application hook (register). This stand-in starts each intent through a headless fragment of the caller ([a]/[b]), so it tracks no activities and has nothing to register. */
    @JvmStatic
    fun c(application: Application) {}

    class Builder<T : Any>(private val target: T, private val fragmentManager: FragmentManager) {

        /** Starts [intent] for a result; emits the [Result] when the started screen finishes. */
        fun e(intent: Intent): Observable<Result<T>> = Observable.create<Result<T>> { emitter ->
            val holder = ResultHolder()
            holder.intent = intent
            holder.onResult = { resultCode, data ->
                emitter.onNext(Result(target, resultCode, data))
                emitter.onComplete()
            }
            fragmentManager.beginTransaction().add(holder, null).commitNow()
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /** The outcome of a started intent: [a] its data, [b] its result code, [c] the caller. */
    class Result<T>(private val target: T, private val resultCode: Int, private val data: Intent?) {
        fun a(): Intent? = data
        fun b(): Int = resultCode
        fun c(): T = target
    }

    class ResultHolder : Fragment() {
        var intent: Intent? = null
        var onResult: ((Int, Intent?) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            intent?.let { startActivityForResult(it, REQUEST_CODE) }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_CODE) return
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke(resultCode, data)
        }

        private companion object {
            const val REQUEST_CODE = 0x5e7
        }
    }
}
