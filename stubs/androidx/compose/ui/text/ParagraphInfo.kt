// Stand-in for Compose text's paragraph record: character range [startIndex, endIndex) and line range [startLineIndex, endLineIndex).
package androidx.compose.ui.text

class ParagraphInfo(val startIndex: Int, val endIndex: Int, val startLineIndex: Int, val endLineIndex: Int)
