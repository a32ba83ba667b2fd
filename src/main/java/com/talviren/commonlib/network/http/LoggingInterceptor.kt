/*
 * OkHttp interceptor that logs each request's method, URL and body, times the network call, then
 * logs the response body between 120-dash border lines and returns a response rebuilt around the
 * content it already read.
 */
package com.talviren.commonlib.network.http

import com.talviren.commonlib.util.logv
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class LoggingInterceptor: Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        this.logv("\t┌${"─".repeat(120)}", false)
        val request = chain.request().newBuilder().build()
        this.logv("\t│ Request{method= ${request.method()}, url=${request.url()}}", false)
        val requestBody = request.body()
        requestBody?.let {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            requestBody.logv("\t│ Body: ${buffer.readUtf8()}", false)
        }
        val startTime = System.nanoTime()
        val response = chain.proceed(request)
        val endTime = System.nanoTime()
        // The nanoTime difference divided by 1e6 gives milliseconds, for example 2,500,000 ns logs
        // as 2.5ms.
        this.logv("\t│ Received response for in ${(endTime - startTime) / 1e6}ms", false)
        val responseBody = response.body()
        val contentType = responseBody!!.contentType()
        // string() reads the whole body into memory and can be done once only, which is why the
        // response is rebuilt below.
        val responseContent = responseBody.string()
        if (responseContent.isNotEmpty()) {
            this.logv("\t│ ${responseContent.replace("\n", "")}", false)
        }
        this.logv("\t└${"─".repeat(120)}", false)
        // The body has been consumed by reading it, so the response gets a new one with the same content
        return response.newBuilder().body(ResponseBody.create(contentType,responseContent)).build()
    }

    /**
     * Builds the result by appending the receiver count times, so a count of 0 or less gives an
     * empty string.
     */
    fun String.repeat(count: Int): String{
        val sb = StringBuilder()
        for (i in 1..count) {
            sb.append(this)
        }
        return sb.toString()
    }
}
