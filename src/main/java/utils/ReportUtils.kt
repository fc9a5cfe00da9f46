/*
 * Posts the package name and the device's ANDROID_ID, as udi, to the report server's
 * /report/app_alive in the background, without waiting.
 */
package utils

import android.content.Context
import com.zm.common.Kue
import configs.API
import configs.Constants
import configs.getHttp

object ReportUtils {
    /** Tells the report server the app is running. */
    fun reportAlive(context: Context) {
        getHttp(Kue.kue).post {
            baseURL = API.REPORT_URL
            url = "/report/app_alive"
            data = mapOf("pkg" to context.packageName, "udi" to Constants.UDI)
        }
    }
}
