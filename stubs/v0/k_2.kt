// Stand-in for a Compose-text span record: ranges [b, c) and [d, e).
package v0

class k_2(val b: Int, val c: Int, val d: Int, val e: Int)
