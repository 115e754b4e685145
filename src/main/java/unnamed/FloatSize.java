/*
 * Mutable float width and height pair, defaulting to 1x1 and printed as width x height, e.g.
 * "2.0x3.0".
 */
package unnamed;

public class FloatSize {
    public float width;
    public float height;

    public FloatSize() {
        this(1.0f, 1.0f);
    }

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Uses exact == on floats, so a NaN dimension never matches.
     */
    public boolean matches(float width, float height) {
        return this.width == width && this.height == height;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
