/*
 * Turns callable references into reflection objects. Every property and function factory resolves
 * the reference's owner through getKotlinOwner, then builds an implementation from the owner,
 * name, signature and, except in property2, the bound receiver. Classes and packages come from
 * ReflectionCache. Lambda rendering uses the reflected descriptor when available and otherwise
 * defers to the base class, and typeOf builds a type from a container and argument projections.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import kotlin.reflect.KTypeProjection;

public class KotlinReflectionFactoryImpl extends ReflectionFactoryBase {
  /**
   * Any owner that is not a DeclarationContainer falls back to the shared
   * LocalDeclarationContainer.
   */
  public static DeclarationContainer getKotlinOwner(CallableReference callable) {
    CallableOwner owner = callable.getOwner();
    if (owner instanceof DeclarationContainer) {
      return (DeclarationContainer) owner;
    }
    return LocalDeclarationContainer.INSTANCE;
  }

  @Override
  public ComposeCallback function(FunctionReference function) {
    return new FunctionCaller(getKotlinOwner(function), function.getName(),
        function.getSignature(), function.getBoundReceiver());
  }

  @Override
  public KClass getKotlinClass(Class jClass) {
    return ReflectionCache.getOrCreateClass(jClass);
  }

  /**
   * Packages are looked up by Java class alone.
   */
  @Override
  public CallableOwner getKotlinPackage(Class jClass, String signature) {
    return ReflectionCache.getOrCreatePackage(jClass);
  }

  @Override
  public MutableProperty property0(PropertyReference0 property) {
    return new StaticPropertyGetter<>(getKotlinOwner(property), property.getName(),
        property.getSignature(), property.getBoundReceiver());
  }

  @Override
  public PropertyAccessor mutableProperty0(MutablePropertyReference0 mutableProperty) {
    return new MutablePropertyImpl<>(getKotlinOwner(mutableProperty), mutableProperty.getName(),
        mutableProperty.getSignature(), mutableProperty.getBoundReceiver());
  }

  @Override
  public DelegatedProperty0 property1(PropertyReference1 mutableProperty) {
    return new StaticPropertySetter<>(getKotlinOwner(mutableProperty), mutableProperty.getName(),
        mutableProperty.getSignature(), mutableProperty.getBoundReceiver());
  }

  @Override
  public Property1 mutableProperty1(MutablePropertyReference1 mutableProperty) {
    return new InstancePropertySetter<>(getKotlinOwner(mutableProperty), mutableProperty.getName(),
        mutableProperty.getSignature(), mutableProperty.getBoundReceiver());
  }

  @Override
  public BiProperty property2(ReflectivePropertyRef property) {
    return new PropertyImpl<>(getKotlinOwner(property), property.getName(), property.getSignature());
  }

  /**
   * Two steps can fail: reflecting the lambda, and viewing the result as a FunctionCaller. A null
   * from either leads to the base class rendering.
   */
  @Override
  public String renderFunctionToString(ArityFunction lambda) {
    ComposeCallback function = LambdaReflection.reflect(lambda);
    if (function != null) {
      FunctionCaller reflectAPI = ReflectionUtil.asFunctionCaller(function);
      if (reflectAPI != null) {
        return ReflectionRenderer.INSTANCE.renderLambda(reflectAPI.getDescriptor());
      }
    }
    return super.renderFunctionToString(lambda);
  }

  /**
   * Shares the function rendering path, so lambdas print the same either way.
   */
  @Override
  public String renderLambdaToString(LambdaBase lambda) {
    return renderFunctionToString(lambda);
  }

  @Override
  public ReflectType typeOf(DeclarationDescriptor2 container, List<KTypeProjection> arguments,
      boolean isMarkedNullable) {
    // Containers that expose an owner class go through ReflectionCache.createType. Any other
    // container goes to ClassifierTypes.createType with an empty list as its last argument.
    if (container instanceof OwnerClassProvider) {
      return ReflectionCache.createType(((OwnerClassProvider) container).getOwnerClass(), arguments,
          isMarkedNullable);
    }
    return ClassifierTypes.createType(container, arguments, isMarkedNullable, Collections.EMPTY_LIST);
  }
}
