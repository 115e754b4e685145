/*
 * Lists every state a partner setup screen can be in as a closed set: one holding content and
 * visibility flags to render, plain objects for data-free phases, and data classes carrying a
 * link, store wrapper, cancel details or error text.
 */
package com.bradalia.luna.ui.setup.augustAccessV2

import unnamed.AccountActionType
import unnamed.AppUnlinkMode
import unnamed.GooglePlayUriWrapper

sealed class PartnerSetupState {
  /**
   * Each nullable text has its own visibility flag, so a section can be hidden whether or not its
   * text is set.
   */
  data class PartnerViewState(
    val partnerName: CharSequence?,
    val heroImageUrl: CharSequence?,
    val heroContentDescription: CharSequence?,
    val heroImageVisibility: Boolean,
    val partnerDescription: CharSequence?,
    val partnerDescriptionVisibility: Boolean,
    val jointDescription: CharSequence?,
    val jointDescriptionVisibility: Boolean,
    val learnMoreVisibility: Boolean,
    val singleActionType: AccountActionType,
    val negativeActionType: AppUnlinkMode
  ): PartnerSetupState()
  /**
   * Singletons with no data, so each compares equal only to itself.
   */
  object Idle: PartnerSetupState()
  object Loading: PartnerSetupState()
  object Success: PartnerSetupState()
  object Closed: PartnerSetupState()
  data class Canceled(
    val partnerTitle: String,
    val verifiedToCancelByUser: Boolean
  ): PartnerSetupState()
  data class OpenApplication(val googlePlayUriWrapper: GooglePlayUriWrapper): PartnerSetupState()
  data class Follow(val url: String): PartnerSetupState()
  data class AppLinks(val url: String): PartnerSetupState()
  data class CannotSetupWithPartner(
    val errorTitle: String,
    val errorMessage: String
  ): PartnerSetupState()
}
