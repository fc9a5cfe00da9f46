package configs

import android.provider.Settings
import com.zm.common.Kue

/** The route of the main screen; StartActivity sets it for the review or the normal launch. */
var APP_MAIN = "/app/index"

object Constants {
    /** The app's versionName, sent to the review check as `ver`. */
    val VERSION: String
        get() = Kue.kue.context.run { packageManager.getPackageInfo(packageName, 0).versionName!! }

    /** The channel; this part sets none, so the review check sends its default. */
    val QID = ""

    /** The launch type; -1 is a launch from the launcher, which sends the launch reports. */
    var TYPE = -1

    var startApp = false

    /** How long the device launcher waits before its start report, in ms. */
    const val STARTAPP_DELAY = 3000L

    val UDI: String
        get() = Settings.Secure.getString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** The flavor MainApplication stores at start. */
    val FLAVOR_KING: Boolean
        get() = getSp(Kue.kue).getString("app_flavor", "") == "king"

    /** The review state last saved by [saveReviewState]. */
    val DYNAMIC_REVIEW_STATE: Boolean
        get() = getSp(Kue.kue).getBoolean("DYNAMIC_REVIEW_STATE", false)

    fun saveReviewState(review: Boolean) {
        getSp(Kue.kue).edit().putBoolean("DYNAMIC_REVIEW_STATE", review).apply()
    }

    const val TS_APP_ID = "ts_saplingwalk"
    const val TTM_APP_ID = "ttm_saplingwalk"
}

/** The servers: settings (system properties api.url and report.url), by default this machine. */
object API {
    val BASE_URL: String
        get() = System.getProperty("api.url", "http://localhost:8080")
    val REPORT_URL: String
        get() = System.getProperty("report.url", BASE_URL)
}

/** The agreement pages, shipped in assets. */
object H5 {
    const val HW_USER_AGREEMENT = "file:///android_asset/user_agreement.html"
    const val HW_PRIVACE_POLICY = "file:///android_asset/privacy_policy.html"
}
