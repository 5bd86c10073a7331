/*
 * Declares the Retrofit calls for favorites against one endpoint, plus a paged list endpoint. Each
 * operation comes in two forms picked by the lx value: "sou" entries are identified by name and
 * artist, "liebiao" entries by yid. Checks and batch checks send their data as query parameters,
 * while add and cancel are form-encoded POSTs carrying the same action and lx fields in the body.
 * The action and lx arguments have defaults, so Kotlin callers normally pass only uid and the song
 * fields; overriding them changes which operation the request asks for.
 */
package yy.jiujiu.me.data.remote.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import yy.jiujiu.me.data.remote.dto.ApiResponse
import yy.jiujiu.me.data.remote.dto.FavoriteBatchCheckResponse
import yy.jiujiu.me.data.remote.dto.FavoriteCheckResponse
import yy.jiujiu.me.data.remote.dto.FavoriteListResponse
import yy.jiujiu.me.util.Constants

/**
 * Every method returns a Retrofit Response, so an HTTP error status arrives as an unsuccessful
 * Response rather than a thrown exception, and callers check isSuccessful before reading the body.
 * Batch checks take a single string, songs or yids, whose format the caller builds. addFavoriteSou
 * sends the cover under albumPic120 and the play URL under play_url. The list call's pageSize
 * defaults to Constants.PAGE_SIZE, the same default getHomeMusic uses.
 */
interface FavoriteApiService {
    
    // ===================== 检查收藏状态 =====================
    
    /**
     * 检查搜索歌曲是否已收藏
     */
    @GET("api2/shoucang.php")
    suspend fun checkFavoriteSou(
        @Query("action") action: String = "check",
        @Query("lx") lx: String = "sou",
        @Query("uid") uid: String,
        @Query("name") name: String,
        @Query("artist") artist: String
    ): Response<FavoriteCheckResponse>
    
    /**
     * 检查列表歌曲是否已收藏
     */
    @GET("api2/shoucang.php")
    suspend fun checkFavoriteLiebiao(
        @Query("action") action: String = "check",
        @Query("lx") lx: String = "liebiao",
        @Query("uid") uid: String,
        @Query("yid") yid: String
    ): Response<FavoriteCheckResponse>
    
    // ===================== 添加收藏 =====================
    
    /**
     * 添加搜索歌曲收藏
     */
    @FormUrlEncoded
    @POST("api2/shoucang.php")
    suspend fun addFavoriteSou(
        @Field("action") action: String = "add",
        @Field("lx") lx: String = "sou",
        @Field("uid") uid: String,
        @Field("name") name: String,
        @Field("artist") artist: String,
        @Field("albumPic120") pic: String,
        @Field("lyric") lyric: String,
        @Field("play_url") playUrl: String
    ): Response<ApiResponse>
    
    /**
     * 添加列表歌曲收藏
     */
    @FormUrlEncoded
    @POST("api2/shoucang.php")
    suspend fun addFavoriteLiebiao(
        @Field("action") action: String = "add",
        @Field("lx") lx: String = "liebiao",
        @Field("uid") uid: String,
        @Field("yid") yid: String
    ): Response<ApiResponse>
    
    // ===================== 取消收藏 =====================
    
    /**
     * 取消搜索歌曲收藏
     */
    @FormUrlEncoded
    @POST("api2/shoucang.php")
    suspend fun removeFavoriteSou(
        @Field("action") action: String = "cancel",
        @Field("lx") lx: String = "sou",
        @Field("uid") uid: String,
        @Field("name") name: String,
        @Field("artist") artist: String
    ): Response<ApiResponse>
    
    /**
     * 取消列表歌曲收藏
     */
    @FormUrlEncoded
    @POST("api2/shoucang.php")
    suspend fun removeFavoriteLiebiao(
        @Field("action") action: String = "cancel",
        @Field("lx") lx: String = "liebiao",
        @Field("uid") uid: String,
        @Field("yid") yid: String
    ): Response<ApiResponse>
    
    // ===================== 获取收藏列表 =====================
    
    /**
     * 获取收藏列表
     */
    @GET("api2/app.php/shoucliebiao")
    suspend fun getFavoriteList(
        @Query("uid") uid: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = Constants.PAGE_SIZE
    ): Response<FavoriteListResponse>
    
    // ===================== 批量检查 =====================
    
    /**
     * 批量检查搜索歌曲收藏状态
     */
    @GET("api2/shoucang.php")
    suspend fun checkFavoriteBatchSou(
        @Query("action") action: String = "checkBatch",
        @Query("lx") lx: String = "sou",
        @Query("uid") uid: String,
        @Query("songs") songs: String
    ): Response<FavoriteBatchCheckResponse>
    
    /**
     * 批量检查列表歌曲收藏状态
     */
    @GET("api2/shoucang.php")
    suspend fun checkFavoriteBatchLiebiao(
        @Query("action") action: String = "checkBatch",
        @Query("lx") lx: String = "liebiao",
        @Query("uid") uid: String,
        @Query("yids") yids: String
    ): Response<FavoriteBatchCheckResponse>
}
