// Stand-in for an animation library's JSON reader base type: the same type as x2.c_2.
package x2

typealias b_2 = c_2
