package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * PHP 服务通用响应：{ code, msg }
 */
data class ApiResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?
)
