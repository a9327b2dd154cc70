package layout

import node.MeasureContext

/**
 * Measures a node's children under packed constraints and reports the size through scope.
 */
interface LayoutPolicy {
    fun measure(scope: MeasureContext, list: List<*>, constraints: Long): LayoutResult
}
