package com.zm.common

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter

open class BaseActivity : FragmentActivity() {
    val mRouter = Router()

    inner class Router {
        /** Opens the ARouter route [path] in place of this screen. */
        fun replace(path: String) {
            ARouter.getInstance().build(path).navigation(this@BaseActivity)
            finish()
        }
    }
}
