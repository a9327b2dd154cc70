// Stand-in for an animation library's composition: passed along, no members used.
package com.airbnb.lottie

class LottieComposition
