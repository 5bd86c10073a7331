package yy.jiujiu.me.data.remote.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import yy.jiujiu.me.data.remote.dto.ApiResponse
import yy.jiujiu.me.data.remote.dto.LoginResponse
import yy.jiujiu.me.data.remote.dto.UserInfoResponse
import yy.jiujiu.me.data.remote.dto.VerifyLoginResponse

/**
 * 用户相关 API（PHP 服务端，/api2/app.php）
 */
interface UserApiService {

    /** 登录或注册 */
    @FormUrlEncoded
    @POST("api2/app.php/loginRegister")
    suspend fun loginOrRegister(
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("operateType") operateType: String,
        @Field("platform") platform: String,
        @Field("version") version: String
    ): Response<LoginResponse>

    /** 验证登录状态 */
    @FormUrlEncoded
    @POST("api2/app.php/verifyLogin")
    suspend fun verifyLogin(
        @Field("uid") uid: String,
        @Field("token") token: String,
        @Field("platform") platform: String,
        @Field("version") version: String
    ): Response<VerifyLoginResponse>

    /** 获取用户信息 */
    @GET("api2/app.php/getUserInfo")
    suspend fun getUserInfo(@Query("uid") uid: String): Response<UserInfoResponse>

    /** 更新用户资料（昵称） */
    @FormUrlEncoded
    @POST("api2/app.php/updateProfile")
    suspend fun updateProfile(
        @Field("uid") uid: String,
        @Field("nickname") nickname: String
    ): Response<ApiResponse>

    /** 修改密码 */
    @FormUrlEncoded
    @POST("api2/app.php/changePassword")
    suspend fun changePassword(
        @Field("uid") uid: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Response<ApiResponse>

    /** 上传头像（multipart） */
    @Multipart
    @POST("api2/app.php/uploadAvatar")
    suspend fun uploadAvatar(
        @Part("uid") uid: RequestBody,
        @Part avatar: MultipartBody.Part
    ): Response<ApiResponse>

    /** 心跳 */
    @GET("api2/app.php/heartbeat")
    suspend fun heartbeat(@Query("uid") uid: String): Response<ApiResponse>
}
