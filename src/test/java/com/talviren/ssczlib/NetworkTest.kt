/*
 * Checks the network layer directly. BaseObserver's handling of result codes and exceptions is
 * tested by calling onNext and onError by hand, without any request, and the callbacks, toasts and
 * loading dialog that follow are checked. RetrofitClient services are tested against the shared
 * LotteryServer. Toasts are read back through ShadowToast after a reset. The service tests log in
 * by hand through UserApi and UserSession.saveLogin, and they end by clearing the session so that
 * later tests start logged out.
 */
package com.talviren.ssczlib

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonSyntaxException
import com.talviren.ssczlib.account.UserSession
import com.talviren.ssczlib.api.CardApi
import com.talviren.ssczlib.api.PayApi
import com.talviren.ssczlib.api.UserApi
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.UserInfo
import com.talviren.ssczlib.network.BaseObserver
import com.talviren.ssczlib.network.RetrofitClient
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.disposables.Disposables
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Records the callbacks BaseObserver makes. Codes that reach showError land in seen, while
     * codes the observer handles itself show a toast instead, as the final size check of 3 shows.
     */
    private class Recorder : BaseObserver<String>() {
        val seen = mutableListOf<String>()
        override fun onResult(value: ApiResponse<String>) { seen += "result" }
        override fun onData(data: String) { seen += "data:$data" }
        override fun showError(code: Int, msg: String) { seen += "error:$code:$msg" }
    }

    private fun toastAfter(block: () -> Unit): String? {
        // The reset comes first so that a toast left by an earlier step cannot pass for one this
        // block failed to show.
        ShadowToast.reset()
        block()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun baseObserverHandlesEachResultCode() {
        val observer = Recorder()
        observer.onNext(ApiResponse(0, "", "x"))
        // Code 0 is success: onResult receives the whole response first, then onData receives its
        // data.
        assertEquals(listOf("result", "data:x"), observer.seen)
        assertEquals("请先登录", toastAfter { observer.onNext(ApiResponse(10, "请先登录", "")) })
        assertEquals("维护中", toastAfter { observer.onNext(ApiResponse(501, "维护中", "")) })
        // For 401 the toast text comes from the observer, not from the message in the response.
        assertEquals("Token异常", toastAfter { observer.onNext(ApiResponse(401, "x", "")) })
        observer.onNext(ApiResponse(7, null, ""))
        // A null message is replaced with a fixed default text before showError receives it.
        assertEquals("error:7:未知错误", observer.seen.last())
        // Only code 0 (two entries) and code 7 (one entry) reached the recorder.
        assertEquals(3, observer.seen.size)
        // A screen's loading dialog closes on a 10 or 501 answer too.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = object : BaseObserver<String>(activity) { override fun onData(data: String) {} }
        // The dialog opens in onSubscribe, so onSubscribe must run before onNext can close the
        // dialog.
        loading.onSubscribe(Disposables.empty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        loading.onNext(ApiResponse(10, "请先登录", ""))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun baseObserverExplainsEachError() {
        val observer = Recorder()
        val http = HttpException(Response.error<Any>(404, ResponseBody.create(MediaType.parse("text/plain"), "")))
        // For an HttpException, the status code is appended to the timeout text.
        assertEquals("网络连接超时，\n请稍后重试(net:404)", toastAfter { observer.onError(http) })
        assertEquals("网络连接超时，\n请稍后重试", toastAfter { observer.onError(SocketTimeoutException()) })
        assertEquals("网络连接失败，\n请稍后重试", toastAfter { observer.onError(ConnectException()) })
        assertEquals("数据异常，请稍后重试", toastAfter { observer.onError(JsonSyntaxException("bad")) })
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        // With no active network, the network check takes precedence over the exception type, so
        // the same ConnectException now gives a different text.
        assertEquals("当前网络不可用，请检查网络情况", toastAfter { observer.onError(ConnectException()) })
    }

    @Test
    fun requestsCarryTheSidWhenLoggedInAndReadIntoTheModels() {
        val pay = RetrofitClient.createService(PayApi::class.java)
        // While logged out, the balance call still reaches the server, which answers with code 10.
        assertEquals(10, pay.getBalance().blockingFirst().code)
        val user = RetrofitClient.createService(UserApi::class.java)
        val token = user.fetchPicToken().blockingFirst().data.picToken
        val login = user.login("demo1", "123456", TestServer.server.lastCaptchaCode()!!, token).blockingFirst()
        UserSession.saveLogin(login.data)
        // After saveLogin the same service sends the sid, so the server answers with demo1's
        // balance.
        assertEquals(1000.0, pay.getBalance().blockingFirst().data.balanceResult!!.balance, 0.0)
        // A form body keeps its fields and gains the sid.
        val reply = RetrofitClient.createService(CardApi::class.java).addPincode("abc123", "abc123").blockingFirst()
        assertEquals(0, reply.code)
        // hasPin shows that the server tied the new pin to demo1's session.
        assertTrue(TestServer.server.hasPin("demo1"))
        UserSession.checkSession()
        waitFor { !UserSession.isLoggedIn() }
    }

    @Test
    fun offlineRequestsAskTheCacheOnly() {
        // The saved login means the request would carry a sid; turning the network off is what
        // keeps the request local.
        UserSession.saveLogin(UserInfo("sid-x", "demo1"))
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val calls = TestServer.server.requests().size
        // awaitDone bounds the wait, because the error arrives on another thread.
        val error = RetrofitClient.createService(PayApi::class.java).getPayAmount().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).errors()
        // OkHttp answers 504 when a request limited to the cache finds nothing cached.
        assertEquals(504, (error.single() as HttpException).code())
        // The unchanged request count shows that nothing went out over the network.
        assertEquals(calls, TestServer.server.requests().size)
    }
}
