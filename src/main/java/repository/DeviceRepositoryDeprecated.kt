/*
 * Gathers device identifiers (Android ID, MAC, IMEI per SIM slot, telephony device ID, OAID) into
 * one parameter map and posts it to the report endpoint when the app registers or starts. Each
 * telephony read checks READ_PHONE_STATE first, uses the public TelephonyManager API from Android
 * O onward and reflection below it, and falls back to "" when anything fails. A separate device ID
 * is derived by hashing MAC, CPU info, total memory and serial number. That ID is cached both in
 * the deviceId field and in SharedPreferences, the only state the object keeps.
 */
package repository

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.android.sdk.lib.common.util.CryptoUtils
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.LogUtils

import configs.API
import configs.Constants
import configs.getHttp
import configs.getSp

import util.DeviceInfoUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlin.DeprecationLevel

import magic.oaid.MagicOAID

/**
 * 抓取设备信息
 */
@Deprecated(level = DeprecationLevel.ERROR, message = "需使用 selviria.device:device:1.1.0 内的 DeviceRepository")
object DeviceRepositoryDeprecated {
    /**
     * Set only by getNewDeviceId, either from the stored preference or from a fresh hash; the
     * isInitialized check there makes later calls return it without touching storage.
     */
    private lateinit var deviceId: String

    /**
     * Built anew on every call, so each report carries the identifiers as they read at that
     * moment.
     */
    private fun buildParams(): Map<String, String> {
        return mutableMapOf(
                "android_id" to Constants.ANDROID_ID,
                "mac" to DeviceInfoUtils.getMacAddress(BaseApplication.app),
                "imei" to getImei(BaseApplication.app),
                "device_id" to getTelephonyDeviceId(BaseApplication.app),
                "oaid" to MagicOAID.get(BaseApplication.app)
        ).apply {
            // Slots 0 and 1; each is "" when the permission is missing, the slot is not ready or the IMEI may not be read.
            put("imei1", getSimImei(BaseApplication.app, 0))
            put("imei2", getSimImei(BaseApplication.app, 1))
            // This key is always sent with an empty value.
            put("idfa", "")
        }.also { params ->
            LogUtils.tag("`DeviceRepositoryDeprecated`").d("params = $params")
        }
    }

    /**
     * Reads the hidden "ro.serialno" system property by reflection; if the lookup throws or yields
     * null or "", Build.SERIAL is returned instead.
     */
    private fun getDeviceSN(): String {
        var serial: String? = null
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            //获取SystemProperties的方法
            val get = systemProperties.getMethod("get", String::class.java)
            //调用 get 传递“ro.serialno”
            serial = get.invoke(systemProperties, "ro.serialno").toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (serial.isNullOrEmpty()) {
            serial = Build.SERIAL
        }

        return serial
    }

    private val simStateMethod = "getSimState"
    private val imeiMethod = "getImei"

    /**
     * Fallback for releases before O: calls the no-argument getImei found by reflection, and
     * returns "" if the method is missing, inaccessible or throws.
     */
    private fun getImeiReflect(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        try {
            val getImeiMethod = telephonyManager.javaClass.getDeclaredMethod("getImei")
            getImeiMethod.setAccessible(true)
            return getImeiMethod.invoke(telephonyManager) as String
        } catch (ignore: Exception) {
        }

        return ""
    }

    /**
     * Looks up a public method with one int parameter by name on the runtime TelephonyManager
     * class and calls it with the slot. Returns null when the lookup or call fails (the exception
     * is logged) or when the call yields null.
     */
    private fun invokeTelephonyMethod(context: Context, methodName: String, slotId: Int): Any? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val param = arrayOfNulls<Class<*>>(1)
        param[0] = Integer.TYPE
        try {
            val telephonyClass = Class.forName(telephonyManager.javaClass.name)
            val method = telephonyClass.getMethod(methodName, *param)
            method.isAccessible = true
            val result = method.invoke(telephonyManager, slotId)
            if (result != null) {
                return result
            }
        } catch (e: Exception) {
            LogUtils.tag("`DeviceRepositoryDeprecated`").d(e)
        }

