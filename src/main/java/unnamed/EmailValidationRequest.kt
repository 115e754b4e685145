package unnamed

import com.squareup.moshi.Json

/**
 * The body of POST validation/email (LunaApiService.submitEmailValidation, sent by
 * AugustAPIClient.submitVerificationCode with the e-mail address to verify). Its keys follow
 * the sister route validation/phone (requestSmsVerification's map: "value", "smsHashString");
 * no file gives the key of the client description, so it is the property name.
 */
data class EmailValidationRequest(
    @Json(name = "value")
    val value: String,
    @Json(name = "smsHashString")
    val smsHashString: String,
    @Json(name = "clientInfo")
    val clientInfo: String,
)
