/*
 * Login screen: the user types a name, a password and the characters shown in a picture code, and
 * a successful answer is stored through UserSession before the screen closes. onCreate binds the
 * fields and asks for the first picture code at once, and tapping the picture asks for a new one.
 * fetchPicCode keeps the returned token in picToken and shows the decoded image, and login sends
 * that token along with the typed values. A login that ends in showError reloads the picture, so
 * the next attempt carries a fresh token.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.UserApi
import com.talviren.ssczlib.model.CaptchaInfo
import com.talviren.ssczlib.model.UserInfo
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient

/**
 * 登录：用户名、密码与图片验证码
 */
class LoginActivity : BaseActivity() {

    /**
     * Bound in onCreate before any listener is attached, so these lateinit fields are set by the
     * time fetchPicCode or login reads them.
     */
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var etCode: EditText
    private lateinit var ivCode: ImageView

    /** Token of the picture code on screen; the server accepts it for one login attempt. */
    private var picToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_login)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        etCode = findViewById(R.id.etCode)
        ivCode = findViewById(R.id.ivCode)
        ivCode.setOnClickListener { fetchPicCode() }
        findViewById<Button>(R.id.btnLogin).setOnClickListener { login() }
        fetchPicCode()
    }

    /**
     * Each call builds a service and subscribes again. bindUntilEvent(DESTROY) disposes the
     * request when the screen is destroyed, so a late answer is dropped instead of reaching its
     * views.
     */
    private fun fetchPicCode() {
        RetrofitClient.createService(UserApi::class.java)
            .fetchPicToken()
            .compose(RxSchedulers.ioToMain())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : BaseObserver<CaptchaInfo>() {
                override fun onData(data: CaptchaInfo) {
                    picToken = data.picToken
                    // The picture arrives as Base64 text; decoding gives the raw image bytes that
                    // BitmapFactory turns into the bitmap.
                    val bytes = Base64.decode(data.image, Base64.DEFAULT)
                    ivCode.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                }
            })
    }

    private fun login() {
        // The name and the code are trimmed but the password is not, so spaces in a password are
        // sent as typed, and a password of only spaces passes the empty check.
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString()
        val code = etCode.text.toString().trim()
        // The checks run in order and only the first empty field is reported; a name of only
        // spaces with the other fields empty shows just the name toast.
        when {
            username.isEmpty() -> ToastUtils.show("请输入用户名")
            password.isEmpty() -> ToastUtils.show("请输入密码")
            code.isEmpty() -> ToastUtils.show("请输入验证码")
            else -> RetrofitClient.createService(UserApi::class.java)
                .login(username, password, code, picToken)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<UserInfo>(this) {
                    override fun onData(data: UserInfo) {
                        UserSession.saveLogin(data)
                        finish()
                    }

                    // super.showError runs first, then a new picture code replaces the used token
                    // before the user can retry.
                    override fun showError(code: Int, msg: String) {
                        super.showError(code, msg)
                        fetchPicCode()
                    }
                })
        }
    }

    companion object {
        /**
         * A non-Activity context such as the application context has no task to join, so Android
         * requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
