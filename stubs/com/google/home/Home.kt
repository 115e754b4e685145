// Stand-in for the Google Home APIs' entry class (com.google.home, which no registry serves):
// only the states of its account token fetch, which the app's Google Home code reads.
package com.google.home

class Home {
    object Auth {
        enum class TokenFetchState { TOKEN_FETCH_SUCCESSFUL, TOKEN_FETCH_UNSUCCESSFUL }
    }
}
