/*
 * Declares Retrofit endpoints for home-page content (slides, notices, ranks), the game list and
 * categories, and per-game periods, results and items. Each returns an RxJava Observable of
 * ApiResponse that sends its POST only when subscribed, ready for BaseObserver to consume.
 */
package com.talviren.ssczlib.api

import io.reactivex.Observable
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.CategoryListResponse
import com.talviren.ssczlib.model.CurrentIssueResponse
import com.talviren.ssczlib.model.GameCategory
import com.talviren.ssczlib.model.GameList
import com.talviren.ssczlib.model.GameResult
import com.talviren.ssczlib.model.HomeNoticeResponse
import com.talviren.ssczlib.model.HomeRankResponse
import com.talviren.ssczlib.model.HomeSlideResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GameApi {

    @POST("/api/lottery/index/slides")
    fun getSlides(): Observable<ApiResponse<HomeSlideResponse>>

    /**
     * The game code goes in the form field game, and the trailing slash in the path is sent as
     * written.
     */
    @FormUrlEncoded
    @POST("/api/lottery/game/periods/")
    fun getPeriods(@Field("game") gameCode: String): Observable<ApiResponse<CurrentIssueResponse>>

    @FormUrlEncoded
    @POST("/api/lottery/game/getResult/")
    fun getResult(
        @Field("game") gameCode: String,
        @Field("period") period: String
    ): Observable<ApiResponse<GameResult>>

    @POST("/api/lottery/index/games")
    fun getGames(): Observable<ApiResponse<GameList>>

    /**
     * The parameter is called games, yet it is sent in the single field game.
     */
    @FormUrlEncoded
    @POST("/api/lottery/game/items/")
    fun getItems(@Field("game") games: String): Observable<ApiResponse<CategoryListResponse>>

    @POST("/api/lottery/index/ranks")
    fun getRanks(): Observable<ApiResponse<HomeRankResponse>>

    @POST("/api/lottery/index/notice")
    fun getNotice(): Observable<ApiResponse<HomeNoticeResponse>>

    @POST("/api/lottery/game/categories")
    fun getCategories(): Observable<ApiResponse<GameCategory>>

}
