/*
 * Lists two algorithms with their names; deserialization also accepts lowercase spellings.
 */
package unnamed

enum class CryptoAlgorithm(
    val algorithmName: String,
) {
    @SerializedName(value = "AES", alternate = ["aes"])
    AES("AES"),

    @SerializedName(value = "RSA", alternate = ["rsa"])
    RSA("RSA")
}
