// Stand-in for an opt-in marker of the Google Home APIs (com.google.home, which no registry serves).
package com.google.home.annotation

@RequiresOptIn
annotation class HomeExperimentalGenericApi
