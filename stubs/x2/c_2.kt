// Stand-in for an animation library's JSON reader: android.util.JsonReader does the work.
package x2

typealias c_2 = android.util.JsonReader
