// Stand-in for DeviceRepository of the maker's library selviria.device:device:1.1.0, which no registry serves:
// after the callback's delay it sends one start report (pull, udi) to the report server.
package selviria.device

import android.os.Handler
import android.os.Looper
import com.zm.common.Kue
import configs.API
import configs.getHttp

object DeviceRepository {
    interface CallBackImpl {
        fun getPull(): Int
        fun getFirstTime(): Long
        fun getUdi(): String
    }

    fun startAppLauncher(callback: CallBackImpl) {
        Handler(Looper.getMainLooper()).postDelayed({
            getHttp(Kue.kue).post {
                baseURL = API.REPORT_URL
                url = "/action/start_app"
                data = mapOf("pull" to "${callback.getPull()}", "udi" to callback.getUdi())
            }
        }, callback.getFirstTime())
    }
}
