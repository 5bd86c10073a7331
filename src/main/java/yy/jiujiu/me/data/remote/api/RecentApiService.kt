/*
 * Retrofit suspend calls for a user's recently played list. All four go to one server script and
 * differ only in the default action value. Each returns a raw Response, so callers check the HTTP
 * status before reading the body.
 */
package yy.jiujiu.me.data.remote.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import yy.jiujiu.me.data.remote.dto.ApiResponse
import yy.jiujiu.me.data.remote.dto.RecentListResponse

/**
 * 最近播放 API（PHP 服务端，action=list/add/delete/clear）
 */
interface RecentApiService {

    /**
     * This is the only GET, so action, uid and page travel in the query string rather than a form
     * body.
     */
    @GET("api2/zuijin.php")
    suspend fun getRecentList(
        @Query("action") action: String = "list",
        @Query("uid") uid: String,
        @Query("page") page: Int
    ): Response<RecentListResponse>

    @FormUrlEncoded
    @POST("api2/zuijin.php")
    suspend fun addRecent(
        @Field("action") action: String = "add",
        @Field("uid") uid: String,
        @Field("yid") musicId: String
    ): Response<ApiResponse>

    /**
     * Takes the same fields as addRecent; only the default action differs.
     */
    @FormUrlEncoded
    @POST("api2/zuijin.php")
    suspend fun deleteRecent(
        @Field("action") action: String = "delete",
        @Field("uid") uid: String,
        @Field("yid") musicId: String
    ): Response<ApiResponse>

    @FormUrlEncoded
    @POST("api2/zuijin.php")
    suspend fun clearRecent(
        @Field("action") action: String = "clear",
        @Field("uid") uid: String
    ): Response<ApiResponse>
}
