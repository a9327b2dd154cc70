/*
 * Holds stateless companion helpers, most of them shown here with their full logic. parseFileName
 * picks a download file name by trying the Content-Disposition header, then a filename query
 * parameter, then the last path segment of the URL, and finally falls back to a generated name;
 * every candidate first passes through stripDirectories. The other helpers binary-search
 * ParagraphInfo ranges, combine single-element coroutine contexts, compare nullable values and
 * look up an emoji set by reflection. The Lottie helpers pair KeyframesParser with a value parser
 * and wrap the result in an AnimatableValue type code, from 0 for floats up to 3 for paths.
 */
package app.download

import android.os.Build
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.JsonReader
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.compose.ui.text.ParagraphInfo
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.parser.FloatParser
import com.airbnb.lottie.parser.GradientColorParser
import com.airbnb.lottie.parser.KeyframesParser
import com.airbnb.lottie.parser.PointFParser
import com.airbnb.lottie.parser.ShapeDataParser
import com.airbnb.lottie.utils.Utils
import com.airbnb.lottie.value.Keyframe
import com.blankj.utilcode.util.LogUtils
import java.net.URL
import java.net.URLDecoder
import java.util.Arrays
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class DownloadUtils {
    companion object {

        /**
         * @param contentDisposition Content-Disposition HTTP header
         */
        fun parseFileName(url: String?, contentDisposition: String?): String {
            if (contentDisposition != null) {
                val values = contentDisposition.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (value in values) {
                    if (value.trim().startsWith("filename*=")) {
                        // The first '=' in the untrimmed part splits the key from the value;
                        // surrounding quotes are removed only at the ends, after trimming.
                        var filename = value.substring(value.indexOf('=') + 1)
                            .trim() // trim the excess space.
                            .replace("^\"|\"$".toRegex(), "")
                        // The lowercase and uppercase prefixes are both seven characters long, so
                        // substring with the UTF-8'' length strips either one; without a prefix,
                        // the value is decoded only if it contains a %XX escape.
                        if (!filename.startsWith("utf-8''") && !filename.startsWith("UTF-8''")) {
                            if (filename.matches(Regex(".*%[0-9A-Fa-f]{2}.*"))) {
                                filename = URLDecoder.decode(filename, "UTF-8")
                            }
                        } else {
                            // Decode UTF-8
                            filename = URLDecoder.decode(
                                filename.substring("UTF-8''".length),
                                "UTF-8"
                            )
                        }
                        filename = stripDirectories(filename)
                        if (filename.isNotEmpty()) {
                            return filename
                        }
                    }
                    if (value.trim().startsWith("filename=")) {
                        var filename = value.substring(value.indexOf('=') + 1)
                            .trim() // trim the excess space.
                            .replace("^\"|\"$".toRegex(), "")
                        // A value starting with ? is skipped, and the loop moves on to the next
                        // header part.
                        if (!filename.startsWith("?")) {
                            // Here the %XX check runs before the prefix check, so a value such as
                            // UTF-8''a%20b is decoded whole and keeps its prefix, giving UTF-8''a
                            // b.
                            if (filename.matches(Regex(".*%[0-9A-Fa-f]{2}.*"))) {
                                filename = URLDecoder.decode(filename, "UTF-8")
                            } else if (filename.startsWith("utf-8''") || filename.startsWith("UTF-8''")) {
                                // Decode UTF-8
                                filename = URLDecoder.decode(
                                    filename.substring("UTF-8''".length),
                                    "UTF-8"
                                )
                            }
                            filename = stripDirectories(filename)
                            if (filename.isNotEmpty()) {
                                val filename2 = filename
                                try {
                                    LogUtils.log(
                                        Log.INFO,
                                        "BaseWebView",
                                        arrayOf<Any?>("getBestFileName filename2 = $filename2")
                                    )
                                } catch (e: Throwable) {
                                    // logging failures are ignored
                                }
                                return filename2
                            }
                        }
                    }
                }
            }

            // if there is no filename yet, then try to parse it out of the url
            try {
                // The whole URL is decoded before parsing. If decoding or URL construction throws,
                // the exception is printed and the generated name below is returned.
                val decodedUrl = URL(URLDecoder.decode(url, "UTF-8"))
                val pathName = decodedUrl.path
                val params = decodedUrl.file.substring(decodedUrl.file.indexOf('?') + 1).trim()
                    .split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (param in params) {
                    if (param.trim().startsWith("filename=")) {
                        var fileName = param.substring(param.indexOf('=') + 1).trim()
                            .replace("^\"|\"$".toRegex(), "")
                        if (fileName.matches(Regex(".*%[0-9A-Fa-f]{2}.*"))) {
                            fileName = URLDecoder.decode(fileName, "UTF-8")
                        } else if (fileName.startsWith("utf-8''") || fileName.startsWith("UTF-8''")) {
                            // Decode UTF-8
                            fileName = URLDecoder.decode(
                                fileName.substring("UTF-8''".length),
                                "UTF-8"
                            )
                        }
                        fileName = stripDirectories(fileName)
                        if (fileName.isNotEmpty()) {
                            return fileName
                        }
                    }
                }
                // A path ending in '/' gives an empty segment, which falls through to the
                // generated name.
                val file = stripDirectories(pathName.substring(pathName.lastIndexOf('/') + 1))
                if (file.isNotEmpty()) {
                    return file
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // if couldn't get anything, return an auto generated filename
            val mimeType: String = "16842790"
            val mimeTypeMap =
                MimeTypeMap.getSingleton()
            // If no extension is found for mimeType, the result is null or empty and no dot suffix
            // is added.
            val extension = mimeTypeMap.getExtensionFromMimeType(mimeType)
            // The name is download_ followed by the current epoch milliseconds, plus .extension
            // when MimeTypeMap returned one.
            val filename: String = "download_" + System.currentTimeMillis() +
                    if (!extension.isNullOrEmpty()) ".$extension" else ""
            return filename
        }

        private fun stripDirectories(name: String): String {
            // Takes whatever follows the later of the last '/' and the last '\'; with neither
            // present, max is -1 and the whole name is kept. For example, a\b/c.txt gives c.txt,
            // and . or .. gives an empty string so that the caller tries the next source.
            val base = name.substring(maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
            return if (base == "." || base == "..") "" else base
        }

        /**
         * Calls the static getEmojiConsistencySet on android.text.EmojiConsistency by reflection.
         * It returns an empty set when the class or method is absent, the result is null, any
         * element (including a null one) is not an IntArray, or anything throws.
         */
        fun getEmojiConsistencySet(): Set<IntArray?> {
            try {
                val cls = Class.forName("android.text.EmojiConsistency")
                val method = cls.getMethod("getEmojiConsistencySet")
                val set = method.invoke(null) ?: return Collections.emptySet()
                for (item in set as Set<*>) {
                    if (item !is IntArray) {
                        return Collections.emptySet()
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return set as Set<IntArray?>
            } catch (ignored: Throwable) {
                return Collections.emptySet()
            }
        }

        /**
         * Throwable.addSuppressed rejects self-suppression, so the identical-reference case is
         * skipped first. Below KitKat, where that method does not exist on the platform, the call
         * goes through addSuppressedMethod and is skipped when that is null.
         */
        fun addSuppressed(e: Throwable, exception: Throwable) {
            if (e !== exception) {
                val version = Build.VERSION.SDK_INT
                if (version < Build.VERSION_CODES.KITKAT) {
                    val addSuppressedMethod = B3.a_2.a
                    if (addSuppressedMethod != null) {
                        addSuppressedMethod.invoke(e, exception)
                    }
                } else {
                    e.addSuppressed(exception)
                }
            }
        }

        fun finishBuilder(
            builder: w3.b_2
        ): w3.b_2 {
            builder.f()
            // h is set before the g check, so the builder is marked even when the shared w3.b_2.i
            // is returned in its place.
            builder.h = true
            return if (builder.g > 0) builder else w3.b_2.i
        }

        /**
         * Null sorts first, and identical references, including two nulls, compare as 0. For
         * example, compareNullable(null, "a") gives -1 and compareNullable("b", "a") gives a
         * positive value.
         */
        fun <T : Comparable<T>?> compareNullable(a: T, b: T): Int {
            return if (a === b) 0
            else if (a == null) -1
            else if (b == null) 1
            else a.compareTo(b)
        }

        /**
         * Spans must be sorted with non-overlapping [startIndex, endIndex) ranges. Returns the index of the span
         * holding i, else -(insertion point + 1). For [0,5),[5,9): i=7 gives 1, i=9 gives -3, and
         * an empty list gives -1.
         */
        fun findIndexByStart(i: Int, spans: List<ParagraphInfo>): Int {
            var low = 0
            var high = spans.size - 1
            while (low <= high) {
                // ushr 1 halves the sum as an unsigned value, so the midpoint stays correct even
                // if low + high passes Int.MAX_VALUE.
                val mid = (low + high) ushr 1
                val midVal = spans[mid]
                // A span holds i only when startIndex <= i < endIndex, so an i equal to a span's
                // end belongs to the next span.
                val cmp =
                    if (midVal.startIndex > i) 1
                    else if (midVal.endIndex <= i) -1
                    else 0
                if (cmp < 0) low = mid + 1
                else if (cmp > 0) high = mid - 1
                else return mid // key found
            }
            return -(low + 1) // key not found
        }

        /**
         * Same search as findIndexByStart, over sorted non-overlapping [startLineIndex, endLineIndex) ranges.
         */
        fun findIndexByEnd(i: Int, spans: List<ParagraphInfo>): Int {
            var low = 0
            var high = spans.size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal = spans[mid]
                // Trace for line ranges [0,2) and [2,5) with i = 2: mid 0 has end 2 <= 2, so low
                // becomes 1; mid 1 has start 2 and end 5, both holding 2, so the result is 1.
                val cmp =
                    if (midVal.startLineIndex > i) 1
                    else if (midVal.endLineIndex <= i) -1
                    else 0
                if (cmp < 0) low = mid + 1
                else if (cmp > 0) high = mid - 1
                else return mid // key found
            }
            return -(low + 1) // key not found
        }

        fun getElementByKey(
            context: CoroutineContext.Element,
            key: CoroutineContext.Key<*>
        ): CoroutineContext.Element? {
            // The Element is treated as a one-item context, matched only when its own key equals
            // key.
            return if (context.key == key) context else null
        }

        fun minusKey(
            context: CoroutineContext.Element,
            key: CoroutineContext.Key<*>
        ): CoroutineContext {
            // Removing the element's own key leaves EmptyCoroutineContext; any other key leaves
            // the element unchanged.
            return if (context.key == key) EmptyCoroutineContext else context
        }

        /**
         * When context is EmptyCoroutineContext by identity, the element alone is returned;
         * otherwise each element of context is folded into an accumulator that starts at element,
         * using the function that y3.b_2(1) builds.
         */
        @Suppress("UNCHECKED_CAST")
        fun mergeContext(
            element: CoroutineContext.Element,
            context: CoroutineContext
        ): CoroutineContext =
            if (context === EmptyCoroutineContext) element
            else context.fold<CoroutineContext>(
                element,
                y3.b_2(1) as (CoroutineContext, CoroutineContext.Element) -> CoroutineContext
            )

        /**
         * Collections.singletonList returns a fixed-size, immutable list holding exactly e, even
         * when e is null.
         */
        fun <T> toSingletonList(e: T): List<T?> =
            java.util.Collections.singletonList(e)

        /**
         * Type code 0 with FloatParser and no dp scaling.
         */
        fun createFloatKeyframes(
            animation: JsonReader,
            composition: LottieComposition
        ): AnimatableValue {
            return AnimatableValue(
                0,
                KeyframesParser.parse(
                    animation,
                    composition,
                    1f,
                    FloatParser,
                    false
                ),
            )
        }

        /**
         * Values are multiplied by Utils.dpScale() only when dpScale is true; otherwise the scale
         * is 1f.
         */
        fun createScalarKeyframes(
            animation: JsonReader,
            composition: LottieComposition,
            dpScale: Boolean
        ): AnimatableFloatValue {
            return AnimatableFloatValue(
                KeyframesParser.parse(
                    animation, composition, if (dpScale) Utils.dpScale() else 1f,
                    FloatParser, false
                )
            )
        }

        fun createFloatArrayKeyframes(
            animation: JsonReader,
            composition: LottieComposition,
            arrayLength: Int
        ): AnimatableValue {
            val valueParser = GradientColorParser()
            // Must be set before parsing, since the parser is passed into KeyframesParser.parse.
            valueParser.colorPoints = arrayLength
            val keyframes = KeyframesParser.parse(
                animation, composition, 1f, valueParser,
                false
            )
            // start and end values with a different number of positions get the merged,
            // sorted and deduplicated positions of both
            for (i in 0 until keyframes.size) {
                // Example: start positions [0, 0.5, 1] and end positions [0, 1] merge and sort to
                // [0, 0, 0.5, 1, 1], which dedupes to [0, 0.5, 1]; both values are then rebuilt
                // with copyWithPositions on that array. Arrays of equal size are kept unchanged
                // even if their values differ.
                var keyframe = keyframes[i]
                val startValue = keyframe.startValue as GradientColor?
                val endValue = keyframe.endValue as GradientColor?
                if (startValue != null && endValue != null) {
                    val startPositions = startValue.positions
                    val endPositions = endValue.positions
                    if (startPositions.size != endPositions.size) {
                        val total = startPositions.size + endPositions.size
                        val merged = FloatArray(total)
                        System.arraycopy(startPositions, 0, merged, 0, startPositions.size)
                        System.arraycopy(endPositions, 0, merged, startPositions.size, endPositions.size)
                        Arrays.sort(merged)
                        // last starts as NaN, and NaN never equals any float, so the first sorted
                        // position is always kept.
                        var last = Float.NaN
                        var count = 0
                        for (j in 0 until total) {
                            val position = merged[j]
                            if (position != last) {
                                merged[count] = position
                                count++
                                last = merged[j]
                            }
                        }
                        val positions = Arrays.copyOfRange(merged, 0, count)
                        keyframe = Keyframe(startValue.copyWithPositions(positions), endValue.copyWithPositions(positions))
                    }
                }
                // Every slot is written back, including keyframes that were not changed.
                keyframes[i] = keyframe
            }
            return AnimatableValue(1, keyframes)
        }

        /**
         * Type code 2 with PointFParser and no dp scaling.
         */
        fun createPointKeyframes(
            animation: JsonReader,
            composition: LottieComposition
        ): AnimatableValue {
            return AnimatableValue(
                2,
                KeyframesParser.parse(
                    animation,
                    composition,
                    1f,
                    PointFParser,
                    false
                ),
            )
        }

        /**
         * Type code 3 with ShapeDataParser, scaled by Utils.dpScale(); the final argument is true,
         * unlike the other builders here.
         */
        fun createPathKeyframes(
            animation: JsonReader,
            composition: LottieComposition
        ): AnimatableValue {
            return AnimatableValue(
                3,
                KeyframesParser.parse(
                    animation,
                    composition, Utils.dpScale(), ShapeDataParser, true
                ),
            )
        }
    }

    /**
     * Subclasses implement these five members; none of the companion helpers above calls them.
     */
    abstract fun applyInputFilters(filters: Array<InputFilter?>): Array<InputFilter?>

    abstract fun isAllCapsEnabled(): Boolean
    abstract fun setSingleLine(singleLine: Boolean)
    abstract fun setEllipsizeEnabled(ellipsize: Boolean)
    abstract fun wrapTransformation(transformationMethod: TransformationMethod): TransformationMethod

}
