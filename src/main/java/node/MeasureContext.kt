package node

import layout.LayoutResult

/**
 * What a measure policy reports its result through.
 */
interface MeasureContext {
    fun layout(width: Int, height: Int, lines: Map<Any, Int>, placement: () -> Unit): LayoutResult
}
