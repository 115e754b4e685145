/*
 * Shares one stream that watches the cloud session, cloud data state and OAuth session traits for
 * the home's current account and answers each session with a fresh OAuth token. The account from
 * homeManager.flow() goes through filterNotNullFlow and then dataSource.observe with the three
 * trait filters. Each resulting session is handed to tokenRefresh.refresh, which gets its
 * envelopes from buildUpdateTokenTraits. The chain is started once in the home manager's scope and
 * replays its latest value.
 */
package unnamed

/**
 * Observes the cloud session, cloud data state and OAuth session traits of a home and shares the
 * result as [stateFlow].
 */
class CloudSessionManager(
    homeManager: HomeManagerImpl2,
    tokenRefresh: TokenRefresher,
    val enabled: Boolean
) {
  private val cloudSessionTrait = FilterQuery(traits = listOf(TraitId("home.internal.traits.CloudSessionTrait")))
  private val dataStateTrait = FilterQuery(traits = listOf(TraitId("home.internal.traits.CloudDataStateTrait")))
  private val oAuthSessionTrait = FilterQuery(traits = listOf(TraitId("home.internal.traits.OAuthSessionTrait")))

  private val dataSource =
      SubscriptionTracker("Data", homeManager.dataSource())

  private val flow = run {
    // When enabled is false every account is mapped to null, and filterNotNullFlow then drops it
    // before dataSource.observe.
    val sourceFlow = combineFlow(homeManager.flow()) { account -> if (enabled) account else null }
    // catchFlow gets an empty handler; shareIn launches the chain with replay 1 and an expiration
    // of 0 milliseconds.
    catchFlow(
        switchMapFlow(
            distinctFlow(
                switchMapFlow(filterNotNullFlow(sourceFlow)) { account ->
                  dataSource.observe(account, listOf(cloudSessionTrait, dataStateTrait, oAuthSessionTrait))
                })) { session ->
          // Sends a fresh OAuth token to the session's recipient
          tokenRefresh.refresh(homeManager, session) { recipientId, token ->
            buildUpdateTokenTraits(recipientId, token)
          }
        }) { }
        .shareIn(homeManager.scopeProvider().scope())
  }

  /**
   * stateFlow is the same shared flow object, so all collectors share one upstream chain.
   */
  val stateFlow = flow

  private fun buildUpdateTokenTraits(
      targetRecipientId: String,
      token: String
  ): List<ObjectEnvelope> {
    // The token is put into an OAuthUpdateToken message and serialized; the bytes are
    // Base64-encoded for the payload's data field.
    val updateToken = OAuthUpdateToken.newBuilder().apply { setValue(token) }.build().toByteArray()

    // Returns exactly one envelope addressed to targetRecipientId; the two nulls fill the
    // remaining positional parameters of TraitElementPayload.
    return listOf(
        ObjectEnvelope(
            destination = targetRecipientId,
            traitElement =
            TraitElementPayload(
                id = "home.internal.traits.OAuthSessionTrait.UpdateToken",
                typeUrl = "type.googleapis.com/home.internal.traits.OAuthSessionTrait.UpdateToken",
                data = Base64Codec.encodeBase64(updateToken),
                null,
                null,
            ),
            wipeStateOnInitialize = false,
        )
    )
  }
}
