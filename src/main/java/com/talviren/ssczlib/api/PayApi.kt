/*
 * Declares Retrofit endpoints for payment channels, preset payment amounts and the user's balance.
 * They send no fields of their own, but when a user is logged in, LoggingInterceptor still gives
 * each one a form body holding the sid.
 */
package com.talviren.ssczlib.api

import io.reactivex.Observable
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.Balance
import com.talviren.ssczlib.model.PayAmount
import com.talviren.ssczlib.model.PayChannel
import retrofit2.http.POST

interface PayApi {

    /**
     * 获取支付渠道
     */
    @POST("/api/lottery/pay/channels")
    fun getPayChannels(): Observable<ApiResponse<PayChannel>>

    /**
     * 获取支付金额设置
     */
    @POST("/api/lottery/pay/amount")
    fun getPayAmount(): Observable<ApiResponse<PayAmount>>

    /**
     * 获取用户余额
     */
    @POST("/api/lottery/user/balance")
    fun getBalance(): Observable<ApiResponse<Balance>>
}
