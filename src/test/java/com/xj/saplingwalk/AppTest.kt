package com.xj.saplingwalk

import android.os.Looper
import api.ApiServer
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.Kue
import configs.Constants
import configs.getSp
import livedata.IsHwLiveData
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Runs the app against the API stand-in: the app is created only once a test has started the server
 * ([serve]), as MainApplication asks it at start.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    lateinit var server: ApiServer

    fun serve(vararg review: String) {
        server = ApiServer(review.toSet())
        System.setProperty("api.url", server.url)
    }

    /** Paths the servers were sent, in order. */
    fun paths() = server.requests.map { it.first }

    /** Runs the main looper until [done], waiting for work on other threads. */
    fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Creates the app, which starts its review check; [agreed]: the agreement was shown before. */
    fun createApp(agreed: Boolean = false): MainApplication {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The reply is handled on the main thread, which runs only once the test idles it.
        if (agreed) getSp(Kue.kue).edit().putBoolean("isShowedUserAgreement", true).commit()
        return app
    }

    fun agreed() = getSp(Kue.kue).getBoolean("isShowedUserAgreement", false)

    /** Waits for MainApplication's review check. */
    fun awaitReviewCheck() = idleUntil { IsHwLiveData.value != null }

    private fun Class<*>.field(name: String) = getDeclaredField(name).apply { isAccessible = true }

    /** Objects keep their state across tests in one sandbox. */
    @After
    fun tidy() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        // IsHwLiveData is one per process: back to no value at all, as when a process starts.
        LiveData::class.java.run {
            field("mData").set(IsHwLiveData, field("NOT_SET").get(null))
            field("mVersion").setInt(IsHwLiveData, -1)
        }
        Constants.TYPE = -1
        server.close()
    }
}
