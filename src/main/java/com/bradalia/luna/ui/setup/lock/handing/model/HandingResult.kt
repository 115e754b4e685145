/*
 * Three outcome values; @Keep stops shrinking tools from removing or renaming them.
 */
package com.bradalia.luna.ui.setup.lock.handing.model

import androidx.annotation.Keep

@Keep
enum class HandingResult {
    SUCCESSFUL,
    RETRY,
    SKIP
}
