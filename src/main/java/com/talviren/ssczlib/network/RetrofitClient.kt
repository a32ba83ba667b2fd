/*
 * Builds one shared OkHttpClient and Retrofit, from which createService makes the API interfaces.
 * The client has a 100 MiB disk cache, 5-second timeouts, this package's LoggingInterceptor as an
 * application interceptor and the commonlib one as a network interceptor. Retrofit parses
 * responses with GsonConverter and returns RxJava2 Observables.
 */
package com.talviren.ssczlib.network

import com.talviren.commonlib.base.AppGlobals
import com.talviren.commonlib.http.converter.GsonConverter
import com.talviren.commonlib.network.http.LoggingInterceptor as RequestInterceptor
import com.talviren.commonlib.utils.StoragePaths
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(File(StoragePaths.cachePath, "http_cache"), 100 * 1024 * 1024L))
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .connectTimeout(5, TimeUnit.SECONDS)
        .addInterceptor(LoggingInterceptor())
        .addNetworkInterceptor(RequestInterceptor())
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverter.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(AppGlobals.serverUrl)
        .client(httpClient)
        .build()

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
