// Stand-in for an animation library's keyframe-backed scalar animatable value.
package com.airbnb.lottie.model.animatable

import com.airbnb.lottie.value.Keyframe

class AnimatableFloatValue(val keyframes: List<Keyframe>)
