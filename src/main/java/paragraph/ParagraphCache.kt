package paragraph

import font.FontFamilyResolver
import geometry.TextLayoutConstraints
import textmodel.AnnotatedString

/**
 * A paragraph with the inputs it was made from. density is held untyped; readers cast it to
 * DensityScope.
 */
class ParagraphCache(
    val constraints: TextLayoutConstraints,
    val text: AnnotatedString,
    val density: Any,
    val fontFamilyResolver: FontFamilyResolver,
) {
    companion object {
        /**
         * The shared entry: the latest paragraph made on a miss, or null before the first one.
         */
        @Volatile
        var cache: ParagraphCache? = null
    }
}
