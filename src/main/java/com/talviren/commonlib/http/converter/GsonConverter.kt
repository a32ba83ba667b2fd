/*
 * Retrofit converter factory that parses response bodies with Gson: for each declared return type
 * it fetches Gson's type adapter and wraps it in GsonResponseBodyConverter.
 */
package com.talviren.commonlib.http.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.talviren.commonlib.network.http.GsonResponseBodyConverter
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Turns response bodies into objects with Gson. Request bodies are left to Retrofit, since the
 * APIs send form fields only.
 */
class GsonConverter private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The cast erases the adapter's type, so one converter class can serve every response
        // type.
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any?>
        return GsonResponseBodyConverter(gson, adapter)
    }

    companion object {
        /**
         * Each factory gets its own default Gson.
         */
        fun create(): GsonConverter = GsonConverter(Gson())
    }
}
