/*
 * Gathers app-wide helpers: a text composable written directly against the composer, and small
 * utilities for packing text ranges, sealing buffers, reusing laid-out paragraphs, preparing a
 * WebView cache directory, checking installed packages, logging, opening links and unwrapping
 * Failure results. Text compares its eight parameters with the composer, then either skips to the
 * group end or builds a modifier chain ending in a text element and emits a layout node that
 * carries it. obtainCachedParagraph shares one cached layout through ParagraphCache.cache and
 * overwrites it on each miss. Most other members are independent calls into Android or the Utils
 * and LogUtils helpers.
 */
package app.text

import modifier.ComposeLayoutHelper
import modifier.ComposeModifier
import modifier.Modifiers
import style.TextStyle
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringElement
import androidx.compose.foundation.text.modifiers.TextStringSimpleElement
import androidx.compose.runtime.NodeUpdater
import androidx.compose.runtime.SlotComposer
import androidx.compose.ui.graphics.GraphicsLayerModifier
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import paragraph.ParagraphCache
import geometry.DensityScope
import geometry.TextLayoutConstraints
import node.ComposeNodes
import locals.ComposeLocals
import textlayout.TextLayoutFactory
import result.Failure
import textmodel.AnnotatedString
import textmodel.AnnotatedStringBuilder
import buffer.BufferView
import layout.LayoutNode
import layout.TextUpdateScope
import textcontext.LocalTextContext
import font.FontFamilyResolver
import java.io.File

