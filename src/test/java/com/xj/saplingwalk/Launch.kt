package com.xj.saplingwalk

import android.os.Looper
import configs.APP_MAIN
import configs.Constants
import livedata.IsHwLiveData
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start (see README), not a test: launches the app as a phone would, under Robolectric, against the API
 * stand-in, which reviews the "version:channel" pairs given in -Dreview=...; prints what the launch did.
 */
class Launch : AppTest() {
    @Test
    fun launch() {
        serve(*System.getProperty("review", "").split(",").filter { it.isNotBlank() }.toTypedArray())
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        awaitReviewCheck()
        val next = shadowOf(activity).nextStartedActivity
        println("review mode: ${IsHwLiveData.value}; APP_MAIN = $APP_MAIN")
        println(if (ShadowDialog.getLatestDialog()?.isShowing == true) "agreement dialog shown" else "opened ${next?.component?.className}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.STARTAPP_DELAY))
        Thread.sleep(500)
        server.requests.forEach { println("server got ${it.first} ${it.second}") }
    }
}
