/*
 * Predicate: a string counts as present exactly when it is non-null.
 */
package com.google.home

internal fun isOAuthTokenPresent(it: String?): Boolean {
  return it != null
}
