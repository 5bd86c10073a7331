package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Here code is a String ("200" login, "201" registered).
 */
data class LoginResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("uid") val uid: String?,
    @SerializedName("user") val user: String?,
    @SerializedName("token") val token: String?
)
