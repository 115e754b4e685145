/*
 * Immutable description of a named, indexed shape holding its path data and a closed flag; as a
 * ContentCreator, createContent wraps this path with the draw context and options in a new
 * ShapeContentImpl.
 */
package unnamed;

public class ShapePath implements ContentCreator {
   public final boolean closed;
   public final int index;
   public final String name;
   public final ShapeData shape;

   public ShapePath(String name, int index, ShapeData shape, boolean closed) {
      this.name = name;
      this.index = index;
      this.shape = shape;
      this.closed = closed;
   }

   @Override
   public ShapeContent createContent(DrawContext context, ContentOptions options) {
      return new ShapeContentImpl(context, options, this);
   }

   public String getName() {
      return this.name;
   }

   public ShapeData getShape() {
      return this.shape;
   }

   public boolean isClosed() {
      return this.closed;
   }

   @Override
   public String toString() {
      // Shows only the name and index; the shape data and closed flag are left out.
      return "ShapePath{name=" + this.name + ", index=" + this.index + '}';
   }
}
