/*
 * Lists whether no banner is shown or one reports failure or success.
 */
package com.bradalia.luna.windowactuators.model

enum class BannerState {
    NO_BANNER,

    BANNER_FAILURE,

    BANNER_SUCCESS
}
