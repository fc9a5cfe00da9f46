/*
 * Launch screen that records the app start and then decides where to send the user. When
 * Constants.FLAVOR_KING is set, each value from IsHwLiveData picks the path: true stores review
 * state true, sets APP_MAIN to the sport route and shows the agreement dialog, while false stores
 * review state false, sets the default route, starts the device launcher and navigates onward.
 * Without the flavor, the false path runs at once. Dialog button codes lead to the web pages, to
 * agreement or to the rejection dialog, all of which reuse the same userProtocolDialog instance.
 */
package com.xj.saplingwalk

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.lifecycle.Observer
import app.MyApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.module.walk.component.UserAgreementDialogNew
import configs.APP_MAIN
import configs.Constants
import configs.H5
import configs.sp
import enum_.AliveType
import sdk.tracker.activity.core.ActivityTracker
import sdk.widget.dialog.helper.DialogHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import livedata.IsHwLiveData
import selviria.device.DeviceRepository
import report.DataReportManager
import utils.ReportUtils
import alive.AliveReporter

/**
 * 启动页面
 */
class StartActivity : BaseActivity() {

    /**
     * Set to true whenever the agreement or privacy web page is opened from the dialog.
     */
    private var webPageOpened = false
    /**
     * Assigned only in showUserAgreementDialog, so onUserAgreed, rejectUserAgreement and the
     * reject dialog's buttons need that call to have run first, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userProtocolDialog: UserAgreementDialogNew

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityTracker.getInstance()?.attach(this)
        ARouter.getInstance().inject(this)
        reportLaunch()

        if (Constants.FLAVOR_KING) {
            // The observer is tied to this activity's lifecycle, and every emitted value runs the
            // branch again, so APP_MAIN ends up matching the latest value.
            IsHwLiveData.observe(this, Observer {
                if (it) {
                    Log.e("-------->", "---------->it=$it")
                    // The coroutine is started but not awaited, so APP_MAIN is set and navigation
                    // begins before the review state may have been saved.
                    MainScope().launch {
                        Constants.saveReviewState(true)
                    }
                    APP_MAIN = "/sport_zy/zy_index"
                    showUserAgreementDialog()
                } else {
                    MainScope().launch {
                        Constants.saveReviewState(false)
                    }
                    APP_MAIN = "/app/index"
                    startDeviceLauncher()
                    startMainActivity()
                }
            })
        } else {
            MainScope().launch {
                Constants.saveReviewState(false)
            }
            APP_MAIN = "/app/index"
            startDeviceLauncher()
            startMainActivity()
        }

    }

    private fun reportLaunch() {
        // The launch event is only reported when TYPE is -1, but startApp and the alive report
        // happen on every call.
        if (configs.Constants.TYPE == -1) {
            AliveReporter.report(AliveType.LAUNCH)
            DataReportManager.getInstance().report("l", "${configs.Constants.TYPE}")
        }
        Constants.startApp = true

        //app的启动
        ReportUtils.reportAlive(this)
    }


    /**
     * 显示用户隐私协议弹框
     */
    private fun showUserAgreementDialog() {
        //如果已经显示过了用户同意协议，就直接跳转到首页
        if (Kue.kue.sp.getBoolean("isShowedUserAgreement", false)) {
            startMainActivity()
            return
        }
        try {
            userProtocolDialog = UserAgreementDialogNew(this, R.style.DialogCommon)
            userProtocolDialog.setDialogCallback {
                // Code 4 rejects only when DYNAMIC_REVIEW_STATE is true; otherwise it counts as
                // agreement, the same as code 3.
                when (it) {
                    1 -> openUserAgreement()
                    2 -> openPrivacyPolicy()
                    3 -> onUserAgreed()
                    4 -> if (Constants.DYNAMIC_REVIEW_STATE) {
                        rejectUserAgreement()
                    } else {
                        onUserAgreed()
                    }
                }
            }
            userProtocolDialog.show()
        } catch (e: Throwable) {
            LogUtils.tag("MainFragment").d(" 用户权限展示 err=${e.javaClass.simpleName} msg=${e.message}")
        }

    }


    /**
     * 打开隐私政策
     */
    private fun openPrivacyPolicy() {
        webPageOpened = true
        ARouter.getInstance().build("/module_mine/index/secrets_hw")
            .withString("url", H5.HW_PRIVACE_POLICY).navigation()
    }


    /**
     * 用户同意协议
     */
    private fun onUserAgreed() {
        // Saving the flag first lets later launches skip the dialog through the check at the top
        // of showUserAgreementDialog.
        Kue.kue.sp.edit {
            putBoolean("isShowedUserAgreement", true)
        }
        userProtocolDialog.dismiss()
        // Application init runs only after the user agrees on this path.
        MyApplication.getInstance()?.init()
        startMainActivity()

        finish()
    }

    /**
     * Kept in a field so that both buttons can dismiss the dialog.
     */
    var unAgreeDialog: Dialog? = null

    /**
     * 用户不同意
     */
    private fun rejectUserAgreement() {
        userProtocolDialog.dismiss()
        showUnAgreeDialog()
    }

    /**
     * 展示用户不同意的dialog
     */
    private fun showUnAgreeDialog() {
        val view = View.inflate(this, R.layout.dialog_unagreement_new, null)
        unAgreeDialog = DialogHelper.showDialog(this, view)
        // The agreement dialog is shown again before the home screen opens, so it is waiting when
        // the user returns to this activity.
        view.findViewById<TextView>(R.id.tvUnAgree).setOnClickListener {
            unAgreeDialog?.dismiss()
            userProtocolDialog.show()
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        }
        view.findViewById<TextView>(R.id.tvCheck).setOnClickListener {
            unAgreeDialog?.dismiss()
            userProtocolDialog.show()
        }
    }


    /**
     * 打开用户协议
     */
    private fun openUserAgreement() {
        webPageOpened = true
        ARouter.getInstance().build("/module_mine/index/secrets_hw")
            .withString("url", H5.HW_USER_AGREEMENT).navigation()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun startMainActivity() {
        Log.e("-------->", "---------->startMainActivity")

        // Goes to the splash bridge route through the base class router instead of opening
        // APP_MAIN directly.
        mRouter.replace("/app/splash_bridge")
    }


    /**
     * 设备启动
     */
    private fun startDeviceLauncher() {

        DeviceRepository.startAppLauncher(LaunchCallback())
    }


    /**
     * Gives the device launcher a pull value of 0, a first-time delay from
     * Constants.STARTAPP_DELAY and the id from Constants.UDI.
     */
    class LaunchCallback : DeviceRepository.CallBackImpl {
        override fun getPull(): Int {
            return 0
        }

        override fun getFirstTime(): Long {
            return Constants.STARTAPP_DELAY
        }

        override fun getUdi(): String {
            return Constants.UDI
        }
    }

}