object ComposeUtils {
    fun Text(
        text: String,
        modifier: ComposeModifier,
        style: AnnotatedString,
        textStyle: TextStyle?,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        composer: SlotComposer,
        changed: Int,
    ) {
        composer.startRestartGroup(-1186827822)
        // dirty holds three bits per parameter: text at bits 1 and 2, modifier at 4 and 5, and so
        // on up to minLines at 22 and 23. When the caller's bits for a parameter are zero, the
        // composer is asked and sets the upper bit for a changed value and the lower bit for an
        // unchanged one, so an unchanged text gives 2 and a changed one gives 4. textStyle is
        // compared by instance.
        var dirty = changed
        if (changed and 6 == 0) {
            dirty = if (composer.changed(text)) 4 else 2
            dirty = dirty or changed
        }
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(modifier)) 32 else 16
        }
        if (changed and 384 == 0) {
            dirty = dirty or if (composer.changed(style)) 256 else 128
        }
        if (changed and 3072 == 0) {
            dirty = dirty or if (composer.changedInstance(textStyle)) 2048 else 1024
        }
        if (changed and 24576 == 0) {
            dirty = dirty or if (composer.changed(overflow)) 16384 else 8192
        }
        if (changed and 196608 == 0) {
            dirty = dirty or if (composer.changed(softWrap)) 131072 else 65536
        }
        if (changed and 1572864 == 0) {
            dirty = dirty or if (composer.changed(maxLines)) 1048576 else 524288
        }
        if (changed and 12582912 == 0) {
            dirty = dirty or if (composer.changed(minLines)) 8388608 else 4194304
        }
        // The body is skipped only when no parameter changed and the composer allows skipping.
        if ((dirty or 0x6000000) and 0x2492493 != 38347922 || !composer.skipping) {
            val modifier2 = Modifiers.instance
            // Line limits are checked on every executed composition: both must be at least 1 and
            // minLines may not exceed maxLines, so minLines 3 with maxLines 2 throws.
            if (minLines <= 0 || maxLines <= 0) {
                throw IllegalArgumentException("both minLines $minLines and maxLines $maxLines must be greater than zero")
            }
            if (minLines > maxLines) {
                throw IllegalArgumentException("minLines $minLines must be less than or equal to maxLines $maxLines")
            }
            if (composer.consume(LocalTextContext.local) != null) {
                throw ClassCastException()
            }
            composer.startReplaceGroup(-1588686502)
            composer.endReplaceGroup()
            val finalModifier: ComposeModifier
            // Distinct replace-group keys keep the two branches' slots apart when textStyle
            // switches between null and non-null. A non-null textStyle selects the
            // annotated-string element over the text wrapped in a builder, chained after
            // Modifiers.instance; otherwise the plain-string element is used.
            if (textStyle != null) {
                composer.startReplaceGroup(-1588564052)
                val baseModifier = GraphicsLayerModifier.graphicsLayer(
                    modifier, 0.0f, null, false, 131071
                )
                val annotatedStringBuilder = AnnotatedStringBuilder(text, null, null, null)
                val fontFamilyResolver = composer.consume(ComposeLocals.fontFamilyResolver) as FontFamilyResolver
                val finalModifier3 = baseModifier.then(
                    modifier2
                ).then(
                    TextAnnotatedStringElement(
                        annotatedStringBuilder,
                        style,
                        fontFamilyResolver,
                        textStyle,
                        overflow,
                        softWrap,
                        maxLines,
                        minLines
                    )
                )
                composer.endReplaceGroup()
                finalModifier = finalModifier3
            } else {
                composer.startReplaceGroup(-1587866335)
                val baseModifier2 = GraphicsLayerModifier.graphicsLayer(
                    modifier, 0.0f, null, false, 131071
                )
                val fontFamilyResolver2 = composer.consume(ComposeLocals.fontFamilyResolver) as FontFamilyResolver
                val finalModifier4 = baseModifier2.then(
                    TextStringSimpleElement(
                        text,
                        style,
                        fontFamilyResolver2,
                        overflow,
                        softWrap,
                        maxLines,
                        minLines
                    )
                )
                composer.endReplaceGroup()
                finalModifier = finalModifier4
            }
            val constructor = LayoutNode.instance
            val compositeKeyHash = composer.compoundKeyHash
            val materializedModifier = ComposeLayoutHelper.materialize(composer, finalModifier)
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = ComposeNodes.nodeFactory
            // When inserting, the node is created from the factory; otherwise the existing node is
            // reused, and the setters that follow update its measure policy, locals and modifier.
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
            val updatePolicy = ComposeNodes.setMeasurePolicy
            NodeUpdater.set(
                updatePolicy,
                composer,
                constructor
            )
            val updateLocals = ComposeNodes.setLocalMap
            NodeUpdater.set(updateLocals, composer, localMap)
            val updateModifier = ComposeNodes.setModifier
            NodeUpdater.set(
                updateModifier,
                composer,
                materializedModifier
            )
            val updateHash = ComposeNodes.setCompositeKeyHash
            // The key hash is pushed to the node only on insertion or when it differs from the
            // remembered value, which avoids a redundant apply on each recomposition.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(updateHash, compositeKeyHash)
            }
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        // endRestartGroup returns a scope only when this call can be recomposed; the update scope
        // keeps every argument and the original changed flags so that Text can be rerun with them.
        scope?.updateScope =
            TextUpdateScope(
                text,
                modifier,
                style,
                textStyle,
                overflow,
                softWrap,
                maxLines,
                minLines,
                changed
            )
    }

    /**
     * Packs start into the upper 32 bits and end into the lower 32, so start 3 and end 7 give
     * 12884901895. A negative value throws, but end may be smaller than start.
     */
    fun createTextRange(
        start: Int,
        end: Int,
    ): Long {
        if (start < 0) {
            throw IllegalArgumentException("start cannot be negative. [start: $start, end: $end]")
        }
        if (end >= 0) {
            return (end.toLong() and 4294967295L) or (start.toLong() shl 32)
        }
        throw IllegalArgumentException("end cannot be negative. [start: $start, end: $end]")
    }

    /**
     * Seals the backing buffer first, even when it is empty; an empty buffer yields
     * BufferView.empty, not null.
     */
    fun takeIfNotEmpty(buffer: BufferView): BufferView? {
        buffer.backing.seal()
        if (buffer.backing.size > 0) {
            return buffer
        }
        return BufferView.empty
    }

    fun failure(exception: Throwable): Failure {
        return Failure(exception)
    }

    /**
     * Reuses a layout when the passed cache or, failing that, the shared ParagraphCache.cache
     * matches: constraints and resolver must be the same instances, the text must be equal and the
     * density values equal. A miss builds a new layout, stores it in the shared slot and returns
     * it.
     */
    fun obtainCachedParagraph(
        paragraphCache: ParagraphCache?,
        constraints: TextLayoutConstraints,
        text: AnnotatedString,
        density: DensityScope,
        fontFamilyResolver: FontFamilyResolver,
    ): ParagraphCache {
        if (paragraphCache != null && constraints === paragraphCache.constraints &&
            text == paragraphCache.text &&
            density.getDensity() == (paragraphCache.density as DensityScope).getDensity() &&
            fontFamilyResolver === paragraphCache.fontFamilyResolver
        ) {
            return paragraphCache
        }
        val cached = ParagraphCache.cache
        if (cached != null && constraints === cached.constraints &&
            text == cached.text &&
            density.getDensity() == (cached.density as DensityScope).getDensity() &&
            fontFamilyResolver === cached.fontFamilyResolver
        ) {
            return cached
        }
        val created = ParagraphCache(constraints, TextLayoutFactory.resolve(text, constraints), density, fontFamilyResolver)
        ParagraphCache.cache = created
        return created
    }

    fun ensureWebViewCacheDir() {
        val fileResolve: File
        var i: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cacheDir = Utils.getApp().getCacheDir()
            val file = File("org.chromium.android_webview/Default/Cache")
            val path = file.getPath()
            val separatorChar = File.separatorChar
            // Measures the root prefix of the path: a double-separator start counts through the
            // host and share, a single leading separator counts 1, a drive colon counts up to and
            // including its separator, and no prefix gives 0.
            val firstSeparator = path.indexOf(separatorChar, 0)
            if (firstSeparator == 0) {
                if (path.length > 1 && path[1] == separatorChar) {
                    i = path.indexOf(separatorChar, 2)
                    if (i >= 0) {
                        i = path.indexOf(separatorChar, i + 1)
                        i = if (i < 0) path.length else i + 1
                    } else {
                        i = 1
                    }
                } else {
                    i = 1
                }
            } else {
                if (firstSeparator > 0 && path[firstSeparator - 1] == ':') {
                    i = firstSeparator + 1
                } else if (firstSeparator == -1 && path.endsWith(':')) {
                    i = path.length
                } else {
                    i = 0
                }
            }
            // A path without a root is placed under the cache directory.
            if (i <= 0) {
                val path2 = cacheDir.toString()
                // The WebView path has neither a leading separator nor a colon, so i is 0 and the
                // path is appended to the cache directory, with a separator added only when the
                // cache path lacks a trailing one.
                if (path2.length == 0 || path2.endsWith(separatorChar)) {
                    fileResolve = File(path2 + file)
                } else {
                    fileResolve = File(path2 + separatorChar + file)
                }
            } else {
                fileResolve = file
            }
        } else {
            // Below API 28, a webviewCache folder under the cache directory is used; mkdirs
            // returns false without error when the folder already exists.
            fileResolve = File(Utils.getApp().getCacheDir(), "webviewCache")
        }
        fileResolve.mkdirs()
    }

    fun isPackageInstalled(str: String?): Boolean {
        // A null or empty name gives false, and a lookup that throws NameNotFoundException means
        // the package is not installed.
        if (!TextUtils.isEmpty(str)) {
            try {
                Utils.getApp().getPackageManager().getPackageInfo(str!!, PackageManager.GET_GIDS)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }

    fun logInfo(vararg args: Any?) {
        // Calls with no arguments log nothing; otherwise the arguments go at info level as one
        // nested array, and any Throwable from logging is dropped.
        if (args.isEmpty()) {
            return
        }
        try {
            LogUtils.log(
                Log.INFO,
                "",
                arrayOf<Any?>(args)
            )
        } catch (ignored: Throwable) {
        }
    }

    fun openUrl(url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            // NEW_TASK lets the view intent start from a non-Activity context; failures, such as
            // no app being able to handle the link, are printed and not thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityUtils.startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun throwOnFailure(value: Any?) {
        // Rethrows the exception that a Failure wraps; any other value, null included, passes
        // through without effect.
        if (value is Failure) {
            throw (value as Failure).exception
        }
    }

    @Volatile
    var enabled: Boolean = true
}
