/*
 * Lets the user set a six-character withdrawal password. Two entries are validated and sent
 * through CardApi.addPincode. On the reply, the server message goes into the result intent, result
 * code 200 is returned, UserSession's flag is set and the screen closes. Callers open it through
 * start so that the result reaches their onActivityResult.
 */
package com.talviren.ssczlib.module.tikuan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.trello.rxlifecycle2.android.ActivityEvent

import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.module.chongzhi.activity.CZBaseActivity
import com.talviren.ssczlib.module.tikuan.dialog.PasswordTipDialog
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

import kotlinx.android.synthetic.main.s_activity_she_zhi_mi_ma.*

class SheZhiMiMaActivity : CZBaseActivity() {

    // Starts false and nothing in this class changes it, so the tip dialog in onCreate is shown
    // every time the screen is created.
    private var passwordSet: Boolean = false

    override val layoutId: Int
        get() = R.layout.s_activity_she_zhi_mi_ma

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("设置提款密码")
        if (!passwordSet) {
            PasswordTipDialog.newInstance("您还没有设置提款密码，请先设置").show(supportFragmentManager, "")
        }
        // Both password fields hide their cursor until tapped; the click listeners below turn it
        // back on.
        et_draw_money_password_2.isCursorVisible = false
        et_draw_money_password_1.isCursorVisible = false
        btn_set_password.setOnClickListener {
            confirmPassword()
        }
        et_draw_money_password_2.setOnClickListener {

            et_draw_money_password_2.isCursorVisible = true
        }
        et_draw_money_password_1.setOnClickListener {
            et_draw_money_password_1.isCursorVisible = true
        }
    }


    private fun confirmPassword() {
        val value_1 = et_draw_money_password_1.text.toString()
        val value_2 = et_draw_money_password_2.text.toString()
        if (TextUtils.isEmpty(value_1) || TextUtils.isEmpty(value_2)) {
            ToastUtils.show("密码不能为空")
            return
        }

        // The pattern is anchored only at the start, so "abc1234" still matches on its first six
        // characters. The length checks below reject it, so only exactly six ASCII letters or
        // digits get through.
        val pattern = "^[0-9a-zA-Z]{6}"//配置一个正则表达式
        if (!Regex(pattern).containsMatchIn(value_1)
                || !Regex(pattern).containsMatchIn(value_2)
                || value_1.length != 6
                || value_2.length != 6) {
            ToastUtils.show("密码只能是6位只能含有数字字母")
            return
        }

        if (value_1 != value_2) {
            ToastUtils.show("两次输入的密码不正确")
            return
        }

        RetrofitClient.createService(CardApi::class.java)
                .addPincode(value_1, value_2)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<Any>(this, true) {
                    override fun onData(value: Any) {

                    }

                    // The reply message is toasted and stored under key in the activity's intent,
                    // and then 200 is returned. TiKuanActivity treats a request and result both
                    // equal to 200 as success. The session flag is then set, so its later checks
                    // skip this screen.
                    override fun onResult(value: ApiResponse<Any>) {
                        super.onResult(value)
                        val msg = value.msg
                        ToastUtils.show(msg)

                        this@SheZhiMiMaActivity.intent.putExtra(key, value.msg)
                        this@SheZhiMiMaActivity.setResult(200, intent)

                        UserSession.setFlag(true)
                        finish()
                    }
                })
    }


    companion object {

        private val extraKey = "value_msg"

        /**
         * Read-only access to the extra name under which the reply message is returned.
         */
        val key: String
            get() = extraKey

        /**
         * Uses startActivityForResult with the caller's request code, so the caller receives the
         * 200 result once a reply arrives.
         */
        fun start(context: Activity, request: Int) {
            val intent = Intent(context, SheZhiMiMaActivity::class.java)
            context.startActivityForResult(intent, request)
        }
    }
}
