// Stand-in for an animation library's keyframe: start and end value.
package com.airbnb.lottie.value

class Keyframe(val startValue: Any?, val endValue: Any?)
