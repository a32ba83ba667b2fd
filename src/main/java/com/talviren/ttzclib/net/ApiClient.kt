/*
 * Every service shares one OkHttpClient with 5-second connect and read timeouts. Each create call
 * builds a new Retrofit, and the base URL is read at that moment. A service created before a line
 * change keeps the old address; only services created afterwards use the new one.
 */
package com.talviren.ttzclib.net

import com.talviren.commonlib.http.converter.GsonConverter
import com.talviren.ttzclib.cache.CommonPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds each service against the current line (CommonPrefs.getURL), so a line chosen in
 * ChangeNetEnvActivity is used by every service created after it.
 */
object ApiClient {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(5, TimeUnit.SECONDS)
        .connectTimeout(5, TimeUnit.SECONDS)
        .build()

    /**
     * Callers should create the service per request, as the activities here do, rather than
     * keeping it, so that a later line change takes effect.
     */
    fun <T> create(serviceClass: Class<T>): T {
        return Retrofit.Builder()
            .addConverterFactory(GsonConverter.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(CommonPrefs.getURL())
            .client(httpClient)
            .build()
            .create(serviceClass)
    }
}
