/*
 * Two parcelable outcomes the troubleshooting activity returns: the flow was completed, or it was
 * closed.
 */
package com.bradalia.luna.ui.troubleshooting

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ConnectionTroubleshootResult : Parcelable {
    @Parcelize
    data object Finished : ConnectionTroubleshootResult()

    @Parcelize
    data object CloseFlow : ConnectionTroubleshootResult()
}
