/*
 * Retrofit declaration of the logout call; the response body is returned raw, not parsed.
 */
package com.talviren.ttzclib.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.POST

interface AccountApi {
    @POST("/api/account/logout")
    fun logout(): Observable<ResponseBody>
}
