package com.talviren.commonlib.network.http

import com.talviren.commonlib.util.logv
import d.ac
import d.ad
import d.u
import e.c_2

class LoggingInterceptor: u{
    override fun a(chain: u.a_2): ac? {
        this.logv("\t┌${"─".repeat(120)}", false)
        val request = chain.a().e().a()
        this.logv("\t│ Request{method= ${request.b()}, url=${request.a()}}", false)
        val requestBody = request.d()
        requestBody?.let {
            val buffer = c_2()
            requestBody.a(buffer)
            requestBody.logv("\t│ Body: ${buffer.q()}", false)
        }
        val startTime = System.nanoTime()
        // Only the chain call is timed. Dividing nanoseconds by 1e6 gives milliseconds, so
        // 2,500,000 ns logs as 2.5ms.
        val response = chain.a(request)
        val endTime = System.nanoTime()
        this.logv("\t│ Received response for in ${(endTime - startTime) / 1e6}ms", false)
        val responseBody = response?.h()
        val contentType = responseBody!!.a()
        val responseContent = responseBody!!.e()
        if (responseContent.isNotEmpty()) {
            this.logv("\t│ ${responseContent.replace("\n", "")}", false)
        }
        this.logv("\t└${"─".repeat(120)}", false)
        // The body has been consumed by reading it, so the response gets a new one with the same content
        return response!!.i().a(ad.a(contentType,responseContent)).a()
    }

    /**
     * Inside this class this member extension is used instead of the standard repeat. A count of
     * zero or less gives an empty string.
     */
    fun String.repeat(count: Int): String{
        val sb = StringBuilder()
        for (i in 1..count) {
            sb.append(this)
        }
        return sb.toString()
    }
}
