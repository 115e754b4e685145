/*
 * Defines an IllegalStateException that carries a numeric errorCode. Its companion turns that code
 * into a shown dialog with a title, a message and one button that closes the activity.
 */
package com.bradalia.luna.system.credential.entrycode

import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog

class EntryCodeSyncException(message: String?, val errorCode: Int) : IllegalStateException(message) {

    companion object {

        @JvmStatic
        fun showDialog(activity: FragmentActivity, throwable: EntryCodeSyncException): MaterialDialog {
            val errorCode = throwable.errorCode
            // string resource ids
            var title = 2132019103
            val content: Int
            // Codes 0 to 3 each pick their own message. Code 3 also replaces the default title.
            // Any other code passes 0 as the content id.
            when (errorCode) {
                0 -> {
                    content = 2132019101
                }
                1 -> {
                    content = 2132019102
                }
                2 -> {
                    content = 2132019105
                }
                3 -> {
                    content = 2132019100
                    title = 2132019104
                }
                else -> {
                    content = 0
                }
            }
            // The dialog is shown at once and also returned. Pressing the positive button finishes
            // the activity with its exit transition.
            return MaterialDialog.Builder(activity)
                    .title(title)
                    .content(content)
                    .positiveText(2132017559)
                    .onPositive { _, _ -> activity.supportFinishAfterTransition() }.show()
        }
    }

    private val serialVersionUID = 7703850956916646745L

}
