/*
 * Retrofit converter that turns a response body into T by reading the whole body as one string and
 * parsing it with the supplied Gson type adapter.
 */
package com.talviren.commonlib.network.http

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        return convertBody(value)
    }

    fun convertBody(responseBody: ResponseBody): T {
        return adapter.fromJson(responseBody.string())
    }
}
