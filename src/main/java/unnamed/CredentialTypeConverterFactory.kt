/*
 * Supplies Retrofit string converters: Credential.Type values get a dedicated converter, other
 * enums go through Gson, and any other type gets null, which lets Retrofit try its other
 * factories.
 */
package unnamed

import com.tallevo.model.credentials.Credential
import java.lang.reflect.Type

/**
 * A custom [Converter.Factory] that'll convert credential types back to their strings
 */
class CredentialTypeConverterFactory private constructor() : Converter.Factory() {

    override fun e(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, String>? {
        val rawType = TypeToken.get(type).rawType
        return when {
            // This check comes before the enum branch, so a Credential.Type that is also an enum
            // uses the dedicated converter.
            Credential.Type::class.java.isAssignableFrom(rawType) -> credentialConverter
            Enum::class.java.isAssignableFrom(rawType) -> EnumNameConverter
            else -> null
        }
    }

    private val credentialConverter = Credential.Type.TypeConverter2()

    companion object {
        fun create() = CredentialTypeConverterFactory()
    }

    private object EnumNameConverter : Converter<Any, String> {
        override fun convert(src: Any): String {
            return GsonHolder.gson.B(src).asString
        }
    }
}
