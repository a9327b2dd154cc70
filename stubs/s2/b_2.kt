// Stand-in for an animation library's keyframe-backed scalar animatable value.
package s2

class b_2(val keyframes: List<com.airbnb.lottie.value.Keyframe>)
