/*
 * Describes a function: its receivers, value, type and context parameters, return type, overridden
 * descriptors and original, plus typed user data looked up by key.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FunctionDescriptor2 extends mv4, rv4, bsg<FunctionDescriptor2> {

    m7e getExtensionReceiverParameter();

    m7e getDispatchReceiverParameter();

    boolean hasStableParameterNames();

    uw9 getReturnType();

    @NotNull
    List<l7i> getValueParameters();

    @NotNull
    List<sih> getTypeParameters();

    @NotNull
    List<m7e> getContextReceiverParameters();

    @NotNull
    Collection<? extends FunctionDescriptor2> getOverriddenDescriptors();

    @NotNull
    FunctionDescriptor2 getOriginal();

    <V> V getUserData(Key2<V> key);

    /**
     * The type parameter V ties each key to the type getUserData returns for it.
     */
    interface Key2<V> {
    }

}
