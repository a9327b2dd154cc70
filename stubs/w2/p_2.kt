// Stand-in for an animation library's keyframes parser: a property's "k" as one static keyframe or a keyframe array.
package w2

import android.util.JsonToken
import android.util.JsonReader

object p_2 {
    /**
     * Reads {"k": value} (one keyframe, start = end) or {"k": [{"t", "s", "e"}, ...]}. Values go
     * through [parser] with [scale]; a missing "e" gives a null end.
     */
    @Suppress("UNUSED_PARAMETER")
    fun a(
        reader: JsonReader, composition: com.airbnb.lottie.j_2, scale: Float,
        parser: (Any?, Float) -> Any?, multiDimensional: Boolean
    ): MutableList<z2.a_2> {
        val keyframes = ArrayList<z2.a_2>()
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
                    keyframes += z2.a_2(frame["s"]?.let { parser(it, scale) }, frame["e"]?.let { parser(it, scale) })
                }
            } else {
                val value = parser(k, scale)
                keyframes += z2.a_2(value, value)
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
