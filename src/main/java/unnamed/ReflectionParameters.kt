/*
 * Reads a reflected member's parameter names by calling getParameters and Parameter.getName
 * through reflection, and returns null when getParameters is absent on the member's class. Both
 * accessors are looked up once, from the first member seen, and kept in cachedAccessors under
 * double-checked locking.
 */
package unnamed

import java.lang.reflect.Member
import java.lang.reflect.Method

internal object ReflectionParameters {

  @JvmField
  var cachedAccessors: ParameterAccessors? = null

  fun loadAccessors(member: Member): ParameterAccessors {
    val memberClass: Class<out Member> = member.javaClass

    val getParametersMethod = try {
      memberClass.getMethod("getParameters")
    } catch (e: NoSuchMethodException) {
      // Both accessors null marks the API as missing, so getParameterNames returns null.
      return ParameterAccessors(null, null)
    }
    val parameterClass = w8e.j(memberClass)
      .loadClass("java.lang.reflect.Parameter")

    return ParameterAccessors(getParametersMethod, parameterClass.getMethod("getName"))
  }

  fun getParameterNames(member: Member): List<String>? {
    val accessors =
      cachedAccessors ?: synchronized(this) { cachedAccessors ?: loadAccessors(member).also { cachedAccessors = it } }

    val getParametersMethod = accessors.parametersMethod ?: return null
    val getNameMethod = accessors.nameMethod ?: return null

    val parameters = getParametersMethod.invoke(member) as Array<*>
    return parameters.map {
      getNameMethod.invoke(it) as String
    }
  }

  class ParameterAccessors(val parametersMethod: Method?, val nameMethod: Method?)
}
