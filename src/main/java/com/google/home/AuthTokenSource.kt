package com.google.home

import android.accounts.Account

/**
 * Specifies the source of authentication tokens for the Home API.
 *
 * Implementations can be used to source credentials from a user account or from custom
 * asynchronous logic.
 */
public sealed interface AuthTokenSource {
  /**
   * A source backed by a Google Account.
   *
   * @property account The Google Account instance from which to source OAuth 2.0 tokens.
   */
  public class AccountSource(public val account: Account): AuthTokenSource

  /**
   * A source that fetches tokens with a custom function. Two sources are equal when their keys
   * are equal.
   *
   * @property key The key identifying this source.
   * @property fetcher The function to fetch the token.
   */
  public class KeyedTokenFetcher(public val key : String, public val fetcher: suspend () -> String): AuthTokenSource {
    /**
     * Equality ignores fetcher, so sources with the same key but different functions compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is KeyedTokenFetcher) {
        return false
      }
      return key == other.key
    }

    /**
     * Hashes only key, matching equals, so equal sources share a hash code in sets and maps.
     */
    override fun hashCode(): Int = key.hashCode()
  }
}
