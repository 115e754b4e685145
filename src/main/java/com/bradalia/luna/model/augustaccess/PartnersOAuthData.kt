package com.bradalia.luna.model.augustaccess

/** The address where the user signs in to a partner to link it (partner OAuth flow). */
data class PartnersOAuthData(
    val url: String
)
