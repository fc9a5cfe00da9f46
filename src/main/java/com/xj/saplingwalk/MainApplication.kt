/*
 * For the king flavor in the main process, startup decides a review flag, stores it through
 * Constants, publishes it on IsHwLiveData and then runs init(). The flag comes from a throttled
 * server call or from that call's cached reply. When the flag is true, init() runs only once the
 * user agreement has been shown. When it is false, init() runs at once. The reply is cached as
 * JSON along with the time it arrived, and both decide whether the next launch calls the server or
 * reads the cache.
 */
package com.xj.saplingwalk

import android.text.TextUtils
import android.util.Log
import app.MyApplication
import com.agile.frame.utils.GsonUtils
import com.xj.saplingwalk.data.HwStateEntity
import com.zm.common.Kue
import configs.Constants
import configs.get
import configs.getHttp
import configs.getSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import livedata.IsHwLiveData

class MainApplication : MyApplication() {
    // Asks the server for the review switch at most every 20 minutes; otherwise the cached state is used.
    private fun checkReviewState() {
        val now = System.currentTimeMillis()
        val lastTime = getSp(Kue.kue).getLong("lastTime", 0)
        // With the default lastTime of 0, the first launch always takes the network path; for
        // example, 1,200,000 ms after the last stored reply, the call is made again.
        if (now - lastTime >= 600 * 2 * 1000L) {
            CoroutineScope(Dispatchers.Default).launch {
                val response = getHttp(Kue.kue).post {
                    url = "/huawei/switchStatus"
                    data = mapOf(
                        "ver" to Constants.VERSION,
                        "qid" to Constants.QID.ifEmpty { "bm56789" }
                    )
                    synch = true
                }
                // The reply is handled on the main dispatcher, so the preference writes, LiveData
                // posts and init() calls run on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    if (response != null) {
                        val result = get(response, HwStateEntity::class.java)
                        getSp(Kue.kue).edit().apply {
                            putString("DYNAMIC_REVIEW_STATE_entity", GsonUtils.gson.toJson(result))
                        }.apply()
                        if (result!!.state == 1) {
                            saveReviewState(true)
                            IsHwLiveData.postValue(true)
                            if (getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)){
                                init()
                            }
                        } else {
                            saveReviewState(false)
                            IsHwLiveData.postValue(false)
                            init()
                        }
                        // lastTime is stored only after a non-null reply, so a null reply leaves
                        // the window open and the next launch asks again.
                        getSp(Kue.kue).edit().apply {
                            putLong("lastTime", System.currentTimeMillis())
                        }.apply()
                    } else {
                        // With no reply, the flag falls back to true and nothing is cached.
                        saveReviewState(true)
                        IsHwLiveData.postValue(true)
                        if (getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)){
                            init()
                        }
                    }
                }
            }
        } else {
            // Inside the window the cached reply decides the flag; an empty cache, or a cache that
            // parses to null, is treated like state 1.
            val cachedEntity = getSp(Kue.kue).getString("DYNAMIC_REVIEW_STATE_entity", "")
            if (!TextUtils.isEmpty(cachedEntity)) {
                val result = GsonUtils.gson.fromJson(cachedEntity, HwStateEntity::class.java)
                result?.let { entity ->
                    if (entity.state == 1) {
                        IsHwLiveData.postValue(true)
                        saveReviewState(true)
                        if (getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)){
                            init()
                        }
                    } else {
                        IsHwLiveData.postValue(false)
                        saveReviewState(false)
                        init()
                    }
                } ?: run {
                    IsHwLiveData.postValue(true)
                    saveReviewState(true)
                    if (getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)){
                        init()
                    }
                }
            } else {
                IsHwLiveData.postValue(true)
                saveReviewState(true)
                if (getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)){
                    init()
                }
            }
        }
    }
    /**
     * Each call starts a new main-thread coroutine, so the caller does not wait for the save to
     * finish.
     */
    private fun saveReviewState(isSaveReviewState: Boolean) {
        MainScope().launch {
            Constants.saveReviewState(isSaveReviewState)
        }
    }
    override fun onCreate() {
        super.onCreate()
        Log.e("---------->","------->FLAVOR = king")
        // The flavor is recorded before any branch, so every process stores it, including ones
        // that skip the review check.
        getSp(Kue.kue).edit().apply{putString("app_flavor","king")}.apply()
        if (Constants.FLAVOR_KING) {
            if (isMainProcess()) {
                checkReviewState()
            }
        }else{
            // Other flavors skip the review check and call init() right away.
            init()
        }
    }
}
