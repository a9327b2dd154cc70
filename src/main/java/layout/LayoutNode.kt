package layout

import border.ConstraintsMeasurePolicy
import modifier.ComposeModifier
import node.MeasureContext

/**
 * The node Text emits. The composer sets its properties through node.ComposeNodes right after
 * creating it.
 */
class LayoutNode : MeasureContext {
    lateinit var measurePolicy: LayoutPolicy
    lateinit var localMap: Map<Any, Any?>
    lateinit var modifier: ComposeModifier
    var compositeKeyHash: Int = 0

    /**
     * The node has no children, so its policy measures an empty list.
     */
    fun measure(constraints: Long): LayoutResult {
        return measurePolicy.measure(this, emptyList<Any>(), constraints)
    }

    override fun layout(width: Int, height: Int, lines: Map<Any, Int>, placement: () -> Unit): LayoutResult {
        return LayoutResult(width, height, lines, placement)
    }

    companion object {
        /**
         * The empty-layout policy: the size the constraints give, nothing placed.
         */
        val instance: LayoutPolicy = ConstraintsMeasurePolicy.INSTANCE
    }
}
