/*
 * Routes each ApiResponse either to onResult and onData or to a toast, and maps transport and
 * parsing failures to a toast chosen by exception type. When built with a Context, it shows a
 * LoadingDialog on subscribe and dismisses it after the response or the error. The no-argument
 * constructor leaves the dialog null, so every dialog step is skipped. Subclasses implement onData
 * and may override the other open hooks.
 */
package com.talviren.ssczlib.network

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.talviren.commonlib.util.loge
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.LoadingDialog
import com.talviren.ssczlib.model.ApiResponse
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

/**
 * 统一处理接口返回结果与网络异常提示的观察者
 */
abstract class BaseObserver<T> : Observer<ApiResponse<T>> {

    private var disposable: Disposable? = null

    private var loadingDialog: Dialog? = null

    constructor(context: Context, cancelable: Boolean = true) {
        loadingDialog = LoadingDialog(context, cancelable)
    }

    constructor()

    override fun onNext(value: ApiResponse<T>) {
        handleResponse(value)
    }

    override fun onSubscribe(d: Disposable) {
        val dialog = loadingDialog
        // The isShowing check avoids a second show if the observer is subscribed again, and the
        // isFinishing check avoids showing the dialog over a closing activity.
        if (dialog != null && !dialog.isShowing) {
            val activity = dialog.ownerActivity
            if (!activity.isFinishing) {
                dialog.show()
            }
        }
        disposable = d
    }

    open fun handleResponse(value: ApiResponse<T>) {
        // 请求成功
        if (value.code == 0) {
            // On code 0, onResult sees the whole response before onData receives just its data.
            onResult(value)
            onData(value.data)
        } else {
            // Codes 10 and 501 toast the server message and return early, so showError never sees
            // them.
            if (value.code == 10 || value.code == 501) {
                hideLoading()
                loadingDialog?.dismiss()
                ToastUtils.show(value.msg)
                return
            }

            // 请求错误
            if (value.code == 401) {
                // Code 401 gets fixed text instead of the server message. Other nonzero codes go
                // to showError, with fallback text when msg is null.
                ToastUtils.show("Token异常")
            } else {
                showError(value.code, value.msg ?: "未知错误")
            }
        }
        // 隐藏对话框
        hideLoading()
        // Any exception from dismiss is dropped, so it cannot escape handleResponse.
        loadingDialog?.run {
            try {
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 请求成功。 结果码与正确码相同
     */
    open fun onResult(value: ApiResponse<T>) {}

    open fun showError(code: Int, msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * 数据(子类实现处理)
     */
    abstract fun onData(data: T)

    open fun hideLoading() {

    }

    /**
     * Returning false silences only the toasts in onError, while the dialog is still dismissed and
     * the error still logged.
     */
    open fun shouldShowError(): Boolean = true

    @SuppressLint("ShowToast")
    override fun onError(e: Throwable) {
        e.printStackTrace()
        hideLoading()
        if (shouldShowError()) {
            // The checks run in order, so being offline wins over any exception type. When online,
            // an HttpException with status 500 shows the timeout text ending in net:500.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.show("当前网络不可用，请检查网络情况")
            } else if (e is HttpException) {
                ToastUtils.show("网络连接超时，\n请稍后重试(net:${e.code()})")
            } else if (e is SocketTimeoutException || e is UnknownHostException) {
                ToastUtils.show("网络连接超时，\n请稍后重试")
            } else if (e is ConnectException) {
                ToastUtils.show("网络连接失败，\n请稍后重试")
            } else if (e is SSLHandshakeException) {
                ToastUtils.show("证书校验失败，请稍后重试")
            } else if (e is JSONException || e is JsonParseException || e is JsonIOException || e is JsonSyntaxException || e is ParseException) {
                ToastUtils.show("数据异常，请稍后重试")
            } else {
                ToastUtils.show("异常错误，请稍后重试")
            }
        }
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        loge("onError() called with: [$e]", false)
    }

    override fun onComplete() {}
}
