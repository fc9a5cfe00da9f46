/*
 * Names the kinds of alive report; LAUNCH is the only one.
 */
package enum_

enum class AliveType { LAUNCH }
