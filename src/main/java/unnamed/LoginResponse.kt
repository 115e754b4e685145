/*
 * Holds a login reply mapped from JSON by Gson through SerializedName and gives it value equality
 * by hand; all fields are private except expTime. equals, hashCode and toString each visit the
 * same nineteen fields in the same order. The email and phone arrays are compared, hashed and
 * printed by content rather than by reference.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class LoginResponse(
  @SerializedName("installId")
  private val installId: String,
  @SerializedName("applicationId")
  private val applicationId: String,
  @SerializedName("userId")
  private val userId: String,
  @SerializedName("vInstallId")
  private val vInstallId: Boolean,
  @SerializedName("vPassword")
  private val vPassword: Boolean,
  @SerializedName("vEmail")
  private val vEmail: Boolean,
  @SerializedName("vPhone")
  private val vPhone: Boolean,
  @SerializedName("hasInstallId")
  private val hasInstallId: Boolean,
  @SerializedName("hasPassword")
  private val hasPassword: Boolean,
  @SerializedName("hasEmail")
  private val hasEmail: Boolean,
  @SerializedName("hasPhone")
  private val hasPhone: Boolean,
  @SerializedName("isLockedOut")
  private val isLockedOut: Boolean,
  @SerializedName("email")
  private val email: Array<String>,
  @SerializedName("phone")
  private val phone: Array<String>,
  @SerializedName("expiresAt")
  private val expiresAt: String,
  @SerializedName("LastName")
  private val lastName: String,
  @SerializedName("FirstName")
  private val firstName: String,
  @SerializedName("accessToken")
  private val accessToken: String,
  @SerializedName("exp")
  val expTime: String
) {
  override fun equals(other: Any?): Boolean {
    // Identity short-circuits; null or any object that is not a LoginResponse is unequal.
    if (this === other) return true
    if (other !is LoginResponse) return false
    val that = other

    // Every field must match. Strings and Booleans compare by value, and Arrays.equals makes two
    // distinct arrays holding the same strings in the same order equal.
    return installId == that.installId &&
            applicationId == that.applicationId &&
            userId == that.userId &&
            vInstallId == that.vInstallId &&
            vPassword == that.vPassword &&
            vEmail == that.vEmail &&
            vPhone == that.vPhone &&
            hasInstallId == that.hasInstallId &&
            hasPassword == that.hasPassword &&
            hasEmail == that.hasEmail &&
            hasPhone == that.hasPhone &&
            isLockedOut == that.isLockedOut &&
            Arrays.equals(email, that.email) &&
            Arrays.equals(phone, that.phone) &&
            expiresAt == that.expiresAt &&
            lastName == that.lastName &&
            firstName == that.firstName &&
            accessToken == that.accessToken &&
            expTime == that.expTime
  }

  override fun hashCode(): Int {
    // Folds each field in with the usual 31 multiplier, seeded with installId's hash, in the same
    // order equals checks them, so equal objects hash equally. With only two fields a and b the
    // result would be 31 * a.hashCode() + b.hashCode(). Overflow wraps silently in Int arithmetic.
    var result = installId.hashCode()
    result = 31 * result + applicationId.hashCode()
    result = 31 * result + userId.hashCode()
    // A Boolean hashes to the JVM's fixed values, 1231 for true and 1237 for false.
    result = 31 * result + vInstallId.hashCode()
    result = 31 * result + vPassword.hashCode()
    result = 31 * result + vEmail.hashCode()
    result = 31 * result + vPhone.hashCode()
    result = 31 * result + hasInstallId.hashCode()
    result = 31 * result + hasPassword.hashCode()
    result = 31 * result + hasEmail.hashCode()
    result = 31 * result + hasPhone.hashCode()
    result = 31 * result + isLockedOut.hashCode()
    // Arrays.hashCode hashes by content to match Arrays.equals above; an array's own hashCode is
    // identity-based and would break the equals/hashCode contract.
    result = 31 * result + Arrays.hashCode(email)
    result = 31 * result + Arrays.hashCode(phone)
    result = 31 * result + expiresAt.hashCode()
    result = 31 * result + lastName.hashCode()
    result = 31 * result + firstName.hashCode()
    result = 31 * result + accessToken.hashCode()
    result = 31 * result + expTime.hashCode()
    return result
  }

  override fun toString(): String {
    // contentToString prints the elements, such as [a, b], instead of the array's type and
    // identity hash.
    return "LoginResponse(installId=$installId, applicationId=$applicationId, userId=$userId, vInstallId=$vInstallId, vPassword=$vPassword, vEmail=$vEmail, vPhone=$vPhone, hasInstallId=$hasInstallId, hasPassword=$hasPassword, hasEmail=$hasEmail, hasPhone=$hasPhone, isLockedOut=$isLockedOut, email=${email.contentToString()}, phone=${phone.contentToString()}, expiresAt=$expiresAt, lastName=$lastName, firstName=$firstName, accessToken=$accessToken, expTime=$expTime)"
  }
}
