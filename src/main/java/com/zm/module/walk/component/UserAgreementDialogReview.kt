/*
 * Shows a non-cancelable user-agreement dialog whose agree and not-agree buttons save a
 * shared-preferences flag and close it, while link taps and closing are passed to callback
 * properties set by the host. Every close from this code goes through dismissAllowingStateLoss,
 * which then runs dismissCallback. onStop records whether the window was hidden and onStart hides
 * it again, so a hidden dialog stays hidden across stop and start.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.module.walk.R

import configs.Constants
import configs.getSp

class UserAgreementDialogReview : DialogFragment() {


    private val TAG = "ShoesTipsDialog"

    /**
     * The property is read when the link is tapped, so it can be replaced at any time before that
     * tap; the default does nothing.
     */
    var userAgreementCallback = {}


    var privacyPolicyCallback = {}


    var dismissCallback = {}


    /**
     * Runs instead of saving the flag when not-agree is tapped while both Constants.FLAVOR_KING
     * and Constants.DYNAMIC_REVIEW_STATE are true; the dialog still closes afterwards.
     */
    var onNotAgreeAndInReviewing = {}

    /**
     * The buttons and the root-view tap all close through here, so dismissCallback runs after the
     * superclass dismiss on each of them.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (dismissCallback != {}) {
            dismissCallback.invoke();
        }
    }

    companion object {

        fun newInstance(): UserAgreementDialogReview =
            UserAgreementDialogReview()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_agreement, container, false)
    }


    /**
     * Passes the hidden state from onStop to the next onStart; it is not put in the bundle, so a
     * recreated fragment starts with false.
     */
    private var gone = false

    override fun onStart() {
        super.onStart()
        // 停止前弹窗已被隐藏时，重新开始后保持隐藏
        if (gone) {
            dialog?.hide()
        }
    }

    override fun onStop() {
        // 记录弹窗当前是否处于隐藏状态
        gone = dialog?.window?.decorView?.visibility == View.GONE

        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.tag(TAG).d("onViewCreated");
        // Outside the review state, tapping the root view closes the dialog without writing
        // isShowedUserAgreement.
        if (!Constants.DYNAMIC_REVIEW_STATE) {
            view.setOnClickListener {
                dismissAllowingStateLoss();
            }
        }

        // Back press and outside touch cannot close the dialog, so the user closes it through the
        // buttons or the root-view tap.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.tv_agree)
            .setOnClickListener {
                val spe = getSp(Kue.kue).edit();
                spe.putBoolean("isShowedUserAgreement", true);
                spe.apply { putBoolean("isShowedUserAgreement", true); }
                spe.apply();
                dismissAllowingStateLoss();
            }

        requireView().findViewById<TextView>(R.id.tv_not_agree)
            .setOnClickListener {
                // With both constants true, declining leaves isShowedUserAgreement at its earlier
                // value; otherwise declining also sets it to true, just like agreeing.
                if (Constants.FLAVOR_KING && Constants.DYNAMIC_REVIEW_STATE) {
                    onNotAgreeAndInReviewing();
                } else {
                    val spe = getSp(Kue.kue).edit();
                    spe.putBoolean("isShowedUserAgreement", true);
                    spe.apply { putBoolean("isShowedUserAgreement", true); }
                    spe.apply();
                }
                dismissAllowingStateLoss();
            }

        requireView().findViewById<TextView>(R.id.tv_user_agreement)
            .setOnClickListener {
                if (userAgreementCallback != {}) {
                    userAgreementCallback.invoke()
                }
            }
        requireView().findViewById<TextView>(R.id.tv_privacy_policy)
            .setOnClickListener {
                if (privacyPolicyCallback != {}) {
                    privacyPolicyCallback.invoke();
                }
            }
    }


}
