// Stand-in for an animation library's keyframes parser: a property's "k" as one static keyframe or a keyframe array.
package com.airbnb.lottie.parser

import android.util.JsonToken
import android.util.JsonReader
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.value.Keyframe

object KeyframesParser {
    /**
     * Reads {"k": value} (one keyframe, start = end) or {"k": [{"t", "s", "e"}, ...]}. Values go
     * through [parser] with [scale]; a missing "e" gives a null end.
     */
    @Suppress("UNUSED_PARAMETER")
    fun parse(
        reader: JsonReader, composition: LottieComposition, scale: Float,
        parser: (Any?, Float) -> Any?, multiDimensional: Boolean
    ): MutableList<Keyframe> {
        val keyframes = ArrayList<Keyframe>()
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() != "k") {
                reader.skipValue()
                continue
            }
            val k = read(reader)
            if (k is List<*> && k.firstOrNull() is Map<*, *>) {
                for (frame in k) {
                    frame as Map<*, *>
                    keyframes += Keyframe(frame["s"]?.let { parser(it, scale) }, frame["e"]?.let { parser(it, scale) })
                }
            } else {
                val value = parser(k, scale)
                keyframes += Keyframe(value, value)
            }
        }
        reader.endObject()
        return keyframes
    }

    /** One JSON value as a List, Map, Double, String, Boolean or null. */
    private fun read(r: JsonReader): Any? = when (r.peek()) {
        JsonToken.BEGIN_ARRAY -> ArrayList<Any?>().also {
            r.beginArray()
            while (r.hasNext()) it += read(r)
            r.endArray()
        }
        JsonToken.BEGIN_OBJECT -> LinkedHashMap<String, Any?>().also {
            r.beginObject()
            while (r.hasNext()) it[r.nextName()] = read(r)
            r.endObject()
        }
        JsonToken.STRING -> r.nextString()
        JsonToken.BOOLEAN -> r.nextBoolean()
        JsonToken.NULL -> r.nextNull().let { null }
        else -> r.nextDouble()
    }
}
