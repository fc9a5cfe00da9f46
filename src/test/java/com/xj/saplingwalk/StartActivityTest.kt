/*
 * Launches StartActivity once the app is created, against the local API server, and checks the
 * launch reports, the main route put in APP_MAIN, the agreement dialog in review mode with each
 * button's effect, and the splash bridge's navigation. serve must come before launch, since
 * creating the app starts the review check against api.url. Review mode comes from serving the
 * pair 1.0.0:bm56789.
 */
package com.xj.saplingwalk

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.AgreementPageActivity
import app.SplashBridgeActivity
import com.zm.module.walk.component.UserAgreementDialogNew
import configs.APP_MAIN
import configs.Constants
import configs.H5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import selviria.ad.ma.b
import java.time.Duration

class StartActivityTest : AppTest() {
    private lateinit var controller: ActivityController<StartActivity>
    private val activity get() = controller.get()

    /** Launches the app as the launcher does, once the review check has answered. */
    private fun launch(agreed: Boolean = false) {
        createApp(agreed)
        controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        awaitReviewCheck()
    }

    /** Its IsHwLiveData observer would outlive the test. */
    @After
    fun destroy() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun launchInReview() {
        serve("1.0.0:bm56789")
        launch()
    }

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(id: Int) = dialog().findViewById<View>(id).performClick()

    private fun assertWentOn() {
        assertEquals(SplashBridgeActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchSendsTheLaunchReports() {
        serve()
        Constants.startApp = false
        launch()
        // Four requests are the review check plus the alive, data and app_alive reports; each
        // report is sent from its own thread, so their order is not fixed, hence containsAll.
        idleUntil { server.requests.size == 4 }
        assertTrue(server.requests.containsAll(listOf("/report/alive" to mapOf("type" to "LAUNCH"),
            "/report/data" to mapOf("l" to "-1"))))
        assertTrue("/report/app_alive" in paths())
        assertTrue(Constants.startApp)
    }

    @Test
    fun otherLaunchTypeSendsOnlyTheAppAliveReport() {
        serve()
        // Any TYPE but -1 counts as a start not from the launcher; tidy in AppTest puts it back to
        // -1.
        Constants.TYPE = 0
        launch()
        idleUntil { "/report/app_alive" in paths() }
        assertFalse("/report/alive" in paths() || "/report/data" in paths())
    }

    @Test
    fun reviewLaunchShowsTheAgreementDialog() {
        launchInReview()
        assertEquals("/sport_zy/zy_index", APP_MAIN)
        assertTrue(dialog() is UserAgreementDialogNew && dialog().isShowing)
        assertNull(nextStarted())
    }

    @Test
    fun reviewLaunchAgreedBeforeGoesStraightOn() {
        serve("1.0.0:bm56789")
        // Taking the latest dialog before the launch lets assertSame show that no new dialog was
        // shown, even if an earlier test left one.
        val before = ShadowDialog.getLatestDialog()
        launch(agreed = true)
        assertSame(before, ShadowDialog.getLatestDialog())
        assertWentOn()
    }

    @Test
    fun normalLaunchOpensTheSplashBridgeAndStartsTheDeviceLauncher() {
        serve()
        launch()
        assertEquals("/app/index", APP_MAIN)
        assertWentOn()
        // The device start report waits STARTAPP_DELAY ms, so it must not be there right after the
        // launch.
        assertFalse("/action/start_app" in paths())
        // ANDROID_ID is set only now, before the delay runs out; the report reads udi when it
        // fires, so it carries device-1.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Advancing the main looper's clock by the delay runs the posted report, but the POST goes
        // out on another thread, hence the wait after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.STARTAPP_DELAY))
        idleUntil { "/action/start_app" in paths() }
        assertEquals(mapOf("pull" to "0", "udi" to "device-1"), server.requests.last().second)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        launchInReview()
        // Each link opens AgreementPageActivity with its page as extra url; building that activity
        // from the intent shows that the WebView loaded it.
        for ((id, url) in listOf(R.id.tv_user_agreement to H5.HW_USER_AGREEMENT, R.id.tv_privacy_policy to H5.HW_PRIVACE_POLICY)) {
            click(id)
            val intent = nextStarted()!!
            assertEquals(AgreementPageActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(AgreementPageActivity::class.java, intent).setup().get()
            val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun agreeStoresTheFlagRunsInitAndGoesOn() {
        launchInReview()
        // Cleared so that the count below comes from the agree click alone.
        b.started.clear()
        val agreement = dialog()
        click(R.id.tv_agree)
        assertTrue(agreed())
        assertFalse(agreement.isShowing)
        assertEquals(1, b.started.size)
        assertWentOn()
    }

    @Test
    fun notAgreeInReviewShowsTheUnAgreeDialog() {
        launchInReview()
        val agreement = dialog()
        click(R.id.tv_not_agree)
        assertFalse(agreement.isShowing)
        // The not-agree dialog's tvCheck brings the agreement back; its tvUnAgree sends the user
        // to the home screen, keeps the agreement up and stores no flag.
        click(R.id.tvCheck)
        assertTrue(agreement.isShowing)
        click(R.id.tv_not_agree)
        click(R.id.tvUnAgree)
        assertTrue(agreement.isShowing)
        assertTrue(nextStarted()!!.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(agreed())
    }

    @Test
    fun notAgreeOutOfReviewCountsAsAgree() {
        launchInReview()
        // Saving false after the launch makes the click see a non-review state, so not agree is
        // taken as agree.
        Constants.saveReviewState(false)
        click(R.id.tv_not_agree)
        assertTrue(agreed())
        assertWentOn()
    }

    @Test
    fun splashBridgeOpensTheChosenMainRouteAndFinishes() {
        serve()
        // Any registered route would do; the agreement page is used because the bridge's
        // navigation to it can be checked by class name.
        APP_MAIN = "/module_mine/index/secrets_hw"
        val bridge = Robolectric.buildActivity(SplashBridgeActivity::class.java).setup().get()
        awaitReviewCheck()
        assertEquals(AgreementPageActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(bridge.isFinishing)
    }
}
