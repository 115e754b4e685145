/*
 * Extension properties return the java.lang.reflect counterpart of a reflection object; a null
 * link in the lookup chain or a result of the wrong kind gives null, while javaType's cast to oj9
 * throws for any other ij9.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KProperty

val <T: Any> hh9<T>.javaConstructor: Constructor<T>?
@JvmName("getJavaConstructor") get() = (c5i.b(this)?.Q()?.f() as? Constructor<T>)

val hh9<*>.javaMethod: Method?
@JvmName("getJavaMethod") get() = c5i.b(this)?.Q()?.f() as? Method

val KProperty<*>.javaField: Field?
@JvmName("getJavaField") get() = c5i.d(this)?.h0()

fun rh9<*>.getJavaSetter(): Method? = setter.javaMethod

fun KProperty<*>.getJavaGetter(): Method? = getter.javaMethod

val ij9.javaType: Type
@JvmName("getJavaType") get() = (this as oj9).h() ?: blh.f(this)
