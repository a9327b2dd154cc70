// Stand-in for an animation library's keyframe: `b` start value, `c` end value.
package z2

class a_2(val b: Any?, val c: Any?)
