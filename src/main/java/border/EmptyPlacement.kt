package border

/**
 * The placement of a layout without children: places nothing.
 */
object EmptyPlacement : () -> Unit {
    override fun invoke() {
    }
}
