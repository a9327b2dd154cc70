package layout

import androidx.compose.runtime.SlotComposer
import app.text.ComposeUtils
import modifier.ComposeModifier
import style.TextStyle
import textmodel.AnnotatedString

/**
 * Saved by Text in its restart scope. Invoked with the composer it runs Text again with the same
 * arguments and the caller's changed flags.
 */
class TextUpdateScope(
    private val text: String,
    private val modifier: ComposeModifier,
    private val style: AnnotatedString,
    private val textStyle: TextStyle?,
    private val overflow: Int,
    private val softWrap: Boolean,
    private val maxLines: Int,
    private val minLines: Int,
    private val changed: Int,
) : (SlotComposer) -> Unit {
    override fun invoke(composer: SlotComposer) {
        ComposeUtils.Text(text, modifier, style, textStyle, overflow, softWrap, maxLines, minLines, composer, changed)
    }
}
