/*
 * Adjusts, times and logs every request: when online and logged in it appends the session sid to
 * the form body, and when offline it forces a cached answer. It logs the method, URL and body,
 * reads the whole response body to log it, and returns a response rebuilt with the same content.
 * RetrofitClient installs it as an application interceptor.
 */
package com.talviren.ssczlib.network

import com.talviren.commonlib.util.logv
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.account.UserSession
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request
        logv("\t┌${"─".repeat(120)}", false)
        if (NetworkUtils.isNetworkAvailable()) {
            // The rebuilt body is always form-encoded and sent as POST, so a call with no body
            // gets just sid=... on its own. For example, cardid=7 becomes cardid=7&sid= followed
            // by the sid.
            if (UserSession.isLoggedIn()) {
                // 登录状态下在表单末尾追加sid参数
                val oldFormBody = chain.request().body()?.let { bodyToString(it) } ?: ""
                val newFormBody = oldFormBody +
                        (if (StringUtils.isEmpty(oldFormBody)) "" else "&") +
                        "sid=${UserSession.getSid()}"

                val body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newFormBody)
                request = chain
                    .request()
                    .newBuilder()
                    .post(body)
                    .build()
            } else {
                request = chain.request()
            }
        } else {
            logv("\t│ Loaded From LocalCache - Network error", false)
            // With FORCE_CACHE, OkHttp answers only from its cache and returns a 504 when nothing
            // is stored.
            request = chain.request()
                .newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        logv("\t│ Request{method= ${request.method()}, url=${request.url()}}", false)
        logv("\t│ Body: ${request.body()?.let { bodyToString(it) }}", false)

        val t1 = System.nanoTime()
        val response = chain.proceed(request)
        val t2 = System.nanoTime()

        logv("\t│ Received response for in ${(t2 - t1) / 1e6}ms", false)

        val responseBody = response.body()!!

        val contentType = responseBody.contentType()
        // Calling string() consumes the body, which is why a fresh ResponseBody with the same type
        // and text replaces it below.
        val content = responseBody.string()

        if (content.isNotEmpty()) {
            logv("\t│ ${content.replace("\n", "")}", false)
        }
        logv("\t└${"─".repeat(120)}", false)

        return response.newBuilder().body(ResponseBody.create(contentType, content)).build()
    }

    private fun bodyToString(body: RequestBody): String {
        //定义一个buffer用来缓存请求body信息，用来打印当前请求的body
        val buffer = Buffer()
        //将body的信息写入到这个Buffer里面
        body.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * Folds over 1..count, appending the receiver each time, so a count of zero or less gives an
     * empty string.
     */
    fun String.repeat(count: Int): String {
        return (1..count).fold(StringBuilder(), { acc, _ -> acc.append(this) }).toString()
    }

}
