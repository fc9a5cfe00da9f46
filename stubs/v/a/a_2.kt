// Stand-in for the maker's obfuscated logger v.a.a_2 (not served): q(tag) hands on to LogUtils.
package v.a

import com.zm.common.util.LogUtils

object a_2 {
    fun q(tag: String) = LogUtils.tag(tag)
}
