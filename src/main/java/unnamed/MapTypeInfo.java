/*
 * Immutable description of a map-like type. On top of TypeBase it keeps a key type and a value
 * type, and the value type doubles as the content type. Most with-methods build a new instance
 * with one part replaced, but withContentType, withKeyType and withStaticTyping return this when
 * nothing would change. Handler checks, canonical names and signatures all reach into the key and
 * value types.
 */
package unnamed;

public class MapTypeInfo extends TypeBase {
   public final JavaType keyType;
   public final JavaType valueType;

   public MapTypeInfo(Class<?> rawType, TypeBindings bindings, JavaType superClass, JavaType[] superInterfaces, JavaType keyType, JavaType valueType, Object valueHandler, Object typeHandler, boolean asStatic) {
      // The hash handed to TypeBase is keyType.hashCode() ^ valueType.hashCode(), so a null key or
      // value type makes construction throw NullPointerException.
      super(rawType, bindings, superClass, superInterfaces, keyType.hashCode() ^ valueType.hashCode(), valueHandler, typeHandler, asStatic);
      this.keyType = keyType;
      this.valueType = valueType;
   }

   @Override
   public boolean F() {
      return true;
   }

   @Override
   public boolean L() {
      return true;
   }

   @Override
   public JavaType refine(Class<?> rawType, TypeBindings bindings, JavaType superClass, JavaType[] superInterfaces) {
      // Swaps the raw class, bindings and supertypes while keeping the key, value and all
      // handlers.
      return new MapTypeInfo(rawType, bindings, superClass, superInterfaces, this.keyType, this.valueType, this._valueHandler, this._typeHandler, this._asStatic);
   }

   @Override
   public JavaType withContentType(JavaType contentType) {
      JavaType result = this;
      // Compared by reference, not equals, so an equal but distinct content type still yields a
      // copy.
      if (this.valueType != contentType) {
         result = new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, contentType, this._valueHandler, this._typeHandler, this._asStatic);
      }

      return result;
   }

   @Override
   public JavaType withHandlersFrom(JavaType source) {
      // Handlers from source are applied in three steps: the map's own through TypeBase, then the
      // key's, then the value's. The key step runs only when the intermediate result is still a
      // MapTypeInfo and source has a key type.
      JavaType result = super.withHandlersFrom(source);
      JavaType sourceKey = source.getKeyType();
      if (result instanceof MapTypeInfo && sourceKey != null) {
         JavaType key = this.keyType.withHandlersFrom(sourceKey);
         if (key != this.keyType) {
            result = ((MapTypeInfo) result).withKeyType(key);
         }
      }

      JavaType sourceContent = source.getContentType();
      if (sourceContent != null) {
         JavaType content = this.valueType.withHandlersFrom(sourceContent);
         if (content != this.valueType) {
            // The content step goes through withContentType on the already updated result, so any
            // key change made above is kept.
            return result.withContentType(content);
         }
      }

      return result;
   }

   @Override
   public String buildCanonicalName() {
      StringBuilder builder = new StringBuilder();
      builder.append(this._class.getName());
      if (this.keyType != null) {
         // When _hasNTypeParameters(2) is false, only the raw class name is returned; otherwise
         // key K and value V give a form such as java.util.HashMap<K,V>, with K and V in canonical
         // form.
         if (!this._hasNTypeParameters(2)) {
            return builder.toString();
         }

         builder.append('<');
         builder.append(this.keyType.toCanonical());
         builder.append(',');
         builder.append(this.valueType.toCanonical());
         builder.append('>');
      }

      return builder.toString();
   }

   @Override
   public MapTypeInfo withContentTypeHandler(Object handler) {
      // Only the value type gets the new handler; the map's own handlers stay as they were.
      return new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, this.valueType.withTypeHandler(handler), this._valueHandler, this._typeHandler, this._asStatic);
   }

   @Override
   public MapTypeInfo withContentValueHandler(Object handler) {
      return new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, this.valueType.withValueHandler(handler), this._valueHandler, this._typeHandler, this._asStatic);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other == null) {
         return false;
      } else if (other.getClass() != this.getClass()) {
         return false;
      } else {
         MapTypeInfo that = (MapTypeInfo) other;
         // Equality looks only at raw class identity and the key and value types, ignoring
         // handlers, bindings and static typing; a subclass instance is never equal because
         // getClass must match.
         if (this._class == that._class && this.keyType.equals(that.keyType) && this.valueType.equals(that.valueType)) {
            return true;
         } else {
            return false;
         }
      }
   }

   public MapTypeInfo withKeyType(JavaType key) {
      MapTypeInfo result = this;
      if (key != this.keyType) {
         result = new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, key, this.valueType, this._valueHandler, this._typeHandler, this._asStatic);
      }

      return result;
   }

   public MapTypeInfo withKeyValue(Object handler) {
      // Puts the value handler on the key type only; the value type and the map's own handlers are
      // unchanged.
      return new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType.withValueHandler(handler), this.valueType, this._valueHandler, this._typeHandler, this._asStatic);
   }

   @Override
   public MapTypeInfo withStaticTyping() {
      MapTypeInfo result;
      if (this._asStatic) {
         result = this;
      } else {
         // Static typing is pushed down to the value type but not to the key type.
         result = new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, this.valueType.withStaticTyping(), this._valueHandler, this._typeHandler, true);
      }

      return result;
   }

   @Override
   public MapTypeInfo withTypeHandler(Object handler) {
      return new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, this.valueType, this._valueHandler, handler, this._asStatic);
   }

   @Override
   public MapTypeInfo withValueHandler(Object handler) {
      return new MapTypeInfo(this._class, this._bindings, this._superClass, this._superInterfaces, this.keyType, this.valueType, handler, this._typeHandler, this._asStatic);
   }

   @Override
   public JavaType getContentType() {
      return this.valueType;
   }

   @Override
   public StringBuilder getErasedSignature(StringBuilder builder) {
      return TypeBase._classSignature(this._class, builder, true);
   }

   @Override
   public StringBuilder getGenericSignature(StringBuilder builder) {
      TypeBase._classSignature(this._class, builder, false);
      // The key and value signatures follow each other between '<' and '>;' with no separator.
      builder.append('<');
      this.keyType.getGenericSignature(builder);
      this.valueType.getGenericSignature(builder);
      builder.append(">;");
      return builder;
   }

   @Override
   public JavaType getKeyType() {
      return this.keyType;
   }

   @Override
   public String toString() {
      // Prints, for example, [map-like type; class java.util.HashMap, K -> V], with the key and
      // value in their own toString form.
      return String.format("[map-like type; class %s, %s -> %s]", this._class.getName(), this.keyType, this.valueType);
   }

   @Override
   public boolean hasHandlers() {
      boolean result;
      // True when the map itself, its value type or its key type has any handler.
      if (!super.hasHandlers() && !this.valueType.hasHandlers() && !this.keyType.hasHandlers()) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }
}
