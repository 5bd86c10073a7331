/*
 * Declares one Retrofit GET that returns the app configuration wrapped in a Response.
 */
package yy.jiujiu.me.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import yy.jiujiu.me.data.remote.dto.AppConfigResponse

interface AppConfigApiService {

    @GET("api2/app.php/apppz")
    suspend fun getAppConfig(): Response<AppConfigResponse>
}
