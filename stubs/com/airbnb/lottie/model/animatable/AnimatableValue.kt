// Stand-in for an animation library's keyframe-backed animatable value of a given kind.
package com.airbnb.lottie.model.animatable

import com.airbnb.lottie.value.Keyframe

class AnimatableValue(val kind: Int, val keyframes: List<Keyframe>)
