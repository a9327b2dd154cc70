package textlayout

import geometry.TextLayoutConstraints
import textmodel.AnnotatedString

object TextLayoutFactory {
    /**
     * The text a new paragraph keeps. It is the given text itself, so a later lookup with equal
     * text finds the paragraph; constraints do not change it.
     */
    fun resolve(text: AnnotatedString, constraints: TextLayoutConstraints): AnnotatedString {
        return text
    }
}
