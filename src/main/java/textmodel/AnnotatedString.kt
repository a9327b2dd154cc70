package textmodel

/**
 * Equal by content, so two instances with the same text hit the same cached paragraph.
 */
data class AnnotatedString(val text: String)
