/*
 * Declares the Retrofit calls for music browsing, details, play reporting, rankings and search;
 * all are suspend GETs that return a Response.
 */
package yy.jiujiu.me.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import yy.jiujiu.me.data.remote.dto.ApiResponse
import yy.jiujiu.me.data.remote.dto.MusicDetailResponse
import yy.jiujiu.me.data.remote.dto.MusicListResponse
import yy.jiujiu.me.data.remote.dto.RankingResponse
import yy.jiujiu.me.data.remote.dto.SearchResponse
import yy.jiujiu.me.util.Constants

/**
 * Search uses its own path and parameter names (msg, p, sc); Retrofit leaves a null query value
 * out of the URL, so the default filter sends no filter parameter.
 */
interface MusicApiService {
    
    /**
     * When the caller omits pageSize, it falls back to Constants.PAGE_SIZE.
     */
    @GET("api2/app.php/home")
    suspend fun getHomeMusic(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = Constants.PAGE_SIZE
    ): Response<MusicListResponse>
    
    /**
     * Calls the same home path as getHomeMusic, adding tuijian=1 and sending no pageSize.
     */
    @GET("api2/app.php/home")
    suspend fun getRecommendMusic(
        @Query("page") page: Int = 1,
        @Query("tuijian") tuijian: Int = 1
    ): Response<MusicListResponse>
    
    @GET("api2/app.php/xiangqing")
    suspend fun getMusicDetail(
        @Query("id") id: String
    ): Response<MusicDetailResponse>
    
    @GET("api2/app.php/bofang")
    suspend fun reportPlayCount(
        @Query("id") id: String
    ): Response<ApiResponse>

    /**
     * 获取榜单列表
     */
    @GET("api2/app.php/homeByRd")
    suspend fun getRankingList(): Response<RankingResponse>

    /**
     * 搜索音乐
     * @param keyword 搜索关键词
     * @param page 页码，默认1
     * @param pageSize 每页数量，默认15
     * @param source 音乐源，默认aggregate
     * @param filter 筛选条件（可选）
     */
    @GET("api2/sou.php")
    suspend fun searchMusic(
        @Query("msg") keyword: String,
        @Query("p") page: Int = 1,
        @Query("sc") pageSize: Int = 15,
        @Query("source") source: String = "aggregate",
        @Query("filter") filter: String? = null
    ): Response<SearchResponse>
}
