package textmodel

/**
 * Text with its span, paragraph and annotation lists; any list may be null when there are none.
 * Equal by value.
 */
data class AnnotatedStringBuilder(
    val text: String,
    val spans: List<Any>?,
    val paragraphs: List<Any>?,
    val annotations: List<Any>?,
)
