package com.bradalia.luna.windowactuators.model.setup

import unnamed.ApiFieldName

/**
 * Only two roles exist here; a null userType in WASystemData is neither.
 */
enum class WaSystemUserType {
    @ApiFieldName("superuser")
    SUPER_USER,

    @ApiFieldName("user")
    USER
}
