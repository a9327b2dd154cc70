// Stand-in for Compose UI's Modifier.graphicsLayer with default arguments: appends a graphics-layer element.
package androidx.compose.ui.graphics

import modifier.ComposeModifier

object GraphicsLayerModifier {
    /** The graphics-layer element, equal by value. */
    data class GraphicsLayerElement(val alpha: Float, val shape: Any?, val clip: Boolean) : ComposeModifier

    /**
     * Appends a graphics layer to m. A set bit of defaultsMask takes that argument's default
     * instead: bit 0 alpha (1.0), bit 1 shape (none), bit 2 clip (false).
     */
    fun graphicsLayer(m: ComposeModifier, alpha: Float, shape: Any?, clip: Boolean, defaultsMask: Int): ComposeModifier {
        return m.then(
            GraphicsLayerElement(
                if (defaultsMask and 1 != 0) 1.0f else alpha,
                if (defaultsMask and 2 != 0) null else shape,
                defaultsMask and 4 == 0 && clip,
            )
        )
    }
}
