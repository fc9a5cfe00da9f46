/*
 * Wraps android.util.Log debug logging behind one Logger object per tag.
 */
package com.zm.common.util

import android.util.Log

object LogUtils {
    fun tag(tag: String) = Logger(tag)

    class Logger(private val tag: String) {
        fun d(message: String) {
            Log.d(tag, message)
        }
    }
}
