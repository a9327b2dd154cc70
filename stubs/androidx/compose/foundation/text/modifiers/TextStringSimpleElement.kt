// Stand-in for Compose foundation's TextStringSimpleElement: the plain-string text element, holding its arguments.
package androidx.compose.foundation.text.modifiers

import font.FontFamilyResolver
import modifier.ComposeModifier
import textmodel.AnnotatedString

data class TextStringSimpleElement(
    val text: String,
    val style: AnnotatedString,
    val fontFamilyResolver: FontFamilyResolver,
    val overflow: Int,
    val softWrap: Boolean,
    val maxLines: Int,
    val minLines: Int,
) : ComposeModifier
