/*
 * Shows UserAgreementDialogReview in a plain FragmentActivity, with each callback adding its name
 * to calls, and checks what each button, back, an outside tap and a stop-start cycle do, in and
 * out of review mode. show stores the review state before it creates the dialog, so the dialog
 * sees that state. The host must come up first, which creates the app and starts its review check.
 */
package com.zm.module.walk.component

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xj.saplingwalk.AppTest
import com.zm.module.walk.R
import configs.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class UserAgreementDialogReviewTest : AppTest() {
    private lateinit var host: ActivityController<FragmentActivity>
    private lateinit var dialog: UserAgreementDialogReview
    private val calls = mutableListOf<String>()

    @Before
    fun startHost() {
        // The server must be up before the host creates the app, which posts its review check at
        // once.
        serve()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        awaitReviewCheck()
    }

    private fun show(review: Boolean) {
        Constants.saveReviewState(review)
        dialog = UserAgreementDialogReview.newInstance().apply {
            dismissCallback = { calls += "dismiss" }
            onNotAgreeAndInReviewing = { calls += "notAgreeInReview" }
            userAgreementCallback = { calls += "user" }
            privacyPolicyCallback = { calls += "privacy" }
        }
        dialog.show(host.get().supportFragmentManager, "agreement")
        // DialogFragment.show commits asynchronously, so the main looper is idled for the dialog's
        // view to exist.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = dialog.requireView().findViewById<View>(id).performClick()

    private fun open() = dialog.dialog?.isShowing == true

    @Test
    fun agreeStoresTheFlagAndDismisses() {
        show(review = true)
        click(R.id.tv_agree)
        assertTrue(agreed())
        assertFalse(open())
        assertEquals(listOf("dismiss"), calls)
    }

    @Test
    fun notAgreeInReviewDefersToItsCallbackWithoutTheFlag() {
        show(review = true)
        click(R.id.tv_not_agree)
        assertFalse(agreed())
        assertFalse(open())
        // Order matters: the review callback runs before the dismiss callback.
        assertEquals(listOf("notAgreeInReview", "dismiss"), calls)
    }

    @Test
    fun notAgreeOutOfReviewStoresTheFlag() {
        show(review = false)
        click(R.id.tv_not_agree)
        assertTrue(agreed())
        assertEquals(listOf("dismiss"), calls)
    }

    @Test
    fun linksCallTheirCallbacks() {
        show(review = false)
        click(R.id.tv_user_agreement)
        click(R.id.tv_privacy_policy)
        assertEquals(listOf("user", "privacy"), calls)
        assertTrue(open())
    }

    @Test
    fun backNeverClosesItAndAnOutsideTapOnlyOutOfReview() {
        show(review = true)
        dialog.dialog!!.onBackPressed()
        // A click on the dialog's root view serves as a tap outside its content.
        dialog.requireView().performClick()
        assertTrue(open())
        // Showing a second dialog out of review replaces the field, so the next tap goes to the
        // new one.
        show(review = false)
        dialog.requireView().performClick()
        assertFalse(open())
    }

    @Test
    fun hiddenDialogStaysHiddenAcrossStopAndStart() {
        show(review = false)
        // Hidden, not dismissed: a restart must not show it again.
        dialog.dialog!!.hide()
        host.pause().stop()
        host.start().resume()
        assertFalse(open())
    }
}
