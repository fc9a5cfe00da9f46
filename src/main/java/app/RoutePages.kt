package app

import android.os.Bundle
import android.webkit.WebView
import com.zm.common.BaseActivity
import configs.APP_MAIN

/** Route /module_mine/index/secrets_hw: shows the agreement page given as extra "url". */
class AgreementPageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("url").orEmpty()) })
    }
}

/** Route /app/splash_bridge: opens the main screen that StartActivity chose in [APP_MAIN] and finishes. */
class SplashBridgeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRouter.replace(APP_MAIN)
    }
}
