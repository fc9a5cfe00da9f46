package app

import android.app.ActivityManager
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Process
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.Kue
import configs.Constants
import selviria.ad.ts.TSInit
import selviria.ad.ttm.TTMInit

/**
 * The app's base: holds the instance and the context, starts ARouter with this part's routes, and runs
 * [init] (the ad SDKs) once the user's consent allows it.
 */
open class MyApplication : Application() {
    private var initialized = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        Kue.kue = Kue(this)
        ARouter.init(this)
        addRoute("/module_mine/index/secrets_hw", AgreementPageActivity::class.java)
        addRoute("/app/splash_bridge", SplashBridgeActivity::class.java)
    }

    private fun addRoute(path: String, page: Class<*>) = ARouter.getInstance().addRouteGroup {
        it[path] = RouteMeta.build(RouteType.ACTIVITY, page, path, path.split("/")[1], null, -1, Int.MIN_VALUE)
    }

    fun isMainProcess(): Boolean = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        ?.any { it.pid == Process.myPid() && it.processName == packageName } ?: false

    /** Starts the ad SDKs, once per process. */
    fun init() {
        if (initialized) return
        initialized = true
        TSInit.init(this, Constants.TS_APP_ID)
        TTMInit.init(this, Constants.TTM_APP_ID, applicationInfo.loadLabel(packageManager).toString(),
            applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
    }

    companion object {
        private var instance: MyApplication? = null

        fun getInstance(): MyApplication? = instance
    }
}
