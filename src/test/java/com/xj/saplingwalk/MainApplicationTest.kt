/*
 * Drives the application's start-up review check against the local API server and checks what
 * comes of it: the request sent, the review flag in IsHwLiveData and in preferences, whether the
 * SDK starts ran, and the lastTime stamp. Each test serves its review list first, then creates the
 * app and idles until IsHwLiveData gets a value.
 */
package com.xj.saplingwalk

import com.zm.common.Kue
import configs.Constants
import configs.getSp
import livedata.IsHwLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import selviria.ad.ma.b
import selviria.ad.pa.a_2

class MainApplicationTest : AppTest() {
    /**
     * The recorded SDK starts sit in static lists, so without this they would carry over between
     * tests in one sandbox.
     */
    @Before
    fun clearSdks() {
        b.started.clear()
        a_2.started.clear()
    }

    private fun start(agreed: Boolean = false) = createApp(agreed).also { awaitReviewCheck() }

    private fun sp() = getSp(Kue.kue)

    @Test
    fun reviewedVersionStartsInReviewModeWithoutInit() {
        serve("1.0.0:bm56789")
        start()
        assertEquals(listOf("/huawei/switchStatus"), paths())
        assertEquals(mapOf("ver" to "1.0.0", "qid" to "bm56789"), server.requests[0].second)
        assertTrue(IsHwLiveData.value!!)
        assertTrue(Constants.DYNAMIC_REVIEW_STATE)
        assertTrue(b.started.isEmpty())
        // A positive lastTime shows the answered check was stamped; a failed check leaves it at 0.
        assertTrue(sp().getLong("lastTime", 0) > 0)
    }

    @Test
    fun reviewModeRunsInitOnceTheAgreementWasShown() {
        serve("1.0.0:bm56789")
        start(agreed = true)
        assertTrue(IsHwLiveData.value!!)
        assertEquals(1, b.started.size)
    }

    @Test
    fun otherVersionStartsNormallyWithInitOnce() {
        serve("0.9:bm56789")
        val app = start()
        assertFalse(IsHwLiveData.value!!)
        assertFalse(Constants.DYNAMIC_REVIEW_STATE)
        app.init()
        assertEquals(listOf(app, Constants.TS_APP_ID), b.started.single().toList())
        assertEquals(listOf(app, Constants.TTM_APP_ID), a_2.started.single().take(2))
    }

    @Test
    fun noReplyFallsBackToReviewModeAndAsksAgainNextStart() {
        serve()
        server.close()
        start()
        assertTrue(IsHwLiveData.value!!)
        assertTrue(Constants.DYNAMIC_REVIEW_STATE)
        assertEquals(0L, sp().getLong("lastTime", 0))
        assertTrue(b.started.isEmpty())
    }

    @Test
    fun secondStartWithin20MinutesUsesTheCachedState() {
        serve()
        val app = start()
        // Clearing the value lets awaitReviewCheck wait for the second onCreate's answer; one
        // request in all shows that answer came from the cached state.
        IsHwLiveData.value = null
        app.onCreate()
        awaitReviewCheck()
        assertEquals(1, paths().size)
        assertFalse(IsHwLiveData.value!!)
        assertFalse(Constants.DYNAMIC_REVIEW_STATE)
    }
}
