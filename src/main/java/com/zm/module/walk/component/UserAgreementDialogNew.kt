package com.zm.module.walk.component

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.zm.module.walk.R

/** The agreement dialog of StartActivity; its callback gets 1 user agreement, 2 privacy policy, 3 agree, 4 not agree. */
class UserAgreementDialogNew(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var callback: (Int) -> Unit = {}

    init {
        setContentView(R.layout.dialog_user_agreement)
        listOf(R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_agree, R.id.tv_not_agree)
            .forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { callback(i + 1) } }
    }

    fun setDialogCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }
}
