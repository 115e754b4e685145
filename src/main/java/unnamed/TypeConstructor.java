/*
 * Interface that reports a type constructor's supertypes, nullability, built-ins, classifier
 * descriptor and parameters, and whose substitute takes a TypeRefiner and returns a
 * TypeConstructor.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TypeConstructor extends TypeConstructor2 {
    @NotNull
    Collection<TypeDescriptor2> getSupertypes();

    boolean isNullable();

    @NotNull
    KotlinBuiltIns getBuiltIns();

    ClassifierDescriptor getClassDescriptor();

    @NotNull
    List<ResolvedTypeParameter> getParameters();

    @NotNull
    TypeConstructor substitute(@NotNull TypeRefiner typeRefiner);
}
