/*
 * Lists the additional icon types, with FACE as the only value.
 */
package com.tallevo.network.model

enum class AdditionalIconTypes {
    FACE
}
