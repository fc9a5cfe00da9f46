// Stand-in for GsonUtils of the maker's com.agile.frame library (not served): hands on to Gson.
package com.agile.frame.utils

import com.google.gson.Gson

object GsonUtils {
    val gson = Gson()
}