        return null
    }

    /**
     * The permission is checked against BaseApplication.app, not the passed context. Without the
     * permission, or on a SecurityException, the result is "".
     */
    private fun getImei(context: Context): String {
        if (ContextCompat.checkSelfPermission(BaseApplication.app, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                val imei: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.imei
                } else {
                    getImeiReflect(context)
                }

                return imei ?: ""
            } catch (e: SecurityException) {
                LogUtils.tag("`DeviceRepositoryDeprecated`").d(e)
            }
        }

        return ""
    }

    /**
     * Treats only a state of 0 (TelephonyManager.SIM_STATE_UNKNOWN) as not ready. A null state can
     * only come from the pre-O reflection path and counts as ready. For example, a reflected
     * result of "5" parses to 5 and yields true.
     */
    private fun isSimReady(context: Context, slotID: Int): Boolean {
        val simState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.getSimState(slotID)
        } else {
            invokeTelephonyMethod(context, simStateMethod, slotID)?.toString()?.parseIntOrDefault(0)
        }

        return if (simState == null) {
            true
        } else {
            simState != 0
        }
    }

    /**
     * A null receiver gives the default; otherwise the string is parsed with toInt.
     */
    private fun String?.parseIntOrDefault(default: Int): Int {
        return try {
            this?.toInt() ?: default
        } catch (ignore: Error) {
            default
        }
    }

    /**
     * Same permission gate and fallback as getImei, but reads the deviceId property.
     */
    fun getTelephonyDeviceId(context: Context): String {
        if (ContextCompat.checkSelfPermission(BaseApplication.app, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return telephonyManager.deviceId ?: ""
            } catch (e: SecurityException) {
                LogUtils.tag("`DeviceRepositoryDeprecated`").d(e)
            }
        }

        return ""
    }

    /**
     * 由 MAC、CPU 信息、内存大小和序列号生成设备 ID，并缓存到 SharedPreferences
     */
    @Throws(IOException::class)
    fun getNewDeviceId(context: Context): String {
        // On the first call, the stored value under "__deviceId__" is tried; the hash is computed
        // only when that value is missing or empty.
        if (!this::deviceId.isInitialized) {
            val sp = Kue.kue.getSp()

            val localId = sp.getString("__deviceId__", "")
            if (localId.isNullOrEmpty()) {
                val macAddress: String = DeviceInfoUtils.getMacAddress(context)
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(mInfo)
                val memSize = mInfo.totalMem.toString()
                val serialNo = getDeviceSN()
                // Any IOException from starting the process propagates to the caller, as @Throws
                // declares.
                val process = Runtime.getRuntime().exec("cat proc/cpuinfo")
                val inputStream = process.inputStream
                val localBufferedReader = BufferedReader(InputStreamReader(inputStream))
                val cpuInfo = StringBuilder()
                // use closes the reader after readText, so the whole command output is appended
                // before the process is destroyed.
                for (char in localBufferedReader.use { it.readText() }) {
                    cpuInfo.append(char)
                }
                process.destroy()
                LogUtils.tag("`DeviceRepositoryDeprecated`").d("cpu = $cpuInfo")

                // The inputs are concatenated with no separator, e.g. MAC + full cpuinfo text +
                // "3937312768" + serial, and the MD5 of that string becomes the ID.
                val deviceIdStr = macAddress + cpuInfo + memSize + serialNo
                deviceId = CryptoUtils.HASH.md5(deviceIdStr)

                LogUtils.tag("`DeviceRepositoryDeprecated`").d("deviceId = $deviceId")
                // Persisting the ID lets later processes reuse it through the localId branch
                // instead of recomputing it.
                sp.edit {
                    putString("__deviceId__", deviceId)
                }


            } else {
                deviceId = localId
            }
        }

        return deviceId
    }


    /**
     * The id selects the SIM slot (0 or 1 from buildParams). The result is "" without permission,
     * when isSimReady is false, on a SecurityException, or when no string comes back.
     */
    fun getSimImei(context: Context, id: Int): String {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.tag("Device").d("READ_PHONE_STATE permission has BEEN granted to getSimImei().")
            if (!isSimReady(context, id)) {
                return ""
            }
            val imei: String? = try { // 手机有多个卡槽时，该参数不一样表示的卡槽不一样
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        telephonyManager.getImei(id)
                    } else {
                        // Pre-O path: the as? cast turns any non-String result into null, which
                        // becomes "".
                        invokeTelephonyMethod(context, imeiMethod, id) as? String
                    }
            } catch (e: SecurityException) {
                // From Android 10 a normal app may not read the IMEI even with READ_PHONE_STATE.
                LogUtils.tag("Device").d(e)
                null
            }

            return imei ?: ""
        } else {
            LogUtils.tag("Device").d("READ_PHONE_STATE permission has NOT been granted to getSimImei().")
            return ""
        }
    }

    /**
     * Posts the parameters from buildParams to the register action under API.REPORT_URL.
     */
    fun registerApp() {
        Kue.kue.getHttp().post {
            baseURL = API.REPORT_URL
            url = "/action/register"
            data = buildParams()
        }
    }

    /**
     * Same payload as registerApp, sent to the start_app action.
     */
    fun startApp() {
        Kue.kue.getHttp().post {
            baseURL = API.REPORT_URL
            url = "/action/start_app"
            data = buildParams()
        }
    }
}
