package com.zm.common

import android.content.Context

/** Holds the app's context for code that has none of its own; MyApplication sets [kue]. */
class Kue(val context: Context) {
    companion object {
        lateinit var kue: Kue
    }
}
