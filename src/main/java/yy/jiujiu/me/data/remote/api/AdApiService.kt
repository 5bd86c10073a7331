/*
 * Declares the Retrofit call that fetches the ad configuration as an AdConfigResponse.
 */
package yy.jiujiu.me.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import yy.jiujiu.me.data.remote.dto.AdConfigResponse

interface AdApiService {
    
    /**
     * 获取广告配置
     */
    @GET("api2/app.php/getAdIds")
    suspend fun getAdConfig(): Response<AdConfigResponse>
}
