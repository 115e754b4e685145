package com.bradalia.luna.ui.setup.lock.handing.model

/**
 * The buttons of the lock handing screens.
 */
enum class HandingButtonClickType {
    CONTINUE,
    TRY_AGAIN,
    SKIP_FOR_NOW,
    GET_HELP
}
