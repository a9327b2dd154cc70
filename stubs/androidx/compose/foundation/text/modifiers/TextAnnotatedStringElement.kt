// Stand-in for Compose foundation's TextAnnotatedStringElement: the annotated-string text element, holding its arguments.
package androidx.compose.foundation.text.modifiers

import font.FontFamilyResolver
import modifier.ComposeModifier
import style.TextStyle
import textmodel.AnnotatedString
import textmodel.AnnotatedStringBuilder

data class TextAnnotatedStringElement(
    val text: AnnotatedStringBuilder,
    val style: AnnotatedString,
    val fontFamilyResolver: FontFamilyResolver,
    val textStyle: TextStyle,
    val overflow: Int,
    val softWrap: Boolean,
    val maxLines: Int,
    val minLines: Int,
) : ComposeModifier
