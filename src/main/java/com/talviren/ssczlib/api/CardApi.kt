/*
 * Declares Retrofit endpoints for bank cards, the PIN code and withdrawals.
 * RetrofitClient.createService builds the implementation, and each call returns an RxJava
 * Observable that posts only when subscribed. Every endpoint except getBankItems wraps its result
 * in ApiResponse, which BaseObserver consumes.
 */
package com.talviren.ssczlib.api

import io.reactivex.Observable
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.BankCardList
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CardApi {

    @POST("/api/lottery/user/cardList")
    fun getCardList(): Observable<ApiResponse<BankCardList>>

    @FormUrlEncoded
    @POST("/api/lottery/user/delCard")
    fun deleteCard(
        @Field("cardid") cardId: String
    ): Observable<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("/api/lottery/user/addPincode")
    fun addPincode(
        @Field("password1") password1: String,
        @Field("password2") password2: String
    ): Observable<ApiResponse<Any>>

    /**
     * The amount is sent in the form field named balance.
     */
    @FormUrlEncoded
    @POST("/api/lottery/withdraw/withdraw")
    fun withdraw(
        @Field("balance") amount: String,
        @Field("cardid") cardId: String,
        @Field("pinCode") pinCode: String
    ): Observable<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("/api/lottery/user/addCard")
    fun addCard(
        @Field("bankCode") bankCode: String,
        @Field("bankAccount") bankAccount: String,
        @Field("bankCardno") cardNo: String,
        @Field("bankName") bankName: String
    ): Observable<ApiResponse<Any>>

    /**
     * Yields a raw ResponseBody rather than an ApiResponse, so BaseObserver cannot observe it and
     * the caller must parse it.
     */
    @POST("/api/lottery/user/bankItems")
    fun getBankItems(): Observable<ResponseBody>
}
