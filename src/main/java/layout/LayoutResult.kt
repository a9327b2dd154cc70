package layout

/**
 * The measured size, the alignment-line positions and what places the children.
 */
class LayoutResult(
    val width: Int,
    val height: Int,
    val lines: Map<Any, Int>,
    val placement: () -> Unit,
)
