/*
 * Declares Retrofit endpoints for login, registration, logout and the captcha token. fetchPicToken
 * returns a CaptchaInfo, and login and register each send a picToken field next to imgCode. logout
 * returns a raw ResponseBody, so BaseObserver, which accepts only ApiResponse, cannot observe it.
 */
package com.talviren.ssczlib.api

import io.reactivex.Observable
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.CaptchaInfo
import com.talviren.ssczlib.model.UserInfo
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserApi {
    // 用户登录
    @FormUrlEncoded
    @POST("/api/lottery/user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("imgCode") imgCode: String,
        @Field("picToken") picToken: String
    ): Observable<ApiResponse<UserInfo>>

    // 用户注册
    @FormUrlEncoded
    @POST("/api/lottery/user/register")
    fun register(
        @Field("username") username: String,
        @Field("password1") password1: String,
        @Field("password2") password2: String,
        @Field("imgCode") imgCode: String,
        @Field("picToken") picToken: String
    ): Observable<ApiResponse<UserInfo>>

    // 用户登出
    @POST("/api/lottery/user/logout")
    fun logout(): Observable<ResponseBody>

    /**
     * Sends no fields, so its body stays empty unless LoggingInterceptor adds the sid.
     */
    @POST("/api/lottery/user/picToken")
    fun fetchPicToken(): Observable<ApiResponse<CaptchaInfo>>
}
