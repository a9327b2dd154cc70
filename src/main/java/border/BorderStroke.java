/*
 * Holds a border width and a solid brush as a value type. Equality compares the widths through
 * DpUtils.areEqual and the brushes with equals. toString formats the width through DpUtils.
 */
package border;

import graphics.ColorUtils;
import graphics.SolidColorBrush;

import unit.DpUtils;

public final class BorderStroke {
    public final float width;
    public final SolidColorBrush brush;


    public BorderStroke(float width, SolidColorBrush brush) {
        this.width = width;
        this.brush = brush;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BorderStroke)) {
            return false;
        }

        BorderStroke borderStroke = (BorderStroke) obj;
        return DpUtils.areEqual(this.width, borderStroke.width) && this.brush.equals(borderStroke.brush);
    }

    @Override
    public final int hashCode() {
        int widthBits = Float.floatToIntBits(this.width);

        // The hash is the width bits times 31 plus the color hash. For width 0f the bits are 0, so
        // the hash equals the color hash alone.
        return ColorUtils.hash(this.brush.color) + (31 * widthBits);
    }

    @Override
    public final String toString() {
        float f = this.width;

        SolidColorBrush v = this.brush;

        CharSequence charSequence = DpUtils.format(f);
        return "BorderStroke(width=" + charSequence + ", brush=" + v + ")";
    }
}
