/*
 * Holds unchangeable fill settings for a shape; through a, it builds a q47 from a drawable, a
 * layer and this model. Color and opacity may be null.
 */
package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

/**
 * Fill model of a shape: name, fill type, color, opacity and visibility.
 */
public class ShapeFill implements fa4 {

    /**
     * Color and opacity can both be absent, so code that reads them through the getters must
     * handle null.
     */
    @Nullable
    public final zh0 color;
    @Nullable
    public final ci0 opacity;
    public final String name;
    public final boolean fillEnabled;
    public final Path.FillType fillType;
    public final boolean hidden;

    public ShapeFill(String name,
                     boolean fillEnabled,
                     Path.FillType fillType,
                     @Nullable zh0 color,
                     @Nullable ci0 opacity,
                     boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public String getName() {
      return name;
    }

    @Nullable
    public zh0 getColor() {
        return color;
    }

    @Nullable
    public ci0 getOpacity() {
        return opacity;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    /**
     * Creates a new q47 on every call, passing this model along with the drawable and the layer.
     */
    @Override public r94 a(t0b drawable, eq1 layer) {
        return new q47(drawable, layer, this);
    }

    @Override
    public String toString() {
        return "ShapeFill{" +
                "color=" +
                ", fillEnabled=" + fillEnabled +
                '}';
    }

    /**
     * The hidden flag is kept apart from fillEnabled; both are stored as given.
     */
    public boolean isHidden() {
        return this.hidden;
    }
}
