// Stand-in for an animation library's keyframe-backed animatable value of a given kind.
package s2

class a_2(val kind: Int, val keyframes: List<com.airbnb.lottie.value.Keyframe>)
