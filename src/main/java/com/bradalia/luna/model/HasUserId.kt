package com.bradalia.luna.model

import com.tallevo.foundation.model.UserId

/** A result that names the user it was produced for. */
interface HasUserId {
    val userId: UserId
}
