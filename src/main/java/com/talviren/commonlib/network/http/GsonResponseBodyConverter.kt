package com.talviren.commonlib.network.http

import com.a.a.t
import d.ad
import f.e_2

class GsonResponseBodyConverter<T>(private val gson: com.a.a.e_2, private val adapter: t<T>) : e_2<ad, T> {

    /**
     * Delegates to convertBody so the same conversion can also be called directly.
     */
    override fun b(value: ad): T {
        return convertBody(value)
    }

    fun convertBody(responseBody: ad): T {
        return adapter.a(responseBody.e())
    }
}
